package unnamed;

/** How one component is defined for its provider. */
public interface ProviderDefinition {}
