/*
 * Builds the onboarding planet screen in code: a title, a list of planets loaded from the planet
 * API, and a continue button. Tapping a row highlights it and enables the button. The button casts
 * a vote for the highlighted planet, writes it into the current user's info, and restarts
 * OnboardingActivity. Both network calls run in the view lifecycle scope, and any failure shows an
 * error toast.
 */
package pdb.app.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import pdb.app.common.UserContext
import pdb.app.repo.analysis.VoteReqBody
import pdb.app.repo.auth.UserOnboarding
import pdb.app.wording.R
import unnamed.ApiClient
import unnamed.PlanetApi
import unnamed.UserApi
import unnamed.dp
import unnamed.showErrorToast
import unnamed.throwIfFailed
import unnamed.withFourLetter

/**
 * The planet check-in: the user picks their four-letter planet from the list (PlantsAdapter) and
 * votes for it, then goes on with the rest of the onboarding ("userOnboarding" argument, else the session's).
 */
class PlanetCheckInFragment : Fragment() {

    /**
     * This is held as a field so it can carry highlightedPosition from the row click handler to
     * checkIn.
     */
    private val adapter = PlantsAdapter(showEmoji = true)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val padding = 24.dp(context)
        val button = Button(context).apply {
            text = getString(R.string.onboarding_continue)
            // The button stays disabled until a row is tapped. checkIn still returns early if no
            // item sits at the highlighted position.
            isEnabled = false
            setOnClickListener { checkIn() }
        }
        adapter.setOnItemClickListener { _, _, position ->
            adapter.highlightedPosition = position
            button.isEnabled = true
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply {
                text = getString(R.string.onboarding_mbti_title)
                textSize = 24f
            })
            addView(RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = this@PlanetCheckInFragment.adapter
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(button)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view lifecycle scope stops collecting when the view is destroyed. Each emission
        // replaces the whole list, and null data shows an empty list.
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                PlanetApi.loadPlanets(ApiClient.retrofit().create(PlanetApi::class.java))
                    .collect { adapter.submitList(it.data.orEmpty()) }
            }.onFailure { it.showErrorToast() }
        }
    }

    /** Votes for the chosen planet, stores it as the user's type and opens the next steps. */
    private fun checkIn() {
        val planet = adapter.getItemOrNull(adapter.highlightedPosition) ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                val context = UserContext.current()
                ApiClient.retrofit().create(UserApi::class.java)
                    .vote(context.token(), VoteReqBody("1", planet.id)).error.throwIfFailed()
                // The argument takes precedence over the session's onboarding, and either one is
                // copied with needMBTIRecording set to false. If both are null, the user keeps
                // their existing onboarding value and the Intent carries a null extra.
                val onboarding = (arguments?.getParcelable<UserOnboarding>("userOnboarding") ?: context.userInfo.value?.onboarding)
                    ?.copy(needMBTIRecording = false)
                context.updateUserInfo {
                    copy(
                        personalities = personalities.withFourLetter(planet),
                        onboarding = onboarding ?: this.onboarding,
                    )
                }
                // This runs only after the vote and the update succeed, because any exception
                // jumps straight to the toast.
                startActivity(Intent(requireContext(), OnboardingActivity::class.java).putExtra("userOnboarding", onboarding))
                requireActivity().finish()
            }.onFailure { it.showErrorToast() }
        }
    }
}
