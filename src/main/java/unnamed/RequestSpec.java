package unnamed;

/** What a {@link Request} submits. */
public interface RequestSpec {}
