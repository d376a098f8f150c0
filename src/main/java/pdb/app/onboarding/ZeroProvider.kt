package pdb.app.onboarding

internal object ZeroProvider : () -> String {
  /**
   * Returns the same string "0" on every call and reads no state.
   */
  override fun invoke(): String = "0"
}
