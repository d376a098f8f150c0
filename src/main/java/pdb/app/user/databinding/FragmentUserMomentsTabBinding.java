/*
 * bind expects the layout's root itself. It finds the list under that root, throws a
 * NullPointerException naming rv when the list is absent, and casts the root to
 * SwipeRefreshLayout.
 */
package pdb.app.user.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import pdb.app.user.R;

/** The binding of fragment_user_moments_tab: the moments list under pull-to-refresh. */
public final class FragmentUserMomentsTabBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView rv;

  private FragmentUserMomentsTabBinding(@NonNull SwipeRefreshLayout rootView, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.rv = rv;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserMomentsTabBinding bind(@NonNull View rootView) {
    RecyclerView rv = rootView.findViewById(R.id.rv);
    if (rv == null) {
      throw new NullPointerException("Missing required view with ID: rv");
    }
    // A root of any other type fails this cast with ClassCastException.
    return new FragmentUserMomentsTabBinding((SwipeRefreshLayout) rootView, rv);
  }
}
