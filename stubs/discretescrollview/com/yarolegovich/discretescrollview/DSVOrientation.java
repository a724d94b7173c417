// Stand-in for the DiscreteScrollView library (com.yarolegovich.discretescrollview) in this SDK's build.
package com.yarolegovich.discretescrollview;

import androidx.recyclerview.widget.RecyclerView;

/** The direction a DiscreteScrollView lays out and scrolls its items. */
public enum DSVOrientation {
    HORIZONTAL(RecyclerView.HORIZONTAL);

    final int recyclerOrientation;

    DSVOrientation(int recyclerOrientation) {
        this.recyclerOrientation = recyclerOrientation;
    }
}
