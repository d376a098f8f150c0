package pdb.app.fundation.award

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pdb.app.base.R
import pdb.app.repo.award.Award
import pdb.app.wording.R as WordingR
import unnamed.AdLoadState
import unnamed.AwardSource
import unnamed.AwardTarget

/**
 * Sends one of the user's awards to a user or post: the awards in pages of eight, tap one to
 * select it, Send. The server refuses an award the user doesn't hold; the sheet closes once one is
 * sent.
 */
class AwardsConsumeSheet : DialogFragment() {
    lateinit var viewModel: AwardConsumeViewModel
        private set

    private val source: AwardSource
        get() = if (requireArguments().getString(ARG_POST) != null) AwardSource.POST else requireArguments().getSerializable(ARG_TARGET) as AwardSource

    private val sourceId: String
        get() = requireArguments().getString(ARG_POST) ?: requireArguments().getString(ARG_TARGET_ID)!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel = ViewModelProvider(this)[AwardConsumeViewModel::class.java]
        val groupId = requireArguments().getString(ARG_GROUP)
        if (savedInstanceState == null) {
            @Suppress("UNCHECKED_CAST")
            val preselect = (requireArguments().getSerializable(ARG_PRESELECT) as ArrayList<Award>?)
            viewModel.consumeGroup(source, sourceId, null, groupId, preselect)
        }
        return ComposeView(requireContext()).apply {
            setContent {
                val state = viewModel.state.collectAsState().value ?: return@setContent
                Column(Modifier.fillMaxWidth().background(colorResource(R.color.content_bg)).padding(16.dp)) {
                    if (state.status == AdLoadState.EMPTY) Text(stringResource(WordingR.string.award_none))
                    state.groups.forEachIndexed { page, group ->
                        Text(stringResource(WordingR.string.award_page_x, page + 1), color = colorResource(R.color.gray_04))
                        group.awards.chunked(4).forEach { row ->
                            Row(Modifier.fillMaxWidth()) {
                                row.forEach { award ->
                                    val selected = state.selectedAward?.id == award.id
                                    Text(
                                        text = "${award.name} ×${award.num}",
                                        color = colorResource(if (selected) R.color.pbdgreen_04 else R.color.gray_01),
                                        modifier = Modifier.weight(1f).clickable { viewModel.selectAward(award) }.padding(8.dp),
                                    )
                                }
                            }
                        }
                    }
                    val selected = state.selectedAward
                    Button(
                        enabled = selected != null && state.status != AdLoadState.LOADING,
                        onClick = { if (selected != null) viewModel.consumeAward(selected, source, sourceId, groupId) },
                    ) { Text(stringResource(WordingR.string.token_send)) }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { if (it?.status == AdLoadState.SUCCESS && it.consumedAward != null) dismissAllowingStateLoss() }
        }
    }

    companion object {
        const val TAG = "AwardsConsume"
        private const val ARG_TARGET = "target"
        private const val ARG_TARGET_ID = "targetID"
        private const val ARG_POST = "postID"
        private const val ARG_GROUP = "groupID"
        private const val ARG_PRESELECT = "preselect"

        fun show(
            fm: FragmentManager,
            target: AwardTarget,
            targetID: String,
            postID: String?,
            groupID: String?,
            preselect: List<Award>?,
        ): AwardsConsumeSheet = AwardsConsumeSheet().apply {
            arguments = bundleOf(
                ARG_TARGET to target,
                ARG_TARGET_ID to targetID,
                ARG_POST to postID,
                ARG_GROUP to groupID,
                ARG_PRESELECT to preselect?.let { ArrayList(it) },
            )
            show(fm, TAG)
        }
    }
}
