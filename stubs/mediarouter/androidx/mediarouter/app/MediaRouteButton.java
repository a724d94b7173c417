// Stand-in for androidx.mediarouter (MediaRouteButton) in this SDK's build.
package androidx.mediarouter.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

/**
 * The cast button; the Cast stand-in's CastButtonFactory gives it its taps. It shows a plain dot
 * in place of the cast icon: grey, and blue while it is activated (casting).
 */
public class MediaRouteButton extends AppCompatImageButton {

    public MediaRouteButton(Context context) {
        super(context);
        showDot();
    }

    public MediaRouteButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        showDot();
    }

    public MediaRouteButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showDot();
    }

    private void showDot() {
        StateListDrawable icon = new StateListDrawable();
        icon.addState(new int[] {android.R.attr.state_activated}, dot(Color.rgb(0x42, 0xA5, 0xF5)));
        icon.addState(new int[0], dot(Color.rgb(0xBD, 0xBD, 0xBD)));
        setImageDrawable(icon);
    }

    private GradientDrawable dot(int color) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        int size = Math.round(18 * getResources().getDisplayMetrics().density);
        dot.setSize(size, size);
        return dot;
    }
}
