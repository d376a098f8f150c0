/*
 * Sets the edit-profile text from completion progress: a plain label once complete, otherwise the
 * complete label followed by the percentage in the notification color.
 */
package pdb.app.user

import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan

import pdb.app.base.R
import pdb.app.base.wigets.PBDTextView
import pdb.app.repo.user.EditProfileProgressData
import pdb.app.wording.R as WordingR

import unnamed.colorOf

class UserProfileProgressCoroutine(private val fragment: UserProfileFragment) {
    suspend operator fun invoke(progress: EditProfileProgressData) {
        if (progress.isCompleted) {
            fragment.binding.tvEditProfile
                .setText(WordingR.string.common_edit_profile)
        } else {
            val tvProgress = fragment.binding.tvEditProfile
            val progressText = PBDTextView.SpannableBuilder(UserProfileNoopAction)
            progressText.append(fragment.getString(WordingR.string.common_complete))
            progressText.append("  ")
            val color = ForegroundColorSpan(fragment.colorOf(R.color.sematic_notification))
            // pos marks where the number starts, so the color covers only the digits and "%". For
            // example, if the label plus its two spaces is 10 characters, pos is 10 and "45%"
            // spans 10 to 13.
            val pos = progressText.length
            progressText.append(progress.editProfileProgress.toString())
            progressText.append("%")
            // INCLUSIVE_EXCLUSIVE keeps the color on text inserted at the start of the span but
            // not on text inserted at its end.
            progressText.setSpan(color, pos, progressText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // SpannedString takes an immutable copy of the builder's text and spans.
            tvProgress.setText(SpannedString(progressText))
        }
    }
}
