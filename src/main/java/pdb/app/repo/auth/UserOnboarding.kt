/*
 * Holds the onboarding steps that remain for a user, one flag per step. The user needs onboarding
 * when any flag is set. For a Parcel, the six flags are written and read back as one boolean array
 * in a fixed order.
 */
package pdb.app.repo.auth

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * Which onboarding steps the user still has to go through.
 */
@Keep
data class UserOnboarding(
    val needUsernameEditing: Boolean = false,
    val needBirthYearRecording: Boolean = false,
    val needGenderRecording: Boolean = false,
    val needInterestsSelecting: Boolean = false,
    val needMBTIRecording: Boolean = false,
    val needIRLRecording: Boolean = false,
) : Parcelable {
    /** True while any step is pending for [userId]. */
    fun needOnBoarding(userId: String): Boolean = userId.isNotEmpty() &&
        (needUsernameEditing || needBirthYearRecording || needGenderRecording ||
            needInterestsSelecting || needMBTIRecording || needIRLRecording)

    /**
     * This order is the parcel format. createFromParcel reads index 0 as needUsernameEditing and
     * so on through index 5, so adding or reordering fields must change both places together.
     */
    private fun flags() = booleanArrayOf(
        needUsernameEditing, needBirthYearRecording, needGenderRecording,
        needInterestsSelecting, needMBTIRecording, needIRLRecording,
    )

    override fun describeContents() = 0

    /**
     * The flags parameter of this method is Parcelable's write flags. It shadows nothing here,
     * because flags() with parentheses calls the method above.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeBooleanArray(flags())

    companion object CREATOR : Parcelable.Creator<UserOnboarding> {
        override fun createFromParcel(parcel: Parcel): UserOnboarding {
            // The array is expected to hold the six values written by writeToParcel. A shorter
            // array throws when it is indexed.
            val f = parcel.createBooleanArray()!!
            return UserOnboarding(f[0], f[1], f[2], f[3], f[4], f[5])
        }

        override fun newArray(size: Int) = arrayOfNulls<UserOnboarding>(size)
    }
}
