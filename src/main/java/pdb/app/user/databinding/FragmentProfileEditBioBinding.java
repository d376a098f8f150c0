/*
 * Holds the views of the bio-editing layout. bind looks up the top bar, the bio editor and the
 * length hint under the given view. If any of them is missing, it throws a NullPointerException
 * naming the layout. The given view itself is cast to LinearLayout and becomes the root.
 */
package pdb.app.user.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import pdb.app.base.wigets.AppTopBar;
import pdb.app.user.R;

/** The binding of fragment_profile_edit_bio: top bar, bio editor and its length hint. */
public final class FragmentProfileEditBioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppTopBar appTopBar;

  @NonNull
  public final EditText editBio;

  @NonNull
  public final TextView tvLengthHint;

  private FragmentProfileEditBioBinding(@NonNull LinearLayout rootView, @NonNull AppTopBar appTopBar,
      @NonNull EditText editBio, @NonNull TextView tvLengthHint) {
    this.rootView = rootView;
    this.appTopBar = appTopBar;
    this.editBio = editBio;
    this.tvLengthHint = tvLengthHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileEditBioBinding bind(@NonNull View rootView) {
    AppTopBar appTopBar = rootView.findViewById(R.id.appTopBar);
    EditText editBio = rootView.findViewById(R.id.editBio);
    TextView tvLengthHint = rootView.findViewById(R.id.tvLengthHint);
    // All three views are checked before the constructor runs, so the binding never holds a null
    // view.
    if (appTopBar == null || editBio == null || tvLengthHint == null) {
      throw new NullPointerException("Missing required view of fragment_profile_edit_bio");
    }
    // The cast throws ClassCastException when the view passed in is not the layout's LinearLayout
    // root.
    return new FragmentProfileEditBioBinding((LinearLayout) rootView, appTopBar, editBio, tvLengthHint);
  }
}
