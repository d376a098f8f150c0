package unnamed;

/** The default {@link GlobalInstance}. */
public final class DefaultGlobalInstance implements GlobalInstance {}
