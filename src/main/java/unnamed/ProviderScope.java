package unnamed;

/** The scope a provided component lives in. */
public interface ProviderScope {}
