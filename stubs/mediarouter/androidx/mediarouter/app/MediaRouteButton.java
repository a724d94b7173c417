// Stand-in for androidx.mediarouter (MediaRouteButton) in this SDK's build.
package androidx.mediarouter.app;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

/** The cast button; there are no cast devices to find here, so a tap offers none. */
public class MediaRouteButton extends AppCompatImageButton {

    public MediaRouteButton(Context context) {
        super(context);
    }

    public MediaRouteButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaRouteButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
