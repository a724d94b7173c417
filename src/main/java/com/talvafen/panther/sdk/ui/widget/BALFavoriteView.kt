/*
 * A heart icon view that shows one of two drawables for a selected or unselected state; when
 * inflated from XML it reads a boolean attribute, defaulting to false, and applies the matching
 * icon.
 */
package com.talvafen.panther.sdk.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.talvafen.panther.sdk.R

class BALFavoriteView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    constructor(context: Context) : this(context, null)

    init {
        // XML attrs
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(
                    attrs, R.styleable.BALFavoriteView, 0, 0)

            val isSelected = ta.getBoolean(R.styleable.BALFavoriteView_bal_selected, false)

            // Without XML attributes this block is skipped, so a view built in code shows no image
            // until select or deselect is called.
            if (isSelected) select() else deselect()

            ta.recycle()
        }
    }


    fun select() {
        setImageResource(R.drawable.ic_heart_selected)
    }

    fun deselect() {
        setImageResource(R.drawable.ic_heart_unselected)
    }
}
