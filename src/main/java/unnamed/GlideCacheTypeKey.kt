/*
 * Tags Glide cache entries with a cache type and size so that loads made under different tags get
 * separate entries. Equality, hash and the disk-cache digest all come from these two fields. The
 * companion holds one shared key for each of four cache types, all with size 0.
 */
package unnamed

import com.bumptech.glide.load.Key
import java.security.MessageDigest

class GlideCacheTypeKey(
    val cacheType: CacheType, 
    val cacheSize: Int = 0
) : Key {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The disk key is built from the toString text, so any change to that format changes every
        // disk key and existing entries stop matching.
        messageDigest.update(toString().toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GlideCacheTypeKey

        if (cacheType != other.cacheType) return false
        if (cacheSize != other.cacheSize) return false

        return true
    }

    override fun hashCode(): Int {
        // For example, Temp with size 3 hashes to Temp.hashCode() * 31 + 3.
        var result = cacheType.hashCode()
        result = 31 * result + cacheSize
        return result
    }

    override fun toString(): String {
        return "GlideCacheTypeKey($cacheType,$cacheSize)"
    }

    companion object {

        /**
         * These instances are created once, and each getter returns the same object.
         */
        private val DEFAULT: GlideCacheTypeKey = GlideCacheTypeKey(CacheType.Default)
        val defaultKey: GlideCacheTypeKey
            get() = DEFAULT

        private val POST_IMAGE: GlideCacheTypeKey = GlideCacheTypeKey(CacheType.PostImage)
        val postImageKey: GlideCacheTypeKey
            get() = POST_IMAGE

        private val TEMP: GlideCacheTypeKey = GlideCacheTypeKey(CacheType.Temp)
        val tempKey: GlideCacheTypeKey
            get() = TEMP
        
        private val STORY: GlideCacheTypeKey = GlideCacheTypeKey(CacheType.Story)
        val storyKey: GlideCacheTypeKey
            get() = STORY

    }
    
}
