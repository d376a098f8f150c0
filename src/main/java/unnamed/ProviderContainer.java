package unnamed;

/** The container that holds the component providers. */
public interface ProviderContainer {}
