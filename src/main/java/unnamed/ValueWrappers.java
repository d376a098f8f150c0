package unnamed;

public abstract class ValueWrappers extends bs2 {

    /**
     * Each call creates a new qb2 and nothing is cached.
     */
    public static final dr2 wrap(Object value) {
        return new qb2(value);
    }

}
