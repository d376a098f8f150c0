/*
 * Gives the story feed screen typed access to its views: the pager, action buttons, blur
 * backgrounds, reaction views, input panel and player overlays. Both inflate methods inflate the
 * feed layout and pass its root to bind. Bind resolves nineteen children by id and builds the
 * binding from them. The root, an IRLRootFrameLayout, is exposed twice: as rootView and as
 * frameRoot. These two fields always refer to the same object when the binding comes from bind. A
 * missing child makes bind throw instead of returning.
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
import androidx.viewpager2.widget.ViewPager2;

import pdb.app.base.ui.PDBImageView;
import pdb.app.base.wigets.BlurLightView;
import pdb.app.blur.view.BackdropVisualEffectView;
import pdb.app.user.R;
import pdb.app.user.irl.FeedIndicatorView;
import pdb.app.user.irl.FeedPlayerTouchDispatcherView;
import pdb.app.user.irl.PlayerOverlayActionView;
import pdb.app.user.irl.PlayerStatusView;
import pdb.app.user.irl.IRLRootFrameLayout;
import pdb.app.user.irl.ReactionActionView;
import pdb.app.user.irl.ReactionAnimationView;
import pdb.app.user.irl.feed.InputPanel;

public final class FragmentStoryFeedsBinding implements ViewBinding {
    /**
     * Returned by getRoot. Bind fills it by casting the view it receives, so that view must be an
     * IRLRootFrameLayout.
     */
    @NonNull
    public final IRLRootFrameLayout rootView;

    @NonNull
    public final ConstraintLayout actionLayout;

    @NonNull
    public final BackdropVisualEffectView bgCloseBlur;

    @NonNull
    public final BackdropVisualEffectView bgReactionBlur;

    @NonNull
    public final BlurLightView bgReactionLight;

    /**
     * Declared as plain View, so the lookup accepts a view of any class under this id without a
     * type mismatch.
     */
    @NonNull
    public final View bgReplyGradient;

    @NonNull
    public final InputPanel feedInputPanel;

    @NonNull
    public final LinearLayout feedTopBar;

    @NonNull
    public final ViewPager2 feedsPager;

    /**
     * Bind sets this to the root itself, not to a looked-up child, so it is the same object as
     * rootView.
     */
    @NonNull
    public final IRLRootFrameLayout frameRoot;

    @NonNull
    public final PDBImageView ivClose;

    @NonNull
    public final PDBImageView ivOptions;

    @NonNull
    public final ReactionActionView ivReaction;

    @NonNull
    public final PDBImageView ivReply;

    @NonNull
    public final PDBImageView ivRewind;

    @NonNull
    public final PDBImageView ivVolumeMute;

    @NonNull
    public final FeedPlayerTouchDispatcherView playerTouchParent;

    @NonNull
    public final ReactionAnimationView reactionAnimView;

    // The rewind overlay, the swipe progress and the feed's load state, which the feed code looks
    // up.
    @NonNull
    public final PlayerOverlayActionView swipeOverlay;

    @NonNull
    public final FeedIndicatorView swipeIndicator;

    @NonNull
    public final PlayerStatusView feedStatusView;

    /**
     * Assigns the arguments without checks. Bind passes the same object for rootView and
     * frameRoot; a direct caller may pass different views, and the two fields would then diverge.
     */
    public FragmentStoryFeedsBinding(@NonNull IRLRootFrameLayout rootView,
            @NonNull ConstraintLayout actionLayout, @NonNull BackdropVisualEffectView bgCloseBlur,
            @NonNull BackdropVisualEffectView bgReactionBlur, @NonNull BlurLightView bgReactionLight,
            @NonNull View bgReplyGradient, @NonNull InputPanel feedInputPanel, @NonNull LinearLayout feedTopBar,
            @NonNull ViewPager2 feedsPager, @NonNull IRLRootFrameLayout frameRoot,
            @NonNull PDBImageView ivClose, @NonNull PDBImageView ivOptions,
            @NonNull ReactionActionView ivReaction, @NonNull PDBImageView ivReply,
            @NonNull PDBImageView ivRewind, @NonNull PDBImageView ivVolumeMute,
            @NonNull FeedPlayerTouchDispatcherView playerTouchParent,
            @NonNull ReactionAnimationView reactionAnimView, @NonNull PlayerOverlayActionView swipeOverlay,
            @NonNull FeedIndicatorView swipeIndicator, @NonNull PlayerStatusView feedStatusView) {
        this.rootView = rootView;
        this.actionLayout = actionLayout;
        this.bgCloseBlur = bgCloseBlur;
        this.bgReactionBlur = bgReactionBlur;
        this.bgReactionLight = bgReactionLight;
        this.bgReplyGradient = bgReplyGradient;
        this.feedInputPanel = feedInputPanel;
        this.feedTopBar = feedTopBar;
        this.feedsPager = feedsPager;
        this.frameRoot = frameRoot;
        this.ivClose = ivClose;
        this.ivOptions = ivOptions;
        this.ivReaction = ivReaction;
        this.ivReply = ivReply;
        this.ivRewind = ivRewind;
        this.ivVolumeMute = ivVolumeMute;
        this.playerTouchParent = playerTouchParent;
        this.reactionAnimView = reactionAnimView;
        this.swipeOverlay = swipeOverlay;
        this.swipeIndicator = swipeIndicator;
        this.feedStatusView = feedStatusView;
    }

    @Override
    @NonNull
    public IRLRootFrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentStoryFeedsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflated root is attached manually afterwards, so the view passed to bind is the layout
     * root and never the parent.
     */
    @NonNull
    public static FragmentStoryFeedsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the inflater from returning parent. The parent argument still
        // supplies layout params for the new root.
        View root = inflater.inflate(R.layout.fragment_story_feeds, parent, false);
        // Calls addView on parent, so a true flag needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentStoryFeedsBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        // A failed lookup breaks out of this block with id set to the resource that was not found,
        // skipping the constructor. Lookups run in the written order, so if both ivClose and
        // ivReply are absent, only ivClose is reported.
        missingId: {
            id = R.id.actionLayout;
            // The lookup casts to the declared type, so a view of the wrong class under this id
            // throws ClassCastException rather than reaching the missing-id message.
            ConstraintLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
            if (actionLayout == null) {
                break missingId;
            }

            id = R.id.bgCloseBlur;
            BackdropVisualEffectView bgCloseBlur = ViewBindings.findChildViewById(rootView, id);
            if (bgCloseBlur == null) {
                break missingId;
            }

            id = R.id.bgReactionBlur;
            BackdropVisualEffectView bgReactionBlur = ViewBindings.findChildViewById(rootView, id);
            if (bgReactionBlur == null) {
                break missingId;
            }

            id = R.id.bgReactionLight;
            BlurLightView bgReactionLight = ViewBindings.findChildViewById(rootView, id);
            if (bgReactionLight == null) {
                break missingId;
            }

            id = R.id.bgReplyGradient;
            View bgReplyGradient = ViewBindings.findChildViewById(rootView, id);
            if (bgReplyGradient == null) {
                break missingId;
            }

            id = R.id.feedInputPanel;
            InputPanel feedInputPanel = ViewBindings.findChildViewById(rootView, id);
            if (feedInputPanel == null) {
                break missingId;
            }

            id = R.id.feedTopBar;
            LinearLayout feedTopBar = ViewBindings.findChildViewById(rootView, id);
            if (feedTopBar == null) {
                break missingId;
            }

            id = R.id.feedsPager;
            ViewPager2 feedsPager = ViewBindings.findChildViewById(rootView, id);
            if (feedsPager == null) {
                break missingId;
            }

            // The root is taken by cast rather than by id lookup, because a child search does not
            // return the root itself. It has no null check and cannot trigger the missing-id path.
            IRLRootFrameLayout frameRoot = (IRLRootFrameLayout) rootView;

            id = R.id.ivClose;
            PDBImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.ivOptions;
            PDBImageView ivOptions = ViewBindings.findChildViewById(rootView, id);
            if (ivOptions == null) {
                break missingId;
            }

            id = R.id.ivReaction;
            ReactionActionView ivReaction = ViewBindings.findChildViewById(rootView, id);
            if (ivReaction == null) {
                break missingId;
            }

            id = R.id.ivReply;
            PDBImageView ivReply = ViewBindings.findChildViewById(rootView, id);
            if (ivReply == null) {
                break missingId;
            }

            id = R.id.ivRewind;
            PDBImageView ivRewind = ViewBindings.findChildViewById(rootView, id);
            if (ivRewind == null) {
                break missingId;
            }

            id = R.id.ivVolumeMute;
            PDBImageView ivVolumeMute = ViewBindings.findChildViewById(rootView, id);
            if (ivVolumeMute == null) {
                break missingId;
            }

            id = R.id.playerTouchParent;
            FeedPlayerTouchDispatcherView playerTouchParent = ViewBindings.findChildViewById(rootView, id);
            if (playerTouchParent == null) {
                break missingId;
            }

            id = R.id.reactionAnimView;
            ReactionAnimationView reactionAnimView = ViewBindings.findChildViewById(rootView, id);
            if (reactionAnimView == null) {
                break missingId;
            }

            id = R.id.swipeOverlay;
            PlayerOverlayActionView swipeOverlay = ViewBindings.findChildViewById(rootView, id);
            if (swipeOverlay == null) {
                break missingId;
            }

            id = R.id.swipeIndicator;
            FeedIndicatorView swipeIndicator = ViewBindings.findChildViewById(rootView, id);
            if (swipeIndicator == null) {
                break missingId;
            }

            id = R.id.feedStatusView;
            PlayerStatusView feedStatusView = ViewBindings.findChildViewById(rootView, id);
            if (feedStatusView == null) {
                break missingId;
            }

            // Reached only when all nineteen lookups found a view. The root is cast again here, so
            // rootView and frameRoot end up as the same object.
            return new FragmentStoryFeedsBinding((IRLRootFrameLayout) rootView, actionLayout, bgCloseBlur,
                    bgReactionBlur, bgReactionLight, bgReplyGradient, feedInputPanel, feedTopBar, feedsPager,
                    frameRoot, ivClose, ivOptions, ivReaction, ivReply, ivRewind, ivVolumeMute, playerTouchParent,
                    reactionAnimView, swipeOverlay, swipeIndicator, feedStatusView);
        }
        // Turns the last attempted id into its package:type/name string for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        // Bind never returns null; a missing required view always ends in this exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
