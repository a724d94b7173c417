// Stand-in for the DiscreteScrollView library (com.yarolegovich.discretescrollview) in this SDK's build.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal RecyclerView that brings one item to its centre (the current item), lets the item
 * transformer shape the others by their distance from the centre, and tells listeners when the
 * current item changes: after a scroll settles, and after each change of the adapter's data.
 */
public class DiscreteScrollView extends RecyclerView {

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    private final LinearLayoutManager layoutManager;
    private final List<OnItemChangedListener<ViewHolder>> itemChangedListeners = new ArrayList<>();
    private SnapHelper snapHelper;
    private ScaleTransformer itemTransformer;
    private int currentItem = NO_POSITION;
    private boolean dataChanged;
    private boolean correcting;
    private int pendingPosition = NO_POSITION;

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override public void onChanged() { dataChanged = true; }
        @Override public void onItemRangeInserted(int positionStart, int itemCount) { dataChanged = true; }
        @Override public void onItemRangeRemoved(int positionStart, int itemCount) { dataChanged = true; }
        @Override public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) { dataChanged = true; }
    };

    private final Runnable settleRunnable = this::settle;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The library lays items out with its own DiscreteScrollLayoutManager, but this stub uses
        // a plain LinearLayoutManager, whose smooth scrolls aim the target's centre at the list's
        // centre while a SnapHelper does the snapping.
        layoutManager = new LinearLayoutManager(context, HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView view, State state, int position) {
                LinearSmoothScroller scroller = new LinearSmoothScroller(view.getContext()) {
                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
                    }
                };
                scroller.setTargetPosition(position);
                startSmoothScroll(scroller);
            }
        };
        setLayoutManager(layoutManager);
        addItemDecoration(new EdgeDecoration());
        setSlideOnFling(false);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_DRAGGING) correcting = false;
                if (newState == SCROLL_STATE_IDLE) settle();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                applyItemTransformer();
            }
        });
    }

    /**
     * This stub's DSVOrientation has only HORIZONTAL, while the library's also offers VERTICAL;
     * the edge decoration and the item transformer here measure widths only.
     */
    public void setOrientation(DSVOrientation orientation) {
        layoutManager.setOrientation(orientation.recyclerOrientation);
    }

    /** false: a fling moves one item (PagerSnapHelper); true: it may slide over several. */
    public void setSlideOnFling(boolean slideOnFling) {
        if (snapHelper != null) snapHelper.attachToRecyclerView(null);
        snapHelper = slideOnFling ? new LinearSnapHelper() : new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }

    /**
     * The library's setItemTransformer accepts any DiscreteScrollItemTransformer, while this stub
     * accepts only ScaleTransformer.
     */
    public void setItemTransformer(ScaleTransformer transformer) {
        itemTransformer = transformer;
        applyItemTransformer();
    }

    @SuppressWarnings("unchecked")
    public void addOnItemChangedListener(@NonNull OnItemChangedListener<?> listener) {
        itemChangedListeners.add((OnItemChangedListener<ViewHolder>) listener);
    }

    /** The adapter position of the centred item, or NO_POSITION while there is none. */
    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter<?> old = getAdapter();
        if (old != null) old.unregisterAdapterDataObserver(dataObserver);
        super.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(dataObserver);
        dataChanged = true;
    }

    /** Jumps to position and centres it once it is laid out. */
    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        super.scrollToPosition(position);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        invalidateItemDecorations();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyItemTransformer();
        if (getScrollState() == SCROLL_STATE_IDLE) {
            removeCallbacks(settleRunnable);
            post(settleRunnable);
        }
    }

    /** Centres the item nearest the centre, then reports it if it is new or the data changed. */
    private void settle() {
        if (getScrollState() != SCROLL_STATE_IDLE) return;
        if (pendingPosition != NO_POSITION && !isLayoutRequested()) {
            View target = layoutManager.findViewByPosition(pendingPosition);
            pendingPosition = NO_POSITION;
            if (target != null) {
                int[] distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, target);
                if (distance != null) scrollBy(distance[0], distance[1]);
            }
        }
        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            if (getAdapter() == null || getAdapter().getItemCount() == 0) report(null, NO_POSITION);
            return;
        }
        int[] distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, snapView);
        if (distance != null && (distance[0] != 0 || distance[1] != 0) && !correcting) {
            // One corrective scroll per settle; its end calls settle again.
            correcting = true;
            smoothScrollBy(distance[0], distance[1]);
            return;
        }
        correcting = false;
        report(getChildViewHolder(snapView), getChildAdapterPosition(snapView));
    }

    private void report(@Nullable ViewHolder holder, int position) {
        if (position == currentItem && !dataChanged) return;
        currentItem = position;
        dataChanged = false;
        for (OnItemChangedListener<ViewHolder> listener : new ArrayList<>(itemChangedListeners)) {
            listener.onCurrentItemChanged(holder, position);
        }
    }

    private void applyItemTransformer() {
        if (itemTransformer == null) return;
        float centre = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCentre = (child.getLeft() + child.getRight()) / 2f;
            float width = child.getWidth();
            itemTransformer.transformItem(child, width == 0f ? 0f : (childCentre - centre) / width);
        }
    }

    /** Room before the first and after the last item, so that those can be centred too. */
    private final class EdgeDecoration extends ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            int position = parent.getChildAdapterPosition(view);
            int last = state.getItemCount() - 1;
            if (position == NO_POSITION || (position != 0 && position != last)) return;
            int space = layoutManager.getWidth() - getPaddingLeft() - getPaddingRight();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, space), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(layoutManager.getHeight(), MeasureSpec.EXACTLY);
            view.measure(ViewGroup.getChildMeasureSpec(widthSpec, 0, params.width),
                    ViewGroup.getChildMeasureSpec(heightSpec, 0, params.height));
            int edge = Math.max(0, (space - view.getMeasuredWidth()) / 2);
            if (position == 0) outRect.left = edge;
            if (position == last) outRect.right = edge;
        }
    }
}
