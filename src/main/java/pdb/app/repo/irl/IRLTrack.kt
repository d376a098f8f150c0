/*
 * Describes a music track that can travel through a Parcel and also acts as a media item, mapping
 * trackID, title, albumCover and previewURL onto id, musicName, cover and url. writeToParcel and
 * TrackCreator must keep the same six-string order. The companion keeps one muted flag as
 * LiveData, shared by every track and starting as true.
 */
package pdb.app.repo.irl

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

@Keep
data class IRLTrack(
    val albumCover: String,
    override val artistName: String,
    val previewURL: String,
    val provider: String,
    val title: String,
    val trackID: String
) : Parcelable, pdb.app.repo.deezer.MediaItem {
    override fun describeContents() = 0
    override val id: String get() = trackID
    override val musicName: String get() = title
    override val cover: String get() = albumCover
    override val url: String get() = previewURL
    /**
     * Writes all six strings in constructor order; changing this order without changing
     * createFromParcel would swap fields on read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel){
        writeString(albumCover)
        writeString(artistName)
        writeString(previewURL)
        writeString(provider)
        writeString(title)
        writeString(trackID)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IRLTrack> = TrackCreator()

        /**
         * Exposed read-only through getVolumeMuted, so only setVolumeMuted changes it.
         */
        private val isVolumeMuted: LiveData<Boolean> = MutableLiveData(true)
        fun getVolumeMuted(): LiveData<Boolean> = isVolumeMuted
        /**
         * Casts back to the mutable instance; LiveData.setValue must run on the main thread.
         */
        fun setVolumeMuted(value: Boolean) { (getVolumeMuted() as MutableLiveData<Boolean>).value = value }
    }

    class TrackCreator() : Parcelable.Creator<IRLTrack> {
        /**
         * Each non-null assertion throws if the parcel holds fewer strings or a null.
         */
        override fun createFromParcel(parcel: Parcel) = IRLTrack(
            parcel.readString()!!, // albumCover: String,
            parcel.readString()!!, // artistName: String,
            parcel.readString()!!, // previewURL: String,
            parcel.readString()!!, // provider: String,
            parcel.readString()!!, // title: String,
            parcel.readString()!!, // trackID: String
        )
        override fun newArray(size: Int) = arrayOfNulls<IRLTrack>(size)
    }
}
