/*
 * A vote editor and an analysis writer. Each fragment calls the profile API, and on success it
 * signals through a view model scoped to the activity and then leaves the activity. The profile
 * page listens to that view model's two flows, so it learns of a new vote or a new analysis
 * without any result callback. The signals are fire-and-forget: tryEmit drops a signal when the
 * one-slot buffer is full.
 */
package pdb.app.profilebase.analysis

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import pdb.app.base.router.BasicCoverNameInfo
import pdb.app.profilebase.button
import pdb.app.profilebase.callProfileApi
import pdb.app.profilebase.column
import pdb.app.profilebase.textView
import pdb.app.repo.analysis.AnalysisDetailData
import pdb.app.repo.analysis.UserTyping
import pdb.app.wording.R
import unnamed.backActivity

/** Tells the profile page of a vote or an analysis the user made. */
class AnalysisVoteEditMainViewModel : ViewModel() {
    private val votes = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    /**
     * The flow carries the new analysis, which here holds only the profile id.
     */
    private val analyses = MutableSharedFlow<AnalysisDetailData?>(extraBufferCapacity = 1)

    fun voteUpdates(): Flow<Unit> = votes
    fun analysisUpdates(): Flow<AnalysisDetailData?> = analyses
    fun voted() = votes.tryEmit(Unit)
    fun analysisAdded(data: AnalysisDetailData) = analyses.tryEmit(data)
}

/**
 * This is the 16 combinations of E/I, S/N, T/F and J/P, built with the letters in that order. The
 * list runs ESTJ, ESTP, ESFJ, ESFP and so on, ending with INFP.
 */
private val TYPES = listOf("E", "I").flatMap { a -> listOf("S", "N").flatMap { b -> listOf("T", "F").flatMap { c -> listOf("J", "P").map { a + b + c + it } } } }

/** The vote editor: the user picks the profile's four-letter type, which is sent as their vote. */
class AnalysisVoteEditMainFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // An "id" argument must be present, and newInstance sets it. Without it, !! throws.
        val id = requireArguments().getString("id")!!
        return column(requireContext(), textView(requireContext(), getString(R.string.vote_pick_type)), *TYPES.map { type ->
            button(requireContext(), type) {
                // The "Four Letter" system string is the same one that Personality.isFourLetter
                // compares against. The tapped button's type is sent as the personality.
                callProfileApi({ vote(id, mapOf("system" to "Four Letter", "personality" to type)) }) {
                    // The view model is taken from the activity, so the profile page's instance
                    // receives the signal.
                    ViewModelProvider(requireActivity())[AnalysisVoteEditMainViewModel::class.java].voted()
                    backActivity()
                }
            }
        }.toTypedArray())
    }

    companion object {
        fun newInstance(
            profileId: String, info: BasicCoverNameInfo, typings: Array<UserTyping>?, showAnalysis: Boolean,
            allowVoting: Boolean, pdbPageName: String?,
        ) = AnalysisVoteEditMainFragment().apply {
            // These keys are the fragment's argument contract, and onCreateView requires "id".
            arguments = bundleOf("id" to profileId, "info" to info, "typings" to typings, "showAnalysis" to showAnalysis,
                "allowVoting" to allowVoting, "pdbPageName" to pdbPageName)
        }
    }
}

/** Writes an analysis (a comment) on a profile. */
class AnalysisAddOrEditFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val id = requireArguments().getString("id")!!
        // The "name" argument becomes the field's hint.
        val edit = EditText(requireContext()).apply { hint = requireArguments().getString("name") }
        return column(requireContext(), edit, button(requireContext(), getString(R.string.common_post)) {
            val text = edit.text.toString()
            // Text that is empty or only whitespace sends nothing, and the page stays open.
            if (text.isBlank()) return@button
            callProfileApi({ addAnalysis(id, mapOf("text" to text)) }) {
                // The signal carries only the profile id, not the posted text.
                ViewModelProvider(requireActivity())[AnalysisVoteEditMainViewModel::class.java].analysisAdded(AnalysisDetailData(id))
                backActivity()
            }
        })
    }

    companion object {
        fun newInstance(profileId: String, analysisId: String?, text: String?, name: String, pdbPageName: String?) =
            AnalysisAddOrEditFragment().apply {
                // onCreateView reads the "id" and "name" keys. "id" is required.
                arguments = bundleOf("id" to profileId, "analysisId" to analysisId, "text" to text, "name" to name, "pdbPageName" to pdbPageName)
            }
    }
}
