/*
 * Three cache choices; declaration order fixes each constant's ordinal.
 */
package unnamed;

public enum CachePolicy {
    USE_CACHE,
    SKIP_CACHE_LOOKUP,
    IGNORE_CACHE_EXPIRATION
}
