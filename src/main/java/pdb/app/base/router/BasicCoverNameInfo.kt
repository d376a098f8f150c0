package pdb.app.base.router

import android.os.Parcel
import android.os.Parcelable

/**
 * What a screen needs to show a board (or profile) it is handed: its id, name and cover.
 */
data class BasicCoverNameInfo(
    val id: String,
    val name: String,
    val coverUrl: String?,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(coverUrl)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BasicCoverNameInfo> {
            override fun createFromParcel(source: Parcel) =
                BasicCoverNameInfo(source.readString()!!, source.readString()!!, source.readString())

            override fun newArray(size: Int) = arrayOfNulls<BasicCoverNameInfo>(size)
        }
    }
}
