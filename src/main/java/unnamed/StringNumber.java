/*
 * Number whose numeric views are parsed on demand from the stored decimal string. Nothing is
 * cached, so each call parses again, and a malformed string throws NumberFormatException at that
 * call. Serialization writes a BigDecimal in its place, and reading a StringNumber directly is
 * refused.
 */
package unnamed;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;
import java.math.BigDecimal;

/**
 * A number class that can be initialized from a decimal string.
 */
public final class StringNumber extends Number {
  private final String value;

  public StringNumber(String value) {
    this.value = value;
  }

  private void readObject(ObjectInputStream stream)
      throws IOException {
    throw new InvalidObjectException("Deserialization is unsupported");
  }

  private Object writeReplace() throws ObjectStreamException {
    return new BigDecimal(value);
  }

  @Override
  public double doubleValue() {
    return Double.parseDouble(value);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (obj instanceof StringNumber) {
      StringNumber that = (StringNumber) obj;
      // Equality is by exact text, so 1.0 and 1.00 differ, consistent with hashCode on the string.
      return value == that.value
          || value.equals(that.value);
    } else {
      return false;
    }
  }

  @Override
  public float floatValue() {
    return Float.parseFloat(value);
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }

  @Override
  public int intValue() {
    // Tries int, then long cut to its low 32 bits, then BigDecimal, which drops any fraction; for
    // example "3.9" fails both parses and yields 3.
    try {
      return Integer.parseInt(value);
    } catch (NumberFormatException nfe) {
      // Fall through.
    }
    try {
      return (int) Long.parseLong(value);
    } catch (NumberFormatException nfe) {
      // Fall through.
    }
    return new BigDecimal(value).intValue();
  }

  @Override
  public long longValue() {
    try {
      return Long.parseLong(value);
    } catch (NumberFormatException e) {
      // Fall through.
    }
    return new BigDecimal(value).longValue();
  }

  @Override
  public String toString() {
    return value;
  }
}
