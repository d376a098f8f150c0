package unnamed;

/** The scope a {@link Suspendable} runs in. */
public interface SuspendScope {}
