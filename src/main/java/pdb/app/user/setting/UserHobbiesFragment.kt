/*
 * Shows the current user's profile and subcategory interests as two rows, each holding a single
 * label, and routes taps either to the back action or to the collection screen for that interest
 * type. onViewCreated first wires the click listener. It then builds one FlowLabelsView for each
 * row and attaches it to that row. Once onAfterRequireFragment runs its block, the view model's UI
 * state is collected into an InterestLoader that fills both label views. The label views are made
 * per view, so each new view builds new ones.
 */
package pdb.app.user.setting

import android.os.Bundle
import android.view.View
import kotlinx.coroutines.flow.collectLatest
import pdb.app.base.router.Router
import pdb.app.base.wigets.FlowLabelsView
import pdb.app.common.BaseUserNoStateFragment
import pdb.app.common.UserContext
import pdb.app.user.R
import unnamed.CollectionType
import unnamed.ViewBindingDelegate
import unnamed.backActivity
import unnamed.dp
import unnamed.requireColor
import pdb.app.base.R as BaseR

class UserHobbiesFragment : BaseUserNoStateFragment<UserProfileSettingViewModel>(
    R.layout.fragment_user_hobbies,
    UserProfileSettingViewModel::class.java,
    true
), View.OnClickListener {
    val binding by ViewBindingDelegate(BindingFactory())

    override fun onClick(v: View?) {
        when (v?.id) {
            BaseR.id.nav_back -> backActivity()
            // Both rows open the collection screen for the current user and differ only in the
            // CollectionType text. The last argument is always passed empty.
            R.id.profileAction -> Router.toCollection(UserContext.me(), CollectionType.PROFILE.text, "")
            R.id.subcategoryAction -> Router.toCollection(UserContext.me(), CollectionType.SUBCATEGORY.text, "")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.appTopBar.setClickListener(this)
        binding.profileAction.setOnClickListener(this)
        binding.subcategoryAction.setOnClickListener(this)

        val profileLabel = FlowLabelsView(requireContext()).apply {
            setTextSize(12f)
            setPadHorizontal(6.dp)
            setPadVertical(3.dp)
            setActiveColor(requireColor(BaseR.color.gray_03))
            setBgColor(requireColor(BaseR.color.bg_03))
            setBorderSize(0)
            setLineSpacing(4.dp)
            // The labels only display text; taps are handled by the row they sit in.
            setDisableClick(true)
        }
        binding.profileAction.options(profileLabel)

        val subcategoryLabel = FlowLabelsView(requireContext()).apply {
            setTextSize(12f)
            setPadHorizontal(6.dp)
            setPadVertical(3.dp)
            setActiveColor(requireColor(BaseR.color.gray_03))
            setBgColor(requireColor(BaseR.color.bg_03))
            setBorderSize(0)
            setLineSpacing(4.dp)
            setDisableClick(true)
        }
        binding.subcategoryAction.options(subcategoryLabel)

        onAfterRequireFragment {
            // collectLatest cancels an unfinished emit when a newer state arrives. A fresh
            // InterestLoader per state is cheap because it holds only the two views.
            requireViewModel().uiState.collectLatest { InterestLoader(profileLabel, subcategoryLabel).emit(it) }
        }
    }
}
