package pdb.app.base.wigets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Shows its content, a loading spinner or an error text (tap to retry).
 */
public class StateLayout extends FrameLayout {
    private final ProgressBar loading;
    private final TextView error;
    private View content;
    private Runnable retry;

    public StateLayout(Context context) {
        this(context, null);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        error = new TextView(context);
        error.setVisibility(GONE);
        error.setGravity(Gravity.CENTER);
        error.setOnClickListener(v -> {
            if (retry != null) retry.run();
        });
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(error, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != loading && child != error) content = child;
        }
    }

    @Nullable
    public View getContentView() {
        return content;
    }

    @Nullable
    public View contentView() {
        return content;
    }

    @Nullable
    public View getContentViewOrNull() {
        return content;
    }

    /** Makes [views] the content (the first is the one shown), for a layout built in code. */
    public void setContentViews(View... views) {
        // Views already placed in a layout stay where they are.
        for (View v : views) if (v.getParent() == null) addView(v, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (views.length > 0) content = views[0];
    }

    public void setDefaultLoadingColor(int color) {
    }

    /** Shows a load's state: the spinner while loading, the retry text on error, else the content. */
    public void showState(@Nullable Object status) {
        String name = status == null ? "" : status.toString();
        if (name.endsWith("LOADING")) showLoading();
        else if (name.endsWith("ERROR")) showError(getContext().getString(pdb.app.wording.R.string.user_retry));
        else showContent();
    }

    public void setOnErrorRetryClick(Runnable action) {
        retry = action;
    }

    public void showLoading() {
        show(loading);
    }

    public void showContent() {
        show(content);
    }

    public void showError(String message) {
        error.setText(message);
        show(error);
    }

    private void show(View target) {
        for (View v : new View[]{loading, error, content}) {
            if (v != null) v.setVisibility(v == target ? VISIBLE : GONE);
        }
    }
}
