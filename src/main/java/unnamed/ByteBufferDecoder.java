package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Adapts i31 to ch4 for ByteBuffer sources. The casts in a and b throw ClassCastException for any
 * other source type.
 */
public class ByteBufferDecoder implements ch4 {
  public final i31 decoder;

  public ByteBufferDecoder(i31 decoder) {
    this.decoder = decoder;

  }

  @Override
  public boolean a(Object source, hn3 options) {
    return this.canDecode((ByteBuffer) source, options);
  }

  @Override
  public xg4 b(Object source, int width, int height, hn3 options) throws IOException {
    return this.decodeBuffer((ByteBuffer) source, width, height, options);
  }

  public xg4 decodeBuffer(ByteBuffer byteBuffer, int width, int height, hn3 options) throws IOException {
    return decoder.g(byteBuffer, width, height, options);
  }

  /**
   * Options are ignored, and only the buffer decides.
   */
  public boolean canDecode(ByteBuffer byteBuffer, hn3 options) {
    return decoder.q(byteBuffer);
  }
}
