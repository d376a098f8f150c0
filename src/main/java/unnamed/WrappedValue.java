package unnamed;

/** A value held by a wrapper. */
public interface WrappedValue {
    Object getValue();
}
