/*
 * Decodes a ByteBuffer into a Bitmap resource by handing both the capability check and the decode
 * to the held Downsampler. Glide calls handles and then decode, and each forwards through a public
 * helper, canDecode or decodeBuffer, that passes the buffer straight on.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.Downsampler;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Adapts Downsampler to ResourceDecoder for ByteBuffer sources. The generic bridge methods throw ClassCastException for any
 * other source type.
 */
public class ByteBufferDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {
  /**
   * Used by every call; this class keeps no other state.
   */
  public final Downsampler decoder;

  public ByteBufferDecoder(Downsampler decoder) {
    this.decoder = decoder;

  }

  @Override
  public boolean handles(ByteBuffer source, Options options) {
    return this.canDecode(source, options);
  }

  @Override
  public Resource<Bitmap> decode(ByteBuffer source, int width, int height, Options options) throws IOException {
    return this.decodeBuffer(source, width, height, options);
  }

  public Resource<Bitmap> decodeBuffer(ByteBuffer byteBuffer, int width, int height, Options options) throws IOException {
    return decoder.decode(byteBuffer, width, height, options);
  }

  /**
   * Options are not passed on, so only the buffer decides whether the Downsampler accepts it.
   */
  public boolean canDecode(ByteBuffer byteBuffer, Options options) {
    return decoder.handles(byteBuffer);
  }
}
