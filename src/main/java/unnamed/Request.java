package unnamed;

/**
 * Each instance reports its target class and an optional payload.
 */
public interface Request {

  Class getTargetClass();

  void start();

  void cancel();

  void submit(gw3 request, ResultCallback resultCallback);

  jr0 getPayload();

  /**
   * Receives the outcome of submit as either a result or an exception.
   */
  interface ResultCallback {
    void onSuccess(Object result);
    void onError(Exception exc);

  }

}
