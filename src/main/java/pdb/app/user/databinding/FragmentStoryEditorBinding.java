/*
 * Holds typed references to the views of the story editor layout, so fragment code can reach them
 * without repeated lookups. Callers either inflate the layout through one of the two inflate
 * methods or pass an already inflated root to bind. Both paths end in bind, which resolves
 * eighteen child views by id and hands them, with the root, to the constructor. The resulting
 * object only stores these references and keeps no other state. The root must be a
 * ConstraintLayout and every listed id must exist beneath it, or bind throws.
 */
package pdb.app.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.ui.PDBImageView;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.user.R;
import pdb.app.user.irl.PlayerStatusView;
import pdb.app.user.irl.editor.widgets.StoryEditorDisplay;
import pdb.app.user.irl.editor.widgets.StoryEditorPanelView;
import pdb.app.user.irl.editor.widgets.StoryMaskEditorView;

public final class FragmentStoryEditorBinding implements ViewBinding {
    /**
     * The layout's own root view. It is the same object passed to bind, cast to ConstraintLayout,
     * and getRoot returns it.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Barrier bottomBarrier;

    @NonNull
    public final Space bottomSafeSpace;

    @NonNull
    public final LinearLayout displayContent;

    @NonNull
    public final NestedScrollView displayScroller;

    @NonNull
    public final FrameLayout editorContainer;

    @NonNull
    public final LinearLayout feedTopBar;

    @NonNull
    public final PDBImageView ivOptions;

    @NonNull
    public final PDBImageView ivVolumeMute;

    @NonNull
    public final PlayerStatusView playerStatusView;

    @NonNull
    public final StoryEditorDisplay storyEditorDisplay;

    @NonNull
    public final StoryEditorPanelView storyEditorPanel;

    @NonNull
    public final StoryMaskEditorView storyMaskEditor;

    @NonNull
    public final PBDTextView tvBack;

    @NonNull
    public final PBDTextView tvDone;

    @NonNull
    public final PBDTextView tvPromptTab;

    @NonNull
    public final PBDTextView tvStyleTab;

    @NonNull
    public final PBDTextView tvTitle;

    @NonNull
    public final LinearLayout viewPanelTabs;

    /**
     * Stores each argument as given, with no checks. Only bind guarantees that every view was
     * actually found under the root, so a direct caller must supply non-null views itself.
     */
    public FragmentStoryEditorBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier bottomBarrier,
            @NonNull Space bottomSafeSpace, @NonNull LinearLayout displayContent,
            @NonNull NestedScrollView displayScroller, @NonNull FrameLayout editorContainer,
            @NonNull LinearLayout feedTopBar, @NonNull PDBImageView ivOptions, @NonNull PDBImageView ivVolumeMute,
            @NonNull PlayerStatusView playerStatusView, @NonNull StoryEditorDisplay storyEditorDisplay,
            @NonNull StoryEditorPanelView storyEditorPanel, @NonNull StoryMaskEditorView storyMaskEditor,
            @NonNull PBDTextView tvBack, @NonNull PBDTextView tvDone, @NonNull PBDTextView tvPromptTab,
            @NonNull PBDTextView tvStyleTab, @NonNull PBDTextView tvTitle, @NonNull LinearLayout viewPanelTabs) {
        this.rootView = rootView;
        this.bottomBarrier = bottomBarrier;
        this.bottomSafeSpace = bottomSafeSpace;
        this.displayContent = displayContent;
        this.displayScroller = displayScroller;
        this.editorContainer = editorContainer;
        this.feedTopBar = feedTopBar;
        this.ivOptions = ivOptions;
        this.ivVolumeMute = ivVolumeMute;
        this.playerStatusView = playerStatusView;
        this.storyEditorDisplay = storyEditorDisplay;
        this.storyEditorPanel = storyEditorPanel;
        this.storyMaskEditor = storyMaskEditor;
        this.tvBack = tvBack;
        this.tvDone = tvDone;
        this.tvPromptTab = tvPromptTab;
        this.tvStyleTab = tvStyleTab;
        this.tvTitle = tvTitle;
        this.viewPanelTabs = viewPanelTabs;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so the root gets no layout params from a container and is left
     * unattached for the caller to add later.
     */
    @NonNull
    public static FragmentStoryEditorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentStoryEditorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attachToRoot false the inflater returns the layout's own root, which bind can cast;
        // with true it would return parent instead. Parent is still passed so the root's layout
        // params are generated for that container.
        View root = inflater.inflate(R.layout.fragment_story_editor, parent, false);
        // Attaching here, after inflation, keeps the binding wrapped around the layout root rather
        // than the parent. Because addView is called on parent, a true flag needs a non-null
        // parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentStoryEditorBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        // Each break leaves this block with id still holding the lookup that failed, skipping the
        // constructor and falling through to the throw. For example, if bottomBarrier is found but
        // bottomSafeSpace is not, id equals R.id.bottomSafeSpace when the break runs, and none of
        // the later ids are tried.
        missingId: {
            id = R.id.bottomBarrier;
            // The generic lookup casts its result to the declared variable type. A view of another
            // class under this id therefore fails with ClassCastException here instead of being
            // reported as missing.
            Barrier bottomBarrier = ViewBindings.findChildViewById(rootView, id);
            if (bottomBarrier == null) {
                break missingId;
            }

            id = R.id.bottomSafeSpace;
            Space bottomSafeSpace = ViewBindings.findChildViewById(rootView, id);
            if (bottomSafeSpace == null) {
                break missingId;
            }

            id = R.id.displayContent;
            LinearLayout displayContent = ViewBindings.findChildViewById(rootView, id);
            if (displayContent == null) {
                break missingId;
            }

            id = R.id.displayScroller;
            NestedScrollView displayScroller = ViewBindings.findChildViewById(rootView, id);
            if (displayScroller == null) {
                break missingId;
            }

            id = R.id.editorContainer;
            FrameLayout editorContainer = ViewBindings.findChildViewById(rootView, id);
            if (editorContainer == null) {
                break missingId;
            }

            id = R.id.feedTopBar;
            LinearLayout feedTopBar = ViewBindings.findChildViewById(rootView, id);
            if (feedTopBar == null) {
                break missingId;
            }

            id = R.id.ivOptions;
            PDBImageView ivOptions = ViewBindings.findChildViewById(rootView, id);
            if (ivOptions == null) {
                break missingId;
            }

            id = R.id.ivVolumeMute;
            PDBImageView ivVolumeMute = ViewBindings.findChildViewById(rootView, id);
            if (ivVolumeMute == null) {
                break missingId;
            }

            id = R.id.playerStatusView;
            PlayerStatusView playerStatusView = ViewBindings.findChildViewById(rootView, id);
            if (playerStatusView == null) {
                break missingId;
            }

            id = R.id.storyEditorDisplay;
            StoryEditorDisplay storyEditorDisplay = ViewBindings.findChildViewById(rootView, id);
            if (storyEditorDisplay == null) {
                break missingId;
            }

            id = R.id.storyEditorPanel;
            StoryEditorPanelView storyEditorPanel = ViewBindings.findChildViewById(rootView, id);
            if (storyEditorPanel == null) {
                break missingId;
            }

            id = R.id.storyMaskEditor;
            StoryMaskEditorView storyMaskEditor = ViewBindings.findChildViewById(rootView, id);
            if (storyMaskEditor == null) {
                break missingId;
            }

            id = R.id.tvBack;
            PBDTextView tvBack = ViewBindings.findChildViewById(rootView, id);
            if (tvBack == null) {
                break missingId;
            }

            id = R.id.tvDone;
            PBDTextView tvDone = ViewBindings.findChildViewById(rootView, id);
            if (tvDone == null) {
                break missingId;
            }

            id = R.id.tvPromptTab;
            PBDTextView tvPromptTab = ViewBindings.findChildViewById(rootView, id);
            if (tvPromptTab == null) {
                break missingId;
            }

            id = R.id.tvStyleTab;
            PBDTextView tvStyleTab = ViewBindings.findChildViewById(rootView, id);
            if (tvStyleTab == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            PBDTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.viewPanelTabs;
            LinearLayout viewPanelTabs = ViewBindings.findChildViewById(rootView, id);
            if (viewPanelTabs == null) {
                break missingId;
            }

            // Reached only after all eighteen lookups return views. The cast requires the root to
            // be a ConstraintLayout, or ClassCastException is thrown.
            return new FragmentStoryEditorBinding((ConstraintLayout) rootView, bottomBarrier, bottomSafeSpace,
                    displayContent, displayScroller, editorContainer, feedTopBar, ivOptions, ivVolumeMute,
                    playerStatusView, storyEditorDisplay, storyEditorPanel, storyMaskEditor, tvBack, tvDone,
                    tvPromptTab, tvStyleTab, tvTitle, viewPanelTabs);
        }
        // Converts the numeric id into its package:type/name form, so the message names the layout
        // entry rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Bind either returns a fully populated binding or throws, and never returns null or a
        // partial object.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
