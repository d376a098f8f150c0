package unnamed;

/** The base of the value-wrapping helpers. */
public abstract class WrapperBase {}
