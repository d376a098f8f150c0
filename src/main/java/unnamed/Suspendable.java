package unnamed;

public interface Suspendable {

    /**
     * Receives a scope and a continuation, so invoke may suspend before returning.
     */
    Object invoke(SuspendScope scope, el0 continuation);
}
