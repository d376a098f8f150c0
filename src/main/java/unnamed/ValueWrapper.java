package unnamed;

/** Holds one value as a {@link WrappedValue}. */
public final class ValueWrapper implements WrappedValue {
    private final Object value;

    public ValueWrapper(Object value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }
}
