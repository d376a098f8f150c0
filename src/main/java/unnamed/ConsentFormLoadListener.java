package unnamed;

/**
 * Only failure is reported here, and nothing signals a successful load.
 */
public interface ConsentFormLoadListener {
  /**
   * Called when a consent form has failed to load.
   */
  void onConsentFormLoadFailure(FormError consentFormError);

}
