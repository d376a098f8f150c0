package unnamed

import java.io.Closeable
import kotlin.coroutines.AbstractCoroutineContextKey
import kotlinx.coroutines.CoroutineDispatcher

/**
 * As a dispatcher, it fills a context's dispatcher slot, so adding it replaces any other
 * dispatcher there.
 */
@OptIn(ExperimentalStdlibApi::class)
abstract class CloseableContextElement : CoroutineDispatcher(), Closeable {
    // Polymorphic key: resolves a CoroutineDispatcher element to this type when it is one
    companion object CloseableKey :
        AbstractCoroutineContextKey<CoroutineDispatcher, CloseableContextElement>(
            CoroutineDispatcher.Key,
            { it as? CloseableContextElement }
        )
}
