/*
 * Binds the community tab's layout to typed fields. inflate builds the view tree and hands it to
 * bind, which looks up each required child by id and returns the holder, or throws naming the
 * first id it could not find. The fields are set once in the private constructor, so instances
 * come only from inflate or bind.
 */
package pdb.app.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import pdb.app.base.wigets.AppTopBar;
import pdb.app.community.R;

/**
 * Holds the views of R.layout.fragment_home_community_tab: the top bar with the inner tabs, the pager and the new-post button with its pulse.
 */
public final class FragmentHomeCommunityTabBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;
    @NonNull
    public final AppTopBar appTopBar;
    @NonNull
    public final ViewPager2 viewPager;
    @NonNull
    public final View newPostPulse;
    @NonNull
    public final ImageView ivNewPost;

    private FragmentHomeCommunityTabBinding(@NonNull RelativeLayout rootView, @NonNull AppTopBar appTopBar, @NonNull ViewPager2 viewPager, @NonNull View newPostPulse, @NonNull ImageView ivNewPost) {
        this.rootView = rootView;
        this.appTopBar = appTopBar;
        this.viewPager = viewPager;
        this.newPostPulse = newPostPulse;
        this.ivNewPost = ivNewPost;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeCommunityTabBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is neither attached nor given layout params by a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomeCommunityTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached, so the parent only supplies layout params; when attachToParent is
        // true the root is added just below, before binding.
        View root = inflater.inflate(R.layout.fragment_home_community_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHomeCommunityTabBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets any failed lookup break out with id still holding the id that
        // failed. Lookups run in the order appTopBar, viewPager, newPostPulse, ivNewPost, so only
        // the first missing one is reported.
        missingId: {
            id = R.id.appTopBar;
            AppTopBar appTopBar = ViewBindings.findChildViewById(rootView, id);
            if (appTopBar == null) {
                break missingId;
            }
            id = R.id.viewPager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }
            id = R.id.newPostPulse;
            View newPostPulse = ViewBindings.findChildViewById(rootView, id);
            if (newPostPulse == null) {
                break missingId;
            }
            id = R.id.ivNewPost;
            ImageView ivNewPost = ViewBindings.findChildViewById(rootView, id);
            if (ivNewPost == null) {
                break missingId;
            }
            // The cast needs the layout's root to be a RelativeLayout; any other root type throws
            // ClassCastException here.
            return new FragmentHomeCommunityTabBinding((RelativeLayout) rootView, appTopBar, viewPager, newPostPulse, ivNewPost);
        }
        // Reached only after a lookup returned null; getResourceName turns the numeric id into its
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
