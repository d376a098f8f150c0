/*
 * Block run with a scope and a continuation, returning an Object result.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface Suspendable {

    Object invoke(SuspendScope scope, Continuation continuation);
}
