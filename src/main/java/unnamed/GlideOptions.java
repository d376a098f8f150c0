package unnamed;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options type that {@link CustomGlideRequests} keeps (what Glide's annotation processor
 * would generate).
 */
public final class GlideOptions extends RequestOptions {}
