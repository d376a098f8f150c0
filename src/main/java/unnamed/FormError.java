package unnamed;

/** Why a consent form failed to load. */
public final class FormError {}
