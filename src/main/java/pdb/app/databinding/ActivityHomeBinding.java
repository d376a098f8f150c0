package pdb.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pdb.app.R;
import pdb.app.base.wigets.LottieBottomNavBar;

/**
 * Holds the views of R.layout.activity_home: the tab container, the divider and the bottom bar.
 */
public final class ActivityHomeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final View divider;
    @NonNull
    public final LottieBottomNavBar homeBottomNavView;

    private ActivityHomeBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout container,
            @NonNull View divider, @NonNull LottieBottomNavBar homeBottomNavView) {
        this.rootView = rootView;
        this.container = container;
        this.divider = divider;
        this.homeBottomNavView = homeBottomNavView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHomeBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }
            id = R.id.homeBottomNavView;
            LottieBottomNavBar homeBottomNavView = ViewBindings.findChildViewById(rootView, id);
            if (homeBottomNavView == null) {
                break missingId;
            }
            return new ActivityHomeBinding((LinearLayout) rootView, container, divider, homeBottomNavView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
