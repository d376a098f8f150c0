package unnamed;

/** The optional payload a {@link Request} carries. */
public interface RequestPayload {}
