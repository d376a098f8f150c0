/*
 * Holds references to the views of the item_profile_feed layout, whose root is a NestedScrollView.
 * inflate builds the tree and passes the root to bind, which looks up eight required children in a
 * fixed order and hands them to the constructor. Any missing ID ends the bind with an exception
 * naming it, so every field of a returned instance is set.
 */
package pdb.app.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import pdb.app.user.R;
import pdb.app.user.irl.FeedIndicatorView;
import pdb.app.user.irl.FeedPlayerTouchEventView;
import pdb.app.user.irl.IRLBottomMask;
import pdb.app.user.irl.IRLBottomUserInfoView;
import pdb.app.user.irl.IRLUserMoreInfoView;
import pdb.app.user.irl.PlayerStatusView;

public final class ItemProfileFeedBinding implements ViewBinding {
  /**
   * Uses the fully qualified NestedScrollView name, the same class imported above; bind casts its
   * argument to it, so a layout with any other root class fails there.
   */
  @NonNull
  public final androidx.core.widget.NestedScrollView rootView;

  @NonNull
  public final IRLBottomMask bottomMask;

  @NonNull
  public final ConstraintLayout contentRoot;

  /**
   * Bound from R.id.indicator, not from an ID named feedIndicator; keep both names in mind when
   * editing the layout.
   */
  @NonNull
  public final FeedIndicatorView feedIndicator;

  @NonNull
  public final IRLUserMoreInfoView moreInfoView;

  @NonNull
  public final PlayerStatusView playerStatusView;

  @NonNull
  public final FeedPlayerTouchEventView playerTouchEventView;

  @NonNull
  public final IRLBottomUserInfoView playerUserInfoView;

  @NonNull
  public final ViewPager2 profilePager;

  public ItemProfileFeedBinding(@NonNull androidx.core.widget.NestedScrollView rootView,
      @NonNull IRLBottomMask bottomMask, @NonNull ConstraintLayout contentRoot,
      @NonNull FeedIndicatorView feedIndicator, @NonNull IRLUserMoreInfoView moreInfoView,
      @NonNull PlayerStatusView playerStatusView,
      @NonNull FeedPlayerTouchEventView playerTouchEventView,
      @NonNull IRLBottomUserInfoView playerUserInfoView, @NonNull ViewPager2 profilePager) {
    this.rootView = rootView;
    this.bottomMask = bottomMask;
    this.contentRoot = contentRoot;
    this.feedIndicator = feedIndicator;
    this.moreInfoView = moreInfoView;
    this.playerStatusView = playerStatusView;
    this.playerTouchEventView = playerTouchEventView;
    this.playerUserInfoView = playerUserInfoView;
    this.profilePager = profilePager;
  }

  @Override
  @NonNull
  public androidx.core.widget.NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProfileFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProfileFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the parent is used only for layout params; attaching happens next, and it
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_profile_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProfileFeedBinding bind(@NonNull View rootView) {
    int id;
    // On any null lookup the break skips the return and id keeps the ID that failed. For example,
    // a layout without profilePager gets through the first seven lookups and reports
    // R.id.profilePager's resource name.
    missingId: {
      id = R.id.bottomMask;
      IRLBottomMask bottomMask = ViewBindings.findChildViewById(rootView, id);
      if (bottomMask == null) {
        break missingId;
      }

      id = R.id.contentRoot;
      ConstraintLayout contentRoot = ViewBindings.findChildViewById(rootView, id);
      if (contentRoot == null) {
        break missingId;
      }

      id = R.id.indicator;
      FeedIndicatorView feedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (feedIndicator == null) {
        break missingId;
      }

      id = R.id.moreInfoView;
      IRLUserMoreInfoView moreInfoView = ViewBindings.findChildViewById(rootView, id);
      if (moreInfoView == null) {
        break missingId;
      }

      id = R.id.playerStatusView;
      PlayerStatusView playerStatusView = ViewBindings.findChildViewById(rootView, id);
      if (playerStatusView == null) {
        break missingId;
      }

      id = R.id.playerTouchEventView;
      FeedPlayerTouchEventView playerTouchEventView = ViewBindings.findChildViewById(rootView, id);
      if (playerTouchEventView == null) {
        break missingId;
      }

      id = R.id.playerUserInfoView;
      IRLBottomUserInfoView playerUserInfoView = ViewBindings.findChildViewById(rootView, id);
      if (playerUserInfoView == null) {
        break missingId;
      }

      id = R.id.profilePager;
      ViewPager2 profilePager = ViewBindings.findChildViewById(rootView, id);
      if (profilePager == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the cast throws ClassCastException if
      // rootView is not a NestedScrollView.
      return new ItemProfileFeedBinding((androidx.core.widget.NestedScrollView) rootView, bottomMask,
          contentRoot, feedIndicator, moreInfoView, playerStatusView, playerTouchEventView,
          playerUserInfoView, profilePager);
    }
    // Builds the message from the failed ID's resource name and throws NullPointerException
    // instead of returning a binding with a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
