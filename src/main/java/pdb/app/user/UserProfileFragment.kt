/*
 * Shows one user's profile page, reading the user id from the fragment arguments and initialising
 * HomeUserProfileViewModel with it before anything else. onViewCreated sets up the views and then
 * starts separate collectors for the profile state, the refresh state and the tab list. When the
 * shown user is the signed-in one, it also starts collectors for coin events and profile progress,
 * and runs an upload step on the IO dispatcher. The tab strip and the pager keep each other in
 * step through a pair of listeners. Each helper built here receives the fragment itself, and
 * refreshUserInfo, adjustLayoutHeights and playVisitCountAnimation are public members they can
 * call.
 */
package pdb.app.user

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.withContext
import pdb.app.base.common.PickImages
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.common.BaseUserFragment
import pdb.app.common.UserContext
import pdb.app.fundation.award.UserAwardCenterActivity
import pdb.app.repo.user.UserInfo
import pdb.app.user.coins.CoinsEngageActivity
import pdb.app.user.databinding.FragmentHomeUserProfileBinding
import pdb.app.wording.R as WordingR
import unnamed.ViewBindingDelegate
import unnamed.collectState

/**
 * A user's profile; the home screen's user tab shows the signed-in user's. Its pieces
 * (UserProfile*Coroutine/Collector/Updater/Action) are the lambdas it runs.
 */
class UserProfileFragment : BaseUserFragment<HomeUserProfileViewModel>(
    R.layout.fragment_home_user_profile,
    HomeUserProfileViewModel::class.java,
    false,
) {
    /**
     * Read with !!, so the fragment must be created with a "userId" argument, as newInstance does;
     * without one the first read in onViewCreated throws.
     */
    val userId: String
        get() = requireArguments().getString("userId")!!

    /**
     * 0 when there are no arguments at all (the elvis) or no "tag" key (getInt's default).
     */
    val argTag: Int
        get() = arguments?.getInt("tag") ?: 0

    /**
     * Bound from the state layout's content view, so it can only be read while the view and its
     * state layout exist; either !! throws otherwise.
     */
    val binding: FragmentHomeUserProfileBinding by ViewBindingDelegate {
        FragmentHomeUserProfileBinding.bind(stateLayout!!.contentView()!!)
    }

    /**
     * One adapter for the fragment's lifetime, attached to rvCharacters again on each
     * onViewCreated.
     */
    val characterAdapter = CharacterAdapter()

    /** Where the avatar picked here is cropped to. */
    var avatarDir: File? = null

    /**
     * Registered as a field initialiser, because the activity result API needs registration before
     * the fragment is created. Only the first picked image is passed on, and a cancelled or empty
     * pick does nothing.
     */
    private val pickPostImage = registerForActivityResult(PickImages()) { it?.firstOrNull()?.let(UserProfileCreatePostAction) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Decided once per view; it controls the owner-only views below and the three owner-only
        // collectors at the end.
        val isMe = UserContext.isMe(userId)
        // The view model gets the user id before any of its flows is collected below.
        viewModel.init(userId)
        // Reads the delegate once; the listeners below close over this value.
        val binding = binding
        binding.rvCharacters.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.rvCharacters.adapter = characterAdapter
        binding.rvHobbies.isVisible = isMe
        binding.tvEditProfile.isVisible = isMe
        binding.coinBadge.isVisible = isMe
        binding.tvEditProfile.setOnClickListener { Router.toUserProfileSetting() }
        // The coins icon and the coin badge open the same screen; only the owner sees the badge.
        binding.ivCoins.setOnClickListener { CoinsEngageActivity.start(requireContext()) }
        binding.coinBadge.setOnClickListener { CoinsEngageActivity.start(requireContext()) }
        binding.ivAward.setOnClickListener { UserAwardCenterActivity.start(requireContext()) }
        binding.ivNewPost.setOnClickListener { pickPostImage.launch(Unit) }

        val tabAdapter = UserProfileTabPagerAdapter(this)
        binding.userTabPager.adapter = tabAdapter
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // A tab click moves the pager to the same position.
                binding.userTabPager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // A swipe selects the matching tab. takeIf skips a tab that is already selected, so a
        // pager move caused by a tab click does not select that tab a second time.
        binding.userTabPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                binding.tabLayout.getTabAt(position)?.takeIf { !it.isSelected }?.select()
            }
        })

        // Posted to the top bar's message queue, so it runs after onViewCreated returns rather
        // than inside it.
        binding.topBar.post(UserProfileCoverLayoutRunnable(binding.topBar, this))

        launchOnView { UserProfileCollectCoroutine(isMe, this@UserProfileFragment)() }
        launchOnView {
            val collector = UserProfileDataCollector(this@UserProfileFragment, isMe)
            viewModel.profileUiState.collectState { state, first -> collector(state, first) }
        }
        launchOnView {
            val coroutine = UserProfileRefreshStateCoroutine(this@UserProfileFragment)
            viewModel.refreshState.collect { coroutine(it) }
        }
        launchOnView {
            // indexOfFirst gives -1 when the list has no moments tab, and coerceAtLeast(0) then
            // falls back to page 0. The jump is repeated for every new tab list while the "tab"
            // argument is present.
            viewModel.tabs.collect { tabs ->
                tabAdapter.tabs = tabs
                // Router.toUser's "moment" tab opens the profile on its moments.
                if (arguments?.getString("tab") == "moment") binding.userTabPager.currentItem = tabs.indexOfFirst { it.id == R.id.tabUserMoments }.coerceAtLeast(0)
            }
        }
        // Only the signed-in user's own profile listens to coin events and progress, and runs the
        // upload step.
        if (isMe) {
            launchOnView {
                val coroutine = UserProfileCoinCoroutine(this@UserProfileFragment)
                viewModel.coinRepo.events.collect { coroutine(it) }
            }
            launchOnView {
                val coroutine = UserProfileProgressCoroutine(this@UserProfileFragment)
                // Progress is ignored until a non-null value arrives.
                viewModel.progress.filterNotNull().collect { coroutine(it) }
            }
            // Runs off the main thread, on the IO dispatcher.
            launchOnView { withContext(Dispatchers.IO) { UserProfileUploadCacheCoroutine(this@UserProfileFragment)() } }
        }
    }

    /**
     * A refresh only asks the view model to reload; the collectors above redraw the page from what
     * it emits.
     */
    override fun onRefresh() {
        viewModel.refresh()
    }

    /** Shows [item]'s name, pictures, bio, counts and labels. */
    fun refreshUserInfo(item: UserInfo) {
        binding.tvName.setName(item.name, item.isPremium)
        binding.tvBio.text = item.bio
        // Hidden for both a null bio and an empty one.
        binding.tvBio.isVisible = !item.bio.isNullOrEmpty()
        binding.tvFollowing.setCounts(item.followerCount, item.followingCount)
        Glide.with(this).load(item.cover).into(binding.ivCover)
        Glide.with(this).load(item.avatar).into(binding.ivHeaderBg)
        // Personalities without a personality value are dropped; for example [A, null, B] shows "A
        // B".
        val labels = item.personalities?.mapNotNull { it.personality }.orEmpty()
        binding.tvLabels.text = labels.joinToString("  ")
        binding.tvLabels.isVisible = labels.isNotEmpty()
        val tagClick = UserProfileTagClickAction(item, this)
        // A click acts on the first label only; with no labels it does nothing.
        binding.tvLabels.setOnClickListener { labels.firstOrNull()?.let(tagClick) }
    }

    /** Makes the header background as tall as the header down to the cover's bottom. */
    fun adjustLayoutHeights() {
        val lp = binding.ivHeaderBg.layoutParams ?: return
        // Before layout the cover's bottom is 0, so the height falls back to WRAP_CONTENT. A cover
        // ending at 540 px makes the background 540 px tall.
        lp.height = binding.ivCover.bottom.takeIf { it > 0 } ?: ViewGroup.LayoutParams.WRAP_CONTENT
        // Assigning the params again makes the view request a new layout.
        binding.ivHeaderBg.layoutParams = lp
    }

    /** Plays the visitor count's animation when the tab is switched to. */
    fun playVisitCountAnimation() {
        // Returns early when the fragment has no view, because the binding can only be read while
        // a view exists.
        val view = view?.let { binding.tvFollowing } ?: return
        // Cancelling first makes a repeated call restart from 0.8 instead of running alongside the
        // earlier animation.
        view.animate().cancel()
        view.scaleX = 0.8f
        view.scaleY = 0.8f
        view.animate().scaleX(1f).scaleY(1f).setDuration(300).start()
    }

    /** The characters row; the selected one is marked. */
    class CharacterAdapter : BaseAdapter<UserCharacterItem>() {
        private var selectedId: String? = null

        /**
         * Rebinds every row, because both the previously selected row and the new one change.
         */
        fun setSelectedCharacterId(id: String?) {
            selectedId = id
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<UserCharacterItem> =
            object : BaseViewHolder<UserCharacterItem>(TextView(parent.context).apply { setPadding(16, 8, 16, 8) }, this) {
                override fun bindData(data: UserCharacterItem, position: Int, payloads: List<Any>?) {
                    (itemView as TextView).text = data.name
                    // Selection is checked on every bind, which is why setSelectedCharacterId
                    // rebinds all rows.
                    itemView.isSelected = data.id == selectedId
                }
            }
    }

    companion object {
        /**
         * Only "userId" is set, so argTag is 0 and the "tab" jump to moments does not happen.
         */
        fun newInstance(userId: String) = UserProfileFragment().apply { arguments = bundleOf("userId" to userId) }
    }
}
