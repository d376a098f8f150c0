/*
 * Binds the explore tile's layout. inflate builds the view tree and passes it to bind, which finds
 * the cover image by id and wraps it together with the root, throwing with the id's resource name
 * if it is absent.
 */
package pdb.app.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pdb.app.community.R;

/**
 * Holds the views of R.layout.item_board_explore (the explore tile of the boards row).
 */
public final class ItemBoardExploreBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final ImageView ivCover;

    private ItemBoardExploreBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivCover) {
        this.rootView = rootView;
        this.ivCover = ivCover;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemBoardExploreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBoardExploreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached, so the parent only supplies layout params; the root is added
        // afterwards only when attachToParent is true.
        View root = inflater.inflate(R.layout.item_board_explore, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBoardExploreBinding bind(@NonNull View rootView) {
        int id;
        // One child is required, so the labelled block has a single exit: a missing ivCover breaks
        // out to the throw below.
        missingId: {
            id = R.id.ivCover;
            ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
            if (ivCover == null) {
                break missingId;
            }
            // The root must be a FrameLayout for this cast to succeed.
            return new ItemBoardExploreBinding((FrameLayout) rootView, ivCover);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
