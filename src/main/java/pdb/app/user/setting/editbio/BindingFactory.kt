package pdb.app.user.setting.editbio

import androidx.fragment.app.Fragment
import pdb.app.base.wigets.StateLayout
import pdb.app.user.databinding.FragmentProfileEditBioBinding

/**
 * A StateLayout with a null contentView is bound at its root; requireView throws when the view
 * does not exist.
 */
class BindingFactory: (Fragment) -> FragmentProfileEditBioBinding {
    override fun invoke(fragment: Fragment): FragmentProfileEditBioBinding {
        // Inside a StateLayout the layout is bound to its content view when there is one
        return when (fragment.requireView()) {
            is StateLayout -> FragmentProfileEditBioBinding.bind((fragment.requireView() as StateLayout).contentView ?: fragment.requireView())
            else -> FragmentProfileEditBioBinding.bind(fragment.requireView())
        }
    }
}
