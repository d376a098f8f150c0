package unnamed

/** The same delegate as [ViewBindingDelegate], under the name the settings page uses. */
typealias FragmentViewBindingDelegate<T> = ViewBindingDelegate<T>
