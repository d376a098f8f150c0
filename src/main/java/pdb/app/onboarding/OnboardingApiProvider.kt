package pdb.app.onboarding

import unnamed.NetworkModule
import unnamed.OnboardingApi

internal object OnboardingApiProvider : () -> OnboardingApi {
  override fun invoke(): OnboardingApi {
		// Each call asks Retrofit for a new OnboardingApi service proxy.
		return NetworkModule.retrofit.create(OnboardingApi::class.java)
	}
}
