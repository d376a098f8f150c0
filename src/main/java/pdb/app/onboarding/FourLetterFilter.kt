package pdb.app.onboarding

import pdb.app.repo.Personality

internal object FourLetterFilter : (Personality) -> Boolean {
  override fun invoke(it: Personality): Boolean {
    // Exact, case-sensitive match; any other spelling of the system name is rejected.
    return it.system == "Four Letter"
  }
}
