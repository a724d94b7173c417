// Stand-in for PageIndicatorView (com.rd) in this SDK's build.
package com.rd;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rd.utils.DensityUtils;

/**
 * One dot per page of the ViewPager named by app:piv_viewPager, the selected page's dot filled
 * white and the others faint.
 */
public class PageIndicatorView extends View {
    private static final int SELECTED_COLOR = 0xFFFFFFFF;
    private static final int UNSELECTED_COLOR = 0x66FFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius = DensityUtils.dpToPx(4);
    private final int spacing = DensityUtils.dpToPx(8);
    private final int viewPagerId;
    private ViewPager viewPager;
    private PagerAdapter adapter;
    private int count;
    private int selection;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }
    };

    /**
     * A page change here just redraws the dots at once, while the published view can animate the
     * move from one dot to the next; this stub never animates.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            refresh();
        }
    };

    private final ViewPager.OnAdapterChangeListener adapterListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(@NonNull ViewPager pager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
            watchAdapter(newAdapter);
        }
    };

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only piv_viewPager is read here; the published view also takes its dot colours, radius,
        // spacing, count and animation from piv_ attributes, which this stub ignores in favour of
        // the fixed values above.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageIndicatorView, defStyleAttr, 0);
        viewPagerId = a.getResourceId(R.styleable.PageIndicatorView_piv_viewPager, NO_ID);
        a.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPagerId == NO_ID) return;
        for (ViewParent parent = getParent(); parent instanceof View; parent = parent.getParent()) {
            View found = ((View) parent).findViewById(viewPagerId);
            if (found instanceof ViewPager) {
                viewPager = (ViewPager) found;
                viewPager.addOnPageChangeListener(pageListener);
                viewPager.addOnAdapterChangeListener(adapterListener);
                watchAdapter(viewPager.getAdapter());
                return;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
            viewPager.removeOnAdapterChangeListener(adapterListener);
            watchAdapter(null);
            viewPager = null;
        }
        super.onDetachedFromWindow();
    }

    private void watchAdapter(@Nullable PagerAdapter newAdapter) {
        if (adapter != null) adapter.unregisterDataSetObserver(dataObserver);
        adapter = newAdapter;
        if (adapter != null) adapter.registerDataSetObserver(dataObserver);
        refresh();
    }

    private void refresh() {
        int newCount = adapter == null ? 0 : adapter.getCount();
        selection = viewPager == null ? 0 : viewPager.getCurrentItem();
        if (newCount != count) {
            count = newCount;
            requestLayout();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + Math.max(0, count * 2 * radius + (count - 1) * spacing);
        int height = getPaddingTop() + getPaddingBottom() + 2 * radius;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count == 0) return;
        float dotsWidth = count * 2 * radius + (count - 1) * spacing;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - dotsWidth) / 2f + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? SELECTED_COLOR : UNSELECTED_COLOR);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + spacing;
        }
    }
}
