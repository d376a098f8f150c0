/*
 * Holds direct references to every view the profile screen needs from its inflated layout, so
 * callers reach them as fields instead of repeated id lookups. The inflate overloads inflate the
 * layout, optionally attach it, and hand the root to bind. bind finds each child by id, stops at
 * the first one that is absent, and otherwise passes all of them to the constructor. The root is a
 * swipe-to-refresh container and also fills the refreshLayout field. Nothing changes after
 * construction, since every field is final.
 */
package pdb.app.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import pdb.app.base.ui.PDBImageView;
import pdb.app.base.wigets.BadgeView;
import pdb.app.base.wigets.DividerTabLayout;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.base.wigets.StateLayout;
import pdb.app.base.wigets.TouchNestedScrollView;
import pdb.app.base.wigets.UserFollowStateView;
import pdb.app.base.wigets.post.UserAudioView;
import pdb.app.blur.view.BackdropVisualEffectImageView;
import pdb.app.blur.view.BackdropVisualEffectView;
import pdb.app.common.billing.UsernameView;
import pdb.app.user.InterestView;
import pdb.app.user.R;
import pdb.app.user.UserCountInfoView;

/**
 * Instances fix which view each field points to once the constructor runs. The views themselves
 * stay mutable and belong to the hierarchy under the root, so changing them through these fields
 * changes what is on screen.
 */
public final class FragmentHomeUserProfileBinding implements ViewBinding {
  /**
   * Returned by getRoot. When the binding is built through bind, this is the very object also
   * stored in refreshLayout, so both fields always refer to the same container.
   */
  @NonNull
  public final SwipeRefreshLayout rootView;

  @NonNull
  public final ConstraintLayout barContent;

  @NonNull
  public final BackdropVisualEffectView bioBlur;

  /**
   * Declared as a plain View, so a view of any type carrying this id passes the lookup in bind;
   * mask and topSpace are declared the same way.
   */
  @NonNull
  public final View bioSpace;

  @NonNull
  public final BackdropVisualEffectView blurBack;

  @NonNull
  public final BackdropVisualEffectView blurEditProfile;

  @NonNull
  public final BackdropVisualEffectView blurMore;

  @NonNull
  public final BackdropVisualEffectView blurPreview;

  @NonNull
  public final BackdropVisualEffectView blurRelation;

  @NonNull
  public final BackdropVisualEffectView blurSetting;

  @NonNull
  public final BackdropVisualEffectView blurShare;

  /**
   * A ConstraintLayout helper that takes its position from the views it references. It draws
   * nothing, yet bind still requires it to be present.
   */
  @NonNull
  public final Barrier bottomBarrier;

  @NonNull
  public final BadgeView coinBadge;

  @NonNull
  public final BadgeView editProfileBadge;

  @NonNull
  public final BackdropVisualEffectView followBlur;

  @NonNull
  public final UserFollowStateView followView;

  @NonNull
  public final ConstraintLayout hiAndFollow;

  @NonNull
  public final BackdropVisualEffectImageView ivAward;

  @NonNull
  public final PDBImageView ivBack;

  @NonNull
  public final PDBImageView ivBioQuote;

  @NonNull
  public final BackdropVisualEffectImageView ivCoins;

  @NonNull
  public final PDBImageView ivCover;

  @NonNull
  public final PDBImageView ivHeaderBg;

  @NonNull
  public final PDBImageView ivMore;

  /**
   * The only plain framework ImageButton among the image fields; the others use the app's own
   * image view types.
   */
  @NonNull
  public final ImageButton ivNewPost;

  @NonNull
  public final PDBImageView ivPreviewing;

  @NonNull
  public final PDBImageView ivSetting;

  @NonNull
  public final PDBImageView ivShare;

  @NonNull
  public final TouchNestedScrollView mainContent;

  @NonNull
  public final View mask;

  @NonNull
  public final StateLayout pagerStateLayout;

  /**
   * Not a separate child: bind fills it by casting the root, so it is identical to rootView, and
   * refreshing or disabling one affects the other.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvCharacters;

  @NonNull
  public final InterestView rvHobbies;

  @NonNull
  public final LinearLayout scrollerLayout;

  @NonNull
  public final StateLayout stateLayout;

  @NonNull
  public final DividerTabLayout tabLayout;

  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public final View topSpace;

  @NonNull
  public final PBDTextView tvBio;

  @NonNull
  public final PBDTextView tvDayLabels;

  @NonNull
  public final PBDTextView tvEditProfile;

  @NonNull
  public final UserCountInfoView tvFollowing;

  @NonNull
  public final PBDTextView tvHi;

  @NonNull
  public final PBDTextView tvHobbiesHint;

  @NonNull
  public final PBDTextView tvLabels;

  @NonNull
  public final UsernameView tvName;

  @NonNull
  public final PBDTextView tvOnline;

  @NonNull
  public final PBDTextView tvPreviewing;

  @NonNull
  public final PBDTextView tvRelation;

  @NonNull
  public final BackdropVisualEffectView userAudioBlur;

  @NonNull
  public final UserAudioView userAudioView;

  @NonNull
  public final ViewPager2 userTabPager;

  public FragmentHomeUserProfileBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull ConstraintLayout barContent, @NonNull BackdropVisualEffectView bioBlur,
      @NonNull View bioSpace, @NonNull BackdropVisualEffectView blurBack,
      @NonNull BackdropVisualEffectView blurEditProfile, @NonNull BackdropVisualEffectView blurMore,
      @NonNull BackdropVisualEffectView blurPreview, @NonNull BackdropVisualEffectView blurRelation,
      @NonNull BackdropVisualEffectView blurSetting, @NonNull BackdropVisualEffectView blurShare,
      @NonNull Barrier bottomBarrier, @NonNull BadgeView coinBadge,
      @NonNull BadgeView editProfileBadge, @NonNull BackdropVisualEffectView followBlur,
      @NonNull UserFollowStateView followView, @NonNull ConstraintLayout hiAndFollow,
      @NonNull BackdropVisualEffectImageView ivAward, @NonNull PDBImageView ivBack,
      @NonNull PDBImageView ivBioQuote, @NonNull BackdropVisualEffectImageView ivCoins,
      @NonNull PDBImageView ivCover, @NonNull PDBImageView ivHeaderBg,
      @NonNull PDBImageView ivMore, @NonNull ImageButton ivNewPost,
      @NonNull PDBImageView ivPreviewing, @NonNull PDBImageView ivSetting,
      @NonNull PDBImageView ivShare, @NonNull TouchNestedScrollView mainContent, @NonNull View mask,
      @NonNull StateLayout pagerStateLayout, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull RecyclerView rvCharacters, @NonNull InterestView rvHobbies,
      @NonNull LinearLayout scrollerLayout, @NonNull StateLayout stateLayout,
      @NonNull DividerTabLayout tabLayout, @NonNull ConstraintLayout topBar, @NonNull View topSpace,
      @NonNull PBDTextView tvBio, @NonNull PBDTextView tvDayLabels,
      @NonNull PBDTextView tvEditProfile, @NonNull UserCountInfoView tvFollowing,
      @NonNull PBDTextView tvHi, @NonNull PBDTextView tvHobbiesHint,
      @NonNull PBDTextView tvLabels, @NonNull UsernameView tvName, @NonNull PBDTextView tvOnline,
      @NonNull PBDTextView tvPreviewing, @NonNull PBDTextView tvRelation,
      @NonNull BackdropVisualEffectView userAudioBlur, @NonNull UserAudioView userAudioView,
      @NonNull ViewPager2 userTabPager) {
    this.rootView = rootView;
    this.barContent = barContent;
    this.bioBlur = bioBlur;
    this.bioSpace = bioSpace;
    this.blurBack = blurBack;
    this.blurEditProfile = blurEditProfile;
    this.blurMore = blurMore;
    this.blurPreview = blurPreview;
    this.blurRelation = blurRelation;
    this.blurSetting = blurSetting;
    this.blurShare = blurShare;
    this.bottomBarrier = bottomBarrier;
    this.coinBadge = coinBadge;
    this.editProfileBadge = editProfileBadge;
    this.followBlur = followBlur;
    this.followView = followView;
    this.hiAndFollow = hiAndFollow;
    this.ivAward = ivAward;
    this.ivBack = ivBack;
    this.ivBioQuote = ivBioQuote;
    this.ivCoins = ivCoins;
    this.ivCover = ivCover;
    this.ivHeaderBg = ivHeaderBg;
    this.ivMore = ivMore;
    this.ivNewPost = ivNewPost;
    this.ivPreviewing = ivPreviewing;
    this.ivSetting = ivSetting;
    this.ivShare = ivShare;
    this.mainContent = mainContent;
    this.mask = mask;
    this.pagerStateLayout = pagerStateLayout;
    this.refreshLayout = refreshLayout;
    this.rvCharacters = rvCharacters;
    this.rvHobbies = rvHobbies;
    this.scrollerLayout = scrollerLayout;
    this.stateLayout = stateLayout;
    this.tabLayout = tabLayout;
    this.topBar = topBar;
    this.topSpace = topSpace;
    this.tvBio = tvBio;
    this.tvDayLabels = tvDayLabels;
    this.tvEditProfile = tvEditProfile;
    this.tvFollowing = tvFollowing;
    this.tvHi = tvHi;
    this.tvHobbiesHint = tvHobbiesHint;
    this.tvLabels = tvLabels;
    this.tvName = tvName;
    this.tvOnline = tvOnline;
    this.tvPreviewing = tvPreviewing;
    this.tvRelation = tvRelation;
    this.userAudioBlur = userAudioBlur;
    this.userAudioView = userAudioView;
    this.userTabPager = userTabPager;
  }

  /**
   * Narrows the View return type of ViewBinding to SwipeRefreshLayout, so callers can use refresh
   * methods on the root without a cast.
   */
  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout_ attributes on the XML root are not turned into layout params. The
   * caller must supply suitable params when it adds the root somewhere.
   */
  @NonNull
  public static FragmentHomeUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutInflater can build matching layout params. Passing true
    // here would make inflate return the parent instead of the layout's own root, and bind needs
    // the layout's root.
    View root = inflater.inflate(R.layout.fragment_home_user_profile, parent, false);
    // attachToParent set to true requires a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation itself does not check ids, so a layout missing a required child still inflates and
    // then throws from bind.
    return bind(root);
  }

  /**
   * Expects the root of this very layout, and that root must be a SwipeRefreshLayout or the casts
   * below throw ClassCastException. Lookups run in a fixed order, so when several ids are absent,
   * only the first one in that order is named.
   */
  @NonNull
  public static FragmentHomeUserProfileBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    // Each null check breaks out of this labelled block, skipping the return, while id still holds
    // the id just tried. For example, if barContent is found but bioBlur is not, id equals
    // R.id.bioBlur at the break, and the message names bioBlur.
    missingId: {
      id = R.id.barContent;
      // The generic lookup result is cast to the declared type on assignment. A view of another
      // type under this id therefore throws ClassCastException instead of producing the missing-id
      // message.
      ConstraintLayout barContent = ViewBindings.findChildViewById(rootView, id);
      if (barContent == null) {
        break missingId;
      }

      id = R.id.bioBlur;
      BackdropVisualEffectView bioBlur = ViewBindings.findChildViewById(rootView, id);
      if (bioBlur == null) {
        break missingId;
      }

      id = R.id.bioSpace;
      View bioSpace = ViewBindings.findChildViewById(rootView, id);
      if (bioSpace == null) {
        break missingId;
      }

      id = R.id.blurBack;
      BackdropVisualEffectView blurBack = ViewBindings.findChildViewById(rootView, id);
      if (blurBack == null) {
        break missingId;
      }

      id = R.id.blurEditProfile;
      BackdropVisualEffectView blurEditProfile = ViewBindings.findChildViewById(rootView, id);
      if (blurEditProfile == null) {
        break missingId;
      }

      id = R.id.blurMore;
      BackdropVisualEffectView blurMore = ViewBindings.findChildViewById(rootView, id);
      if (blurMore == null) {
        break missingId;
      }

      id = R.id.blurPreview;
      BackdropVisualEffectView blurPreview = ViewBindings.findChildViewById(rootView, id);
      if (blurPreview == null) {
        break missingId;
      }

      id = R.id.blurRelation;
      BackdropVisualEffectView blurRelation = ViewBindings.findChildViewById(rootView, id);
      if (blurRelation == null) {
        break missingId;
      }

      id = R.id.blurSetting;
      BackdropVisualEffectView blurSetting = ViewBindings.findChildViewById(rootView, id);
      if (blurSetting == null) {
        break missingId;
      }

      id = R.id.blurShare;
      BackdropVisualEffectView blurShare = ViewBindings.findChildViewById(rootView, id);
      if (blurShare == null) {
        break missingId;
      }

      id = R.id.bottomBarrier;
      Barrier bottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = R.id.coinBadge;
      BadgeView coinBadge = ViewBindings.findChildViewById(rootView, id);
      if (coinBadge == null) {
        break missingId;
      }

      id = R.id.editProfileBadge;
      BadgeView editProfileBadge = ViewBindings.findChildViewById(rootView, id);
      if (editProfileBadge == null) {
        break missingId;
      }

      id = R.id.followBlur;
      BackdropVisualEffectView followBlur = ViewBindings.findChildViewById(rootView, id);
      if (followBlur == null) {
        break missingId;
      }

      id = R.id.followView;
      UserFollowStateView followView = ViewBindings.findChildViewById(rootView, id);
      if (followView == null) {
        break missingId;
      }

      id = R.id.hiAndFollow;
      ConstraintLayout hiAndFollow = ViewBindings.findChildViewById(rootView, id);
      if (hiAndFollow == null) {
        break missingId;
      }

      id = R.id.ivAward;
      BackdropVisualEffectImageView ivAward = ViewBindings.findChildViewById(rootView, id);
      if (ivAward == null) {
        break missingId;
      }

      id = R.id.ivBack;
      PDBImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBioQuote;
      PDBImageView ivBioQuote = ViewBindings.findChildViewById(rootView, id);
      if (ivBioQuote == null) {
        break missingId;
      }

      id = R.id.ivCoins;
      BackdropVisualEffectImageView ivCoins = ViewBindings.findChildViewById(rootView, id);
      if (ivCoins == null) {
        break missingId;
      }

      id = R.id.ivCover;
      PDBImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivHeaderBg;
      PDBImageView ivHeaderBg = ViewBindings.findChildViewById(rootView, id);
      if (ivHeaderBg == null) {
        break missingId;
      }

      id = R.id.ivMore;
      PDBImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivNewPost;
      ImageButton ivNewPost = ViewBindings.findChildViewById(rootView, id);
      if (ivNewPost == null) {
        break missingId;
      }

      id = R.id.ivPreviewing;
      PDBImageView ivPreviewing = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewing == null) {
        break missingId;
      }

      id = R.id.ivSetting;
      PDBImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.ivShare;
      PDBImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.mainContent;
      TouchNestedScrollView mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.mask;
      View mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.pagerStateLayout;
      StateLayout pagerStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (pagerStateLayout == null) {
        break missingId;
      }

      // The refresh layout is the root itself rather than a child, so it is taken by casting
      // rootView instead of a child lookup. This step has no null check and never sets id, and its
      // place among the lookups does not affect which id gets reported.
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.rvCharacters;
      RecyclerView rvCharacters = ViewBindings.findChildViewById(rootView, id);
      if (rvCharacters == null) {
        break missingId;
      }

      id = R.id.rvHobbies;
      InterestView rvHobbies = ViewBindings.findChildViewById(rootView, id);
      if (rvHobbies == null) {
        break missingId;
      }

      id = R.id.scrollerLayout;
      LinearLayout scrollerLayout = ViewBindings.findChildViewById(rootView, id);
      if (scrollerLayout == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      DividerTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.topBar;
      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.topSpace;
      View topSpace = ViewBindings.findChildViewById(rootView, id);
      if (topSpace == null) {
        break missingId;
      }

      id = R.id.tvBio;
      PBDTextView tvBio = ViewBindings.findChildViewById(rootView, id);
      if (tvBio == null) {
        break missingId;
      }

      id = R.id.tvDayLabels;
      PBDTextView tvDayLabels = ViewBindings.findChildViewById(rootView, id);
      if (tvDayLabels == null) {
        break missingId;
      }

      id = R.id.tvEditProfile;
      PBDTextView tvEditProfile = ViewBindings.findChildViewById(rootView, id);
      if (tvEditProfile == null) {
        break missingId;
      }

      id = R.id.tvFollowing;
      UserCountInfoView tvFollowing = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowing == null) {
        break missingId;
      }

      id = R.id.tvHi;
      PBDTextView tvHi = ViewBindings.findChildViewById(rootView, id);
      if (tvHi == null) {
        break missingId;
      }

      id = R.id.tvHobbiesHint;
      PBDTextView tvHobbiesHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHobbiesHint == null) {
        break missingId;
      }

      id = R.id.tvLabels;
      PBDTextView tvLabels = ViewBindings.findChildViewById(rootView, id);
      if (tvLabels == null) {
        break missingId;
      }

      id = R.id.tvName;
      UsernameView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvOnline;
      PBDTextView tvOnline = ViewBindings.findChildViewById(rootView, id);
      if (tvOnline == null) {
        break missingId;
      }

      id = R.id.tvPreviewing;
      PBDTextView tvPreviewing = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewing == null) {
        break missingId;
      }

      id = R.id.tvRelation;
      PBDTextView tvRelation = ViewBindings.findChildViewById(rootView, id);
      if (tvRelation == null) {
        break missingId;
      }

      id = R.id.userAudioBlur;
      BackdropVisualEffectView userAudioBlur = ViewBindings.findChildViewById(rootView, id);
      if (userAudioBlur == null) {
        break missingId;
      }

      id = R.id.userAudioView;
      UserAudioView userAudioView = ViewBindings.findChildViewById(rootView, id);
      if (userAudioView == null) {
        break missingId;
      }

      id = R.id.userTabPager;
      ViewPager2 userTabPager = ViewBindings.findChildViewById(rootView, id);
      if (userTabPager == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The arguments are positional and must follow the
      // constructor's parameter order exactly.
      return new FragmentHomeUserProfileBinding((SwipeRefreshLayout) rootView, barContent, bioBlur,
          bioSpace, blurBack, blurEditProfile, blurMore, blurPreview, blurRelation, blurSetting,
          blurShare, bottomBarrier, coinBadge, editProfileBadge, followBlur, followView,
          hiAndFollow, ivAward, ivBack, ivBioQuote, ivCoins, ivCover, ivHeaderBg, ivMore,
          ivNewPost, ivPreviewing, ivSetting, ivShare, mainContent, mask, pagerStateLayout,
          refreshLayout, rvCharacters, rvHobbies, scrollerLayout, stateLayout, tabLayout, topBar,
          topSpace, tvBio, tvDayLabels, tvEditProfile, tvFollowing, tvHi, tvHobbiesHint, tvLabels,
          tvName, tvOnline, tvPreviewing, tvRelation, userAudioBlur, userAudioView, userTabPager);
    }
    // Turns the numeric id into its readable resource name in package:type/entry form, so the
    // message tells which layout entry is absent rather than showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Any absent child aborts binding with this unchecked exception and no partial binding is
    // returned. A layout and this class that disagree on ids therefore fail as soon as bind runs,
    // not later when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
