package pdb.app.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pdb.app.community.R;

/**
 * Holds the views of R.layout.item_board_with_unread (a board of the boards row).
 */
public final class ItemBoardWithUnreadBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final ImageView ivCover;
    @NonNull
    public final View maskOverlay;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvUnreadCount;

    private ItemBoardWithUnreadBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivCover, @NonNull View maskOverlay, @NonNull TextView tvName, @NonNull TextView tvUnreadCount) {
        this.rootView = rootView;
        this.ivCover = ivCover;
        this.maskOverlay = maskOverlay;
        this.tvName = tvName;
        this.tvUnreadCount = tvUnreadCount;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemBoardWithUnreadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBoardWithUnreadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_board_with_unread, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBoardWithUnreadBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.ivCover;
            ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
            if (ivCover == null) {
                break missingId;
            }
            id = R.id.maskOverlay;
            View maskOverlay = ViewBindings.findChildViewById(rootView, id);
            if (maskOverlay == null) {
                break missingId;
            }
            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }
            id = R.id.tvUnreadCount;
            TextView tvUnreadCount = ViewBindings.findChildViewById(rootView, id);
            if (tvUnreadCount == null) {
                break missingId;
            }
            return new ItemBoardWithUnreadBinding((FrameLayout) rootView, ivCover, maskOverlay, tvName, tvUnreadCount);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
