/*
 * Holds direct references to the views of the in-person feed preference screen, whose root is a
 * ConstraintLayout. The inflate overloads inflate the layout and feed the root to bind. bind looks
 * up each required child in a fixed order and either constructs the binding or throws, naming the
 * first id it could not find.
 */
package pdb.app.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.wigets.ActionCell;
import pdb.app.base.wigets.AppTopBar;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.base.wigets.StateLayout;
import pdb.app.user.R;

/**
 * Every field is final, so which view each field references never changes after construction.
 */
public final class FragmentIrlFeedPreferenceBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppTopBar appTopBar;

  @NonNull
  public final ActionCell datingAction;

  @NonNull
  public final ActionCell friendsAction;

  @NonNull
  public final ActionCell geoAction;

  @NonNull
  public final LinearLayout layoutMeetFriends;

  @NonNull
  public final PBDTextView meetFriendLabel;

  @NonNull
  public final PBDTextView meetFriendTips;

  @NonNull
  public final ActionCell openStatusAction;

  @NonNull
  public final PBDTextView openStatusLabel;

  @NonNull
  public final PBDTextView openStatusTips;

  @NonNull
  public final StateLayout stateLayout;

  /**
   * Stores references without checks. The many ActionCell and PBDTextView parameters sit side by
   * side, so the positional call in bind must keep exactly this order or views get silently
   * swapped.
   */
  public FragmentIrlFeedPreferenceBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppTopBar appTopBar, @NonNull ActionCell datingAction,
      @NonNull ActionCell friendsAction, @NonNull ActionCell geoAction,
      @NonNull LinearLayout layoutMeetFriends, @NonNull PBDTextView meetFriendLabel,
      @NonNull PBDTextView meetFriendTips, @NonNull ActionCell openStatusAction,
      @NonNull PBDTextView openStatusLabel, @NonNull PBDTextView openStatusTips,
      @NonNull StateLayout stateLayout) {
    this.rootView = rootView;
    this.appTopBar = appTopBar;
    this.datingAction = datingAction;
    this.friendsAction = friendsAction;
    this.geoAction = geoAction;
    this.layoutMeetFriends = layoutMeetFriends;
    this.meetFriendLabel = meetFriendLabel;
    this.meetFriendTips = meetFriendTips;
    this.openStatusAction = openStatusAction;
    this.openStatusLabel = openStatusLabel;
    this.openStatusTips = openStatusTips;
    this.stateLayout = stateLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIrlFeedPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only for layout params, so inflate returns the layout's own root.
   * attachToParent set to true then needs a non-null parent for the manual addView.
   */
  @NonNull
  public static FragmentIrlFeedPreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_irl_feed_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout, or the final cast throws. Unlike the profile binding, no
   * field here comes from the root itself, so every field is found by a child lookup.
   */
  @NonNull
  public static FragmentIrlFeedPreferenceBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    // A failed check breaks with id still set to the id just tried. For example, if appTopBar is
    // found but datingAction is not, the message names datingAction.
    missingId: {
      id = R.id.appTopBar;
      AppTopBar appTopBar = ViewBindings.findChildViewById(rootView, id);
      if (appTopBar == null) {
        break missingId;
      }

      id = R.id.datingAction;
      ActionCell datingAction = ViewBindings.findChildViewById(rootView, id);
      if (datingAction == null) {
        break missingId;
      }

      id = R.id.friendsAction;
      ActionCell friendsAction = ViewBindings.findChildViewById(rootView, id);
      if (friendsAction == null) {
        break missingId;
      }

      id = R.id.geoAction;
      ActionCell geoAction = ViewBindings.findChildViewById(rootView, id);
      if (geoAction == null) {
        break missingId;
      }

      id = R.id.layoutMeetFriends;
      LinearLayout layoutMeetFriends = ViewBindings.findChildViewById(rootView, id);
      if (layoutMeetFriends == null) {
        break missingId;
      }

      id = R.id.meetFriendLabel;
      PBDTextView meetFriendLabel = ViewBindings.findChildViewById(rootView, id);
      if (meetFriendLabel == null) {
        break missingId;
      }

      id = R.id.meetFriendTips;
      PBDTextView meetFriendTips = ViewBindings.findChildViewById(rootView, id);
      if (meetFriendTips == null) {
        break missingId;
      }

      id = R.id.openStatusAction;
      ActionCell openStatusAction = ViewBindings.findChildViewById(rootView, id);
      if (openStatusAction == null) {
        break missingId;
      }

      id = R.id.openStatusLabel;
      PBDTextView openStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (openStatusLabel == null) {
        break missingId;
      }

      id = R.id.openStatusTips;
      PBDTextView openStatusTips = ViewBindings.findChildViewById(rootView, id);
      if (openStatusTips == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast of rootView supplies the root
      // field.
      return new FragmentIrlFeedPreferenceBinding((ConstraintLayout) rootView, appTopBar,
          datingAction, friendsAction, geoAction, layoutMeetFriends, meetFriendLabel,
          meetFriendTips, openStatusAction, openStatusLabel, openStatusTips, stateLayout);
    }
    // Converts the numeric id into its resource name, so the exception text identifies the absent
    // layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
