// Stand-in for ReadMoreTextView (com.borjabravo.readmoretextview) in this SDK's build.
package com.borjabravo.readmoretextview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that shows its text cut to trimLines lines (trim mode 0) or to 240 characters
 * (any other mode), followed by "… Read more"; tapping "Read more" shows the whole text.
 */
public class ReadMoreTextView extends AppCompatTextView {
    private static final String ELLIPSIS = "… ";
    private static final String READ_MORE = "Read more";
    private static final int TRIM_LENGTH = 240;

    private CharSequence fullText;
    private boolean expanded;
    private boolean trimming;
    private int trimMode;
    private int trimLines = 2;

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public ReadMoreTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * The attrs set no trim settings here, unlike the published view, which reads the trim mode,
     * line count, trim length and the link texts from XML; this stub's length stays fixed at 240.
     */
    public ReadMoreTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMovementMethod(LinkMovementMethod.getInstance());
        applyTrim();
    }

    public void setTrimMode(int trimMode) {
        this.trimMode = trimMode;
        applyTrim();
    }

    public void setTrimLines(int trimLines) {
        this.trimLines = trimLines;
        applyTrim();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (trimming) {
            super.setText(text, type);
            return;
        }
        // TextView's constructor calls this before the fields above are set.
        fullText = text;
        expanded = false;
        super.setText(text, type);
        if (trimLines > 0) applyTrim();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) post(this::applyTrim);
    }

    private void applyTrim() {
        if (fullText == null) return;
        CharSequence shown = fullText;
        if (!expanded) {
            int end = trimMode == 0 ? lineTrimEnd() : TRIM_LENGTH;
            if (end >= 0 && end < fullText.length()) shown = withReadMore(fullText.subSequence(0, end));
        }
        trimming = true;
        setText(shown);
        trimming = false;
    }

    /**
     * Where to cut so that the text and "… Read more" fit in trimLines lines; -1 when the whole text
     * fits or the width is not known yet.
     */
    private int lineTrimEnd() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width <= 0 || trimLines <= 0) return -1;
        StaticLayout layout = StaticLayout.Builder.obtain(fullText, 0, fullText.length(), getPaint(), width)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
        if (layout.getLineCount() <= trimLines) return -1;
        int lineEnd = layout.getLineEnd(trimLines - 1);
        return Math.max(layout.getLineStart(trimLines - 1), lineEnd - ELLIPSIS.length() - READ_MORE.length() - 1);
    }

    private CharSequence withReadMore(CharSequence head) {
        SpannableStringBuilder text = new SpannableStringBuilder(head).append(ELLIPSIS);
        int start = text.length();
        text.append(READ_MORE);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Expanding cannot be undone in this stub, as the full text gets no link to
                // collapse it, whereas the published view can show such a link after expanding.
                expanded = true;
                applyTrim();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint paint) {
                paint.setColor(getCurrentTextColor());
                paint.setFakeBoldText(true);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
