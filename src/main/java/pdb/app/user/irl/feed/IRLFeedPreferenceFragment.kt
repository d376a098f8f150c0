/*
 * Shows a dialog of four switches (open, dating, friends, nearby) that set who the IRL feed shows.
 * On view creation it fetches the saved preference through irlCall, puts it into the switches, and
 * only then attaches their change listeners. From then on each toggle reads all four switches
 * through current() and sends them with updatePreference; a successful update posts an empty
 * fragment result under RESULT. A failed load shows in the state layout, whose retry runs load()
 * again.
 */
package pdb.app.user.irl.feed

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pdb.app.repo.irl.IRLPreference
import pdb.app.repo.irl.irlCall
import pdb.app.user.R
import pdb.app.user.databinding.FragmentIrlFeedPreferenceBinding
import pdb.app.wording.R as WordingR

/**
 * Who the IRL feed shows: open to IRL or not, looking for dating / friends, nearby only. Each
 * change goes to the server, and the feed (the parent) is told to reload ([RESULT]).
 */
class IRLFeedPreferenceFragment : DialogFragment(R.layout.fragment_irl_feed_preference) {
    private lateinit var binding: FragmentIrlFeedPreferenceBinding
    /**
     * The switches are made in code, lazily, since requireContext() needs an attached fragment;
     * onViewCreated first reads them and hands each one to its row through options().
     */
    private val open = lazy { SwitchCompat(requireContext()) }
    private val dating = lazy { SwitchCompat(requireContext()) }
    private val friends = lazy { SwitchCompat(requireContext()) }
    private val nearby = lazy { SwitchCompat(requireContext()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentIrlFeedPreferenceBinding.bind(view)
        binding.appTopBar.setTitle(getString(WordingR.string.irl_preference_title))
        binding.appTopBar.setClickListener { dismiss() }
        binding.openStatusAction.setTitle(getString(WordingR.string.irl_pref_open))
        binding.datingAction.setTitle(getString(WordingR.string.irl_looking_for_dating))
        binding.friendsAction.setTitle(getString(WordingR.string.irl_looking_for_friends))
        binding.geoAction.setTitle(getString(WordingR.string.irl_pref_nearby))
        binding.openStatusAction.options(open.value)
        binding.datingAction.options(dating.value)
        binding.friendsAction.options(friends.value)
        binding.geoAction.options(nearby.value)
        binding.stateLayout.setOnErrorRetryClick { load() }
        load()
    }

    /** The switches as they stand now. */
    fun current() = IRLPreference(open.value.isChecked, dating.value.isChecked, friends.value.isChecked, nearby.value.isChecked)

    private fun load() {
        binding.stateLayout.showLoading()
        lifecycleScope.launch {
            val pref = irlCall { preference() }
            // A null response and a response without data both count as failure; the server's
            // message is shown if it has one, else the stock load-failed text.
            if (pref?.data == null) {
                binding.stateLayout.showError(pref?.error?.message ?: getString(WordingR.string.irl_load_failed))
                return@launch
            }
            show(pref.data)
            binding.stateLayout.showContent()
            // Listeners go on only after show(), so writing the server values into the switches
            // does not call save(); each change then sends all four values, not just the one
            // toggled.
            listOf(open, dating, friends, nearby).forEach { s -> s.value.setOnCheckedChangeListener { _, _ -> save() } }
        }
    }

    private fun show(pref: IRLPreference) {
        open.value.isChecked = pref.open
        dating.value.isChecked = pref.dating
        friends.value.isChecked = pref.friends
        nearby.value.isChecked = pref.nearby
    }

    private fun save() {
        // The preference is read before launching, so the request carries the switches exactly as
        // they were at this change.
        val pref = current()
        lifecycleScope.launch {
            val result = irlCall { updatePreference(pref) }
            // Only a non-null response with no error posts the result; a failed update is dropped
            // and the switch keeps the user's new position.
            if (result?.error == null && result != null) setFragmentResult(RESULT, Bundle())
        }
    }

    companion object {
        /**
         * The fragment-result request key; the bundle sent with it is empty, so the key alone
         * carries the news.
         */
        const val RESULT = "irlFeedPreferenceChanged"
    }
}
