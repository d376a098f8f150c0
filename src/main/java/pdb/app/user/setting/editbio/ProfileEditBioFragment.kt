/*
 * Lets the user edit their bio in a text field whose length hint is tied to 2000 characters, and
 * submits the text through the shared view model. StateCollector observes the model's bio update
 * state and uses it to drive the confirm button's loading look and the closing of this screen on
 * success.
 */
package pdb.app.user.setting.editbio

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import pdb.app.common.AbsEditFragment
import pdb.app.user.R
import pdb.app.user.setting.UserProfileSettingViewModel
import unnamed.ViewBindingDelegate
import unnamed.setTextWithCursorAtEnd
import unnamed.trimLeadingBlankLines
import kotlinx.coroutines.flow.filterNotNull
import pdb.app.base.R as BaseR

class ProfileEditBioFragment : AbsEditFragment<UserProfileSettingViewModel>(
    R.layout.fragment_profile_edit_bio,
    UserProfileSettingViewModel::class.java,
    true
) {
    val binding by ViewBindingDelegate(BindingFactory())

    override fun onClick(v: View?) {
        when {
            v?.id == BaseR.id.nav_back -> parentFragmentManager.popBackStack()
            v?.id == BaseR.id.appTopBarConfirm -> {
                val model = requireViewModel()
                // Only a null text skips the update; an empty string is still sent.
                binding.editBio.text?.toString()?.let { model.updateBio(it) }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val btnConfirm = setupTopBar(binding.appTopBar, binding.editBio)
        bindLengthHint(binding.tvLengthHint, binding.editBio, 2000)
        // The field starts from the loaded user's bio, or empty when no user info is loaded yet.
        binding.editBio.setTextWithCursorAtEnd(userModel.userInfo.value?.bio.orEmpty())
        binding.editBio.trimLeadingBlankLines(viewLifecycleOwner.lifecycleScope)
        // Confirm starts enabled only when that initial bio is non-empty.
        setConfirmEnabled(!binding.editBio.text.isNullOrEmpty())
        onAfterRequireFragment {
            // Null states are dropped, so only real update states reach the button.
            requireViewModel().bioUpdateState.filterNotNull().collect(StateCollector(btnConfirm, this@ProfileEditBioFragment))
        }
    }
}
