// Stand-in for TopSnackbar (com.androidadvance.topsnackbar) in this SDK's build.
package com.androidadvance.topsnackbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message bar that slides in at the top of a FrameLayout (such as android.R.id.content), stays
 * for the given time and slides out again. Its view is a LinearLayout holding the message
 * (R.id.snackbar_text) and an action button (R.id.snackbar_action, hidden while no action is set).
 */
public final class TSnackbar {
    /** Durations here are in milliseconds. */
    public static final int LENGTH_LONG = 2750;
    private static final long ANIMATION_MS = 250;

    private final ViewGroup parent;
    private final LinearLayout view;
    private final Button actionView;
    private final int duration;

    private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        Context context = parent.getContext();
        int padding = dp(16);

        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(0xFF323232);
        view.setPadding(padding, dp(14), padding, dp(14));

        TextView messageView = new TextView(context);
        messageView.setId(R.id.snackbar_text);
        messageView.setText(text);
        messageView.setTextColor(Color.WHITE);
        messageView.setMaxLines(2);
        view.addView(messageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        actionView = new Button(context);
        actionView.setId(R.id.snackbar_action);
        actionView.setVisibility(View.GONE);
        view.addView(actionView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** A bar for the FrameLayout at or above view. */
    public static TSnackbar make(View view, CharSequence text, int duration) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof FrameLayout) return new TSnackbar((ViewGroup) v, text, duration);
        }
        throw new IllegalArgumentException("No FrameLayout found at or above the given view.");
    }

    public TSnackbar setActionTextColor(int color) {
        actionView.setTextColor(color);
        return this;
    }

    public View getView() {
        return view;
    }

    public void show() {
        parent.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        view.post(() -> {
            view.setTranslationY(-view.getHeight());
            view.animate().translationY(0f).setDuration(ANIMATION_MS).start();
        });
        view.postDelayed(() -> view.animate().translationY(-view.getHeight()).setDuration(ANIMATION_MS)
                .withEndAction(() -> parent.removeView(view)).start(), duration);
    }

    private static int dp(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
