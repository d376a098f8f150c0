package unnamed

/**
 * The kinds of cached image that get their own Glide signature.
 */
enum class CacheType { Default, PostImage, Temp, Story }
