package pdb.app.base.wigets;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import android.text.SpannableStringBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The app's text view, with a font weight (100..900) that Kotlin sets as {@code fontWeight}.
 */
public class PBDTextView extends AppCompatTextView {
    private int fontWeight = 400;

    public PBDTextView(Context context) {
        this(context, null);
    }

    public PBDTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public int getFontWeight() {
        return fontWeight;
    }

    public void setFontWeight(int weight) {
        fontWeight = weight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setTypeface(Typeface.create(Typeface.DEFAULT, weight, false));
        } else {
            setTypeface(Typeface.DEFAULT, weight >= 600 ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    /** The same builder as {@link SpanBuilder}, whose callback takes no receiver. */
    public static class SpannableBuilder extends SpannableStringBuilder {
        public SpannableBuilder(kotlin.jvm.functions.Function0<Unit> init) {
            init.invoke();
        }
    }

    /** A spannable text built by {@code init}. */
    public static class SpanBuilder extends SpannableStringBuilder {
        public SpanBuilder(Function1<SpanBuilder, Unit> init) {
            init.invoke(this);
        }

        public int indexOf(String text) {
            return toString().indexOf(text);
        }
    }
}
