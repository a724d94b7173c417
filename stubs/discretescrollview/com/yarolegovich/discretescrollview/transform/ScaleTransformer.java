// Stand-in for the DiscreteScrollView library (com.yarolegovich.discretescrollview) in this SDK's build.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/** Shows the centred item at full size and shrinks the others towards minScale. */
public class ScaleTransformer {
    private final float minScale;
    private final float maxScale;

    private ScaleTransformer(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
    }

    /**
     * position is the item's distance from the centre in item sizes: 0 centred, -1 or 1 one item
     * away (or further) to either side.
     */
    public void transformItem(View item, float position) {
        float closeness = 1f - Math.min(1f, Math.abs(position));
        float scale = minScale + (maxScale - minScale) * closeness;
        item.setPivotX(item.getWidth() / 2f);
        item.setPivotY(item.getHeight() / 2f);
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private float minScale = 0.8f;
        private final float maxScale = 1f;

        public Builder setMinScale(float scale) {
            minScale = scale;
            return this;
        }

        public ScaleTransformer build() {
            return new ScaleTransformer(minScale, maxScale);
        }
    }
}
