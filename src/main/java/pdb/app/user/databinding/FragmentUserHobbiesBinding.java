/*
 * Binds the user hobbies layout to typed fields: a top bar and two action cells under a
 * LinearLayout root. The inflate methods inflate the layout and delegate to bind. Bind finds the
 * three children by id and passes them to the constructor, or throws naming the first one that is
 * absent.
 */
package pdb.app.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.wigets.ActionCell;
import pdb.app.base.wigets.AppTopBar;
import pdb.app.user.R;

public final class FragmentUserHobbiesBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final AppTopBar appTopBar;

    @NonNull
    public final ActionCell profileAction;

    @NonNull
    public final ActionCell subcategoryAction;

    /**
     * Stores the references without checks; only bind verifies that they were found.
     */
    public FragmentUserHobbiesBinding(@NonNull LinearLayout rootView, @NonNull AppTopBar appTopBar,
            @NonNull ActionCell profileAction, @NonNull ActionCell subcategoryAction) {
        this.rootView = rootView;
        this.appTopBar = appTopBar;
        this.profileAction = profileAction;
        this.subcategoryAction = subcategoryAction;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentUserHobbiesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentUserHobbiesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so the returned view is the layout's own root, which bind casts to
        // LinearLayout. The parent, when given, only supplies layout params at this step.
        View root = inflater.inflate(R.layout.fragment_user_hobbies, parent, false);
        // A true flag calls addView on parent, so parent must then be non-null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentUserHobbiesBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        // Breaking out keeps id at the failed lookup. For example, if appTopBar is found but
        // profileAction is not, the error names profileAction and subcategoryAction is never
        // checked.
        missingId: {
            id = R.id.appTopBar;
            AppTopBar appTopBar = ViewBindings.findChildViewById(rootView, id);
            if (appTopBar == null) {
                break missingId;
            }

            id = R.id.profileAction;
            ActionCell profileAction = ViewBindings.findChildViewById(rootView, id);
            if (profileAction == null) {
                break missingId;
            }

            id = R.id.subcategoryAction;
            ActionCell subcategoryAction = ViewBindings.findChildViewById(rootView, id);
            if (subcategoryAction == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new FragmentUserHobbiesBinding((LinearLayout) rootView, appTopBar, profileAction,
                    subcategoryAction);
        }
        // Resolves the failed id to its resource name for the thrown message, so bind never
        // returns null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
