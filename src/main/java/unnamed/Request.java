/*
 * Request contract with start, cancel and spec submission; results arrive through ResultCallback
 * success or error.
 */
package unnamed;

public interface Request {

  Class getTargetClass();

  void start();

  void cancel();

  void submit(RequestSpec request, ResultCallback resultCallback);

  RequestPayload getPayload();

  interface ResultCallback {
    void onSuccess(Object result);
    void onError(Exception exc);

  }

}
