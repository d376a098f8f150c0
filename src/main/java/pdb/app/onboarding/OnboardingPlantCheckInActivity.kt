/*
 * Hosts an onboarding check-in screen in forced dark mode and shows PlanetCheckInFragment as its
 * first fragment, passing the launching intent's "userOnboarding" extra into the fragment's
 * arguments. The shared OnBoarding in-progress flag is raised before base creation and cleared
 * after base destruction.
 */
package pdb.app.onboarding

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import pdb.app.common.BaseUserActivity
import pdb.app.repo.auth.OnBoarding
import pdb.app.repo.auth.UserOnboarding
import unnamed.FragmentHost
import unnamed.setupWindow
import unnamed.showFragment
import unnamed.withArgs

class OnboardingPlantCheckInActivity : BaseUserActivity(true, isDarkTheme = true), FragmentHost {

    init {
        // Set in init, before onCreate, so night mode is already fixed when the activity is
        // created.
        delegate.setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES)
    }

    override fun showFirstFragment(savedInstanceState: Bundle?) {
        showFragment(
            PlanetCheckInFragment().withArgs {
                // Copied under the same key; a missing extra is stored as null.
                putParcelable(
                    "userOnboarding",
                    intent.getParcelableExtra("userOnboarding"),
                )
            },
            tag = null,
        )
    }

    // The first screen cannot be left with the back button.
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0)
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        this.setupWindow()
        // Raised before super.onCreate, so the flag is already true while the base class creates
        // the activity.
        OnBoarding.setInProgress(true)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared after super.onDestroy.
        OnBoarding.setInProgress(false)
    }

    companion object {
        /** The screen that starts an onboarding with [onboarding] pending: this check-in when the personality vote is all that is left. */
        fun screenFor(onboarding: UserOnboarding?): Class<out Activity> =
            if (onboarding == UserOnboarding(needMBTIRecording = true)) OnboardingPlantCheckInActivity::class.java else OnboardingActivity::class.java
    }
}
