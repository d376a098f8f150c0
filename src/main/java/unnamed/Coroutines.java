package unnamed;

public abstract class Coroutines {

    /**
     * The calling thread is captured and handed to sr together with the chosen event loop.
     */
    public static Object runBlocking(tl0 coroutineContext, lr1 block) {
        Thread currentThread = Thread.currentThread();
        hl0 interceptor = (hl0) coroutineContext.get(hl0.A0);
        tl0 newContext = null;
        ca1 eventLoop = null;

        // With no interceptor, a new event loop is created and added to the context.
        if (interceptor == null) {
            eventLoop = pe5.a.b();
            newContext = ul0.e(mv1.b, coroutineContext.plus(eventLoop));
        } else {
            if (interceptor instanceof ca1) {
                eventLoop = (ca1) interceptor;
            }
            // An interceptor event loop is reused only when Q() holds. Otherwise another one is
            // obtained.
            if (eventLoop != null) {
                if (!eventLoop.Q()) {
                    eventLoop = null;
                }
                eventLoop = eventLoop == null ? pe5.a.a() : eventLoop;
            } else {
                eventLoop = pe5.a.a();
            }
            newContext = ul0.e(mv1.b, coroutineContext);
        }
        sr coroutineImpl = new sr(newContext, currentThread, eventLoop);
        coroutineImpl.G0(hm0.DEFAULT, coroutineImpl, block);
        return coroutineImpl.H0();
    }

    /**
     * Mask bit 1 means the context was omitted, so it defaults to i61.INSTANCE.
     */
    public static /* synthetic */ Object runBlocking$default(tl0 coroutineContext, lr1 block, int mask, Object unused) {
        if ((mask & 1) != 0) {
            coroutineContext = i61.INSTANCE;
        }
        return bu.e(coroutineContext, block);
    }

}
