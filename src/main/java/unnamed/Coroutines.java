package unnamed;

import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.EventLoop;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.ThreadLocalEventLoop;

public abstract class Coroutines {

    /**
     * The chosen event loop runs the block on the calling thread until it completes.
     */
    public static Object runBlocking(CoroutineContext coroutineContext, Function2 block) throws InterruptedException {
        ContinuationInterceptor interceptor = coroutineContext.get(ContinuationInterceptor.Key);
        CoroutineContext newContext = null;
        EventLoop eventLoop = null;

        // With no interceptor, a new event loop is created and added to the context.
        if (interceptor == null) {
            eventLoop = ThreadLocalEventLoop.INSTANCE.getEventLoop$kotlinx_coroutines_core();
            newContext = CoroutineContextKt.newCoroutineContext(GlobalScope.INSTANCE, coroutineContext.plus(eventLoop));
        } else {
            if (interceptor instanceof EventLoop) {
                eventLoop = (EventLoop) interceptor;
            }
            // An interceptor event loop is reused only when it should be processed from the context. Otherwise another one is
            // obtained.
            if (eventLoop != null) {
                if (!eventLoop.shouldBeProcessedFromContext()) {
                    eventLoop = null;
                }
                eventLoop = eventLoop == null ? ThreadLocalEventLoop.INSTANCE.currentOrNull$kotlinx_coroutines_core() : eventLoop;
            } else {
                eventLoop = ThreadLocalEventLoop.INSTANCE.currentOrNull$kotlinx_coroutines_core();
            }
            newContext = CoroutineContextKt.newCoroutineContext(GlobalScope.INSTANCE, coroutineContext);
        }
        // The library's blocking coroutine is not public: its own runBlocking starts it on the chosen loop.
        return BuildersKt.runBlocking(newContext, block);
    }

    /**
     * Mask bit 1 means the context was omitted, so it defaults to the empty context.
     */
    public static Object runBlockingWithDefaults(CoroutineContext coroutineContext, Function2 block, int mask, Object unused) throws InterruptedException {
        if ((mask & 1) != 0) {
            coroutineContext = EmptyCoroutineContext.INSTANCE;
        }
        return BuildersKt.runBlocking(coroutineContext, block);
    }

}
