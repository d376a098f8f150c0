package androidx.viewpager2.adapter

import androidx.fragment.app.Fragment

/**
 * The app's fragment pager adapter (project class placed in this package to reach the base's
 * fragment table).
 */
abstract class PDBFragmentStateAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    /** The fragment shown at [index], if it was made. */
    fun getFragment(index: Int): Fragment? = mFragments[getItemId(index)]
}
