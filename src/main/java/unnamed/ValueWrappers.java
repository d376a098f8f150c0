package unnamed;

public abstract class ValueWrappers extends WrapperBase {

    /**
     * Each call creates a new ValueWrapper and nothing is cached.
     */
    public static final WrappedValue wrap(Object value) {
        return new ValueWrapper(value);
    }

}
