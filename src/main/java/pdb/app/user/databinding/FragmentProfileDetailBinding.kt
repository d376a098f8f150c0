/*
 * Finds every view of the profile detail layout once and holds it in a field. The votes,
 * cognitive-function and actions sections each get their own nested holder. bind first finds the
 * profileDetailRoot frame under the view it is given. The constructor then looks up each field
 * under that frame while the object is being created.
 */
package pdb.app.user.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import pdb.app.base.wigets.AppTopBar
import pdb.app.base.wigets.StateLayout
import pdb.app.base.wigets.TouchNestedScrollView
import pdb.app.fundation.ai.AIFriendView
import pdb.app.user.R
import pdb.app.user.profile.FabAddView
import pdb.app.user.profile.OnlineUsersView
import pdb.app.user.profile.PeekTabView
import pdb.app.user.profile.PersonalityLabelsView
import pdb.app.user.profile.ProfileFabMenu
import pdb.app.user.profile.StyledCountView

/** The views of fragment_profile_detail (root: profileDetailRoot). */
class FragmentProfileDetailBinding private constructor(private val rootView: FrameLayout) : ViewBinding {
    /**
     * Returns the profileDetailRoot frame, which may lie below the view passed to bind.
     */
    override fun getRoot(): FrameLayout = rootView

    /**
     * Every lookup uses !!, so an id missing from the layout throws a NullPointerException while
     * the binding is being constructed, not later when the view is used.
     */
    private fun <T : View> v(id: Int): T = rootView.findViewById(id)!!

    /**
     * Fields are initialised in declaration order, and all of them after rootView, which the
     * constructor sets first.
     */
    val aiFriendView: AIFriendView = v(R.id.aiFriendView)
    val appTopBar: AppTopBar = v(R.id.appTopBar)
    val baseContent: TouchNestedScrollView = v(R.id.baseContent)
    val contentHeader: View = v(R.id.contentHeader)
    val pageHeader: View = v(R.id.pageHeader)
    val mbtiDivider: View = v(R.id.mbtiDivider)
    val viewDragIndicator: View = v(R.id.viewDragIndicator)
    val peekContainer: View = v(R.id.peekContainer)
    val saveLayout: View = v(R.id.saveLayout)
    val fabMenu: ProfileFabMenu = v(R.id.fabMenu)
    val ivAdd: FabAddView = v(R.id.ivAdd)
    val ivFavorite: ImageView = v(R.id.ivFavorite)
    val ivMainCover: ImageView = v(R.id.ivMainCover)
    val tvFavoriteCount: StyledCountView = v(R.id.tvFavoriteCount)
    val labelVotes: PersonalityLabelsView = v(R.id.labelVotes)
    /**
     * Each section holder gets its root from v, and its own views are looked up only inside that
     * root, so a matching id elsewhere on the page is not found.
     */
    val layoutVotes = Votes(v(R.id.layoutVotes))
    val includeCognitive = Cognitive(v(R.id.includeCognitive))
    val sectionActions = Actions(v(R.id.sectionActions))
    val onlineUsersView: OnlineUsersView = v(R.id.onlineUsersView)
    val peekTab: PeekTabView = v(R.id.peekTab)
    val profileViewPager: ViewPager2 = v(R.id.profileViewPager)
    val relatedActingLayout: View = v(R.id.relatedActingLayout)
    val relatedInterestedLayout: View = v(R.id.relatedInterestedLayout)
    val relatedWorksLayout: View = v(R.id.relatedWorksLayout)
    val rvActing: RecyclerView = v(R.id.rvActing)
    val rvProfiles: RecyclerView = v(R.id.rvProfiles)
    val rvSubcategories: RecyclerView = v(R.id.rvSubcategories)
    val rvWorks: RecyclerView = v(R.id.rvWorks)
    val stateLayout: StateLayout = v(R.id.stateLayout)
    val tvName: TextView = v(R.id.tvName)
    val tvProfileContent: TextView = v(R.id.tvProfileContent)

    /**
     * The votes section's letter and percentage texts and its background; each one is required
     * under the section root.
     */
    class Votes(val root: View) {
        val tvVoteM: TextView = root.req(R.id.tvVoteM)
        val tvVoteB: TextView = root.req(R.id.tvVoteB)
        val tvVoteT: TextView = root.req(R.id.tvVoteT)
        val tvVoteI: TextView = root.req(R.id.tvVoteI)
        val tvVotePercentOne: TextView = root.req(R.id.tvVotePercentOne)
        val tvVotePercentTwo: TextView = root.req(R.id.tvVotePercentTwo)
        val tvVotePercentThree: TextView = root.req(R.id.tvVotePercentThree)
        val tvVotePercentFour: TextView = root.req(R.id.tvVotePercentFour)
        val bgMBTI: View = root.req(R.id.bgMBTI)
    }

    /**
     * The four function texts and the view-all-votes background and action; each one is required
     * under the section root.
     */
    class Cognitive(val root: View) {
        val tvFunctionOne: TextView = root.req(R.id.tvFunctionOne)
        val tvFunctionTwo: TextView = root.req(R.id.tvFunctionTwo)
        val tvFunctionThree: TextView = root.req(R.id.tvFunctionThree)
        val tvFunctionFour: TextView = root.req(R.id.tvFunctionFour)
        val bgAllVote: View = root.req(R.id.bgAllVote)
        val actionViewAllVote: View = root.req(R.id.actionViewAllVote)
    }

    /**
     * The settings, report and source texts; each one is required under the section root.
     */
    class Actions(val root: View) {
        val tvSetting: TextView = root.req(R.id.tvSetting)
        val tvReport: TextView = root.req(R.id.tvReport)
        val tvSource: TextView = root.req(R.id.tvSource)
    }

    companion object {
        /** Binds the page under [view] (the layout's root or a view holding it). */
        @JvmStatic
        fun bind(view: View): FragmentProfileDetailBinding =
            FragmentProfileDetailBinding(view.findViewById(R.id.profileDetailRoot)!!)
    }
}

/**
 * The same required lookup as v, but it searches under any view; the section holders use it.
 */
private fun <T : View> View.req(id: Int): T = findViewById<T>(id)!!
