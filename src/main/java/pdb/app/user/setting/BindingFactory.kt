package pdb.app.user.setting

import androidx.fragment.app.Fragment
import pdb.app.base.wigets.StateLayout
import pdb.app.user.databinding.FragmentUserHobbiesBinding

/**
 * A StateLayout with a null contentView is bound at its root; requireView throws when the view
 * does not exist.
 */
class BindingFactory : (Fragment) -> FragmentUserHobbiesBinding {
    override fun invoke(fragment: Fragment): FragmentUserHobbiesBinding {
        // Inside a StateLayout the layout is bound to its content view when there is one
        return when (fragment.requireView()) {
            is StateLayout -> FragmentUserHobbiesBinding.bind((fragment.requireView() as StateLayout).contentView ?: fragment.requireView())
            else -> FragmentUserHobbiesBinding.bind(fragment.requireView())
        }
    }
}
