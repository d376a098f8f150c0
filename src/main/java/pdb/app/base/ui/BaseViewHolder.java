package pdb.app.base.ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A holder of an app list: {@link #bindData} is its bind hook; a view given to
 * {@link #addOnClickView} (or {@link #setClickListener}) sends its taps to {@link #onItemClick}, which
 * passes them to the adapter when it is a {@link ClickHost}. Written in Java so Kotlin callers may
 * use both {@code context} and {@code getContext()}.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    /** An adapter that handles the taps of its holders' views. */
    public interface ClickHost {
        void onItemChildClick(@NonNull BaseViewHolder<?> holder, @NonNull View view, int position);

        default boolean onItemChildLongClick(@NonNull BaseViewHolder<?> holder, @NonNull View view, int position) {
            return false;
        }
    }

    @Nullable
    private final RecyclerView.Adapter<?> adapter;

    public BaseViewHolder(@NonNull View itemView, @Nullable RecyclerView.Adapter<?> adapter) {
        super(itemView);
        this.adapter = adapter;
    }

    @Nullable
    public RecyclerView.Adapter<?> getAdapter() {
        return adapter;
    }

    @NonNull
    public Context getContext() {
        return itemView.getContext();
    }

    public int getColor(@ColorRes int res) {
        return ContextCompat.getColor(getContext(), res);
    }

    /** Binds [data] at [position]; [payloads] is null on a full bind. */
    public void bindData(T data, int position, List<Object> payloads) {
    }

    /** A tap on a view given to {@link #addOnClickView}. */
    public void onItemClick(@NonNull View view, int position) {
        if (adapter instanceof ClickHost) ((ClickHost) adapter).onItemChildClick(this, view, position);
    }

    public void addOnClickView(@NonNull View view) {
        view.setOnClickListener(v -> {
            int position = getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) onItemClick(v, position);
        });
    }

    public void addOnLongClickView(@NonNull View view) {
        view.setOnLongClickListener(v -> {
            int position = getBindingAdapterPosition();
            return position != RecyclerView.NO_POSITION && adapter instanceof ClickHost
                    && ((ClickHost) adapter).onItemChildLongClick(this, v, position);
        });
    }

    public void setClickListener(@NonNull View view) {
        addOnClickView(view);
    }

    public void setupItemView(@NonNull View view) {
        addOnClickView(view);
    }
}
