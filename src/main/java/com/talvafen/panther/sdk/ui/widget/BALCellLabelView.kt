package com.talvafen.panther.sdk.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.talvafen.panther.sdk.R

/**
 * This is a custom view that contains an TextView with possible Views to the right and Left
 */
class BALCellLabelView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    constructor(context: Context) : this(context, null)

    init {
        // Attaching to this view makes the layout's children ours, so the findViewById calls below
        // depend on this running first.
        LayoutInflater.from(context).inflate(R.layout.bal_view_cell_label, this, true)
        orientation = VERTICAL

        // load XML attrs
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(
                    attrs, R.styleable.BALCellLabelView, 0, 0)

            val text = ta.getString(R.styleable.BALCellLabelView_bal_text)
            val textColor : ColorStateList? = ta.getColorStateList(R.styleable.BALCellLabelView_bal_text_color)
            val leftImg = ta.getDrawable(R.styleable.BALCellLabelView_bal_left_image)
            // -1 is the marker for no tint that setLeftView and setRightView check before applying
            // a color filter.
            val leftTint = ta.getColor(R.styleable.BALCellLabelView_bal_left_image_tint, -1)
            val rightImg = ta.getDrawable(R.styleable.BALCellLabelView_bal_right_image)
            val rightTint = ta.getColor(R.styleable.BALCellLabelView_bal_right_image_tint, -1)
            val selectable = ta.getBoolean(R.styleable.BALCellLabelView_bal_selectable, false)

            // set any custom View properties
            findViewById<TextView>(R.id.cellLabelText).text = text
            // The layout's own text color is kept unless the attribute is given.
            if (textColor != null ) findViewById<TextView>(R.id.cellLabelText).setTextColor(textColor)

            if (leftImg != null) setLeftView(leftImg, leftTint)
            if (rightImg != null) setRightView(rightImg, rightTint)

            if (selectable) selectable()

            // Recycled only after the last read, because the TypedArray must not be used once
            // recycled.
            ta.recycle()
        }
    }


    /**
     * A null drawable still adds an empty ImageView and makes the left frame visible.
     */
    private fun setLeftView(drawable: Drawable?, @ColorInt tintColor: Int = -1) {
        // make ImageView with image
        val imageView = ImageView(context)
        imageView.setImageDrawable(drawable)
        // With the default of -1 the image keeps its own colors.
        if (tintColor != -1) imageView.setColorFilter(tintColor)

        // set image
        setLeftView(imageView)
    }

    private fun setRightView(drawable: Drawable?, @ColorInt tintColor: Int = -1) {
        // make ImageView with image
        val imageView = ImageView(context)
        imageView.setImageDrawable(drawable)
        if (tintColor != -1) imageView.setColorFilter(tintColor)
        // set image
        setRightView(imageView)
    }

    /**
     * Call this to set a view to the left of the cell title
     *
     * @param view View to add to the cell
     */
    fun setLeftView(view: View) {
        // Clearing first keeps at most one child in the frame, so each call replaces the previous
        // view.
        findViewById<FrameLayout>(R.id.cellLabelLeftView).removeAllViews()
        findViewById<FrameLayout>(R.id.cellLabelLeftView).addView(view)
        findViewById<FrameLayout>(R.id.cellLabelLeftView).visibility = View.VISIBLE
    }

    /**
     * Call this to set a view to the left of the cell title
     *
     * @param drawableId The id of the drawable to set as the left view in the cell
     */
    fun setLeftView(@DrawableRes drawableId: Int, @ColorInt tintColor: Int = -1) {
        setLeftView(ContextCompat.getDrawable(context, drawableId), tintColor)
    }

    /**
     * Call this to set a view to the right of the cell title
     *
     * @param view View to add to the cell
     */
    fun setRightView(view: View) {
        findViewById<FrameLayout>(R.id.cellLabelRightView).removeAllViews()
        findViewById<FrameLayout>(R.id.cellLabelRightView).addView(view)
        findViewById<FrameLayout>(R.id.cellLabelRightView).visibility = View.VISIBLE
    }

    /**
     * Call this to set a view to the right of the cell title
     *
     * @param drawableId The id of the drawable to set as the right view in the cell
     */
    fun setRightView(@DrawableRes drawableId: Int, @ColorInt tintColor: Int = -1) {
        setRightView(ContextCompat.getDrawable(context, drawableId), tintColor)
    }

    /**
     * Call this to set a click listener for the right view
     *
     * @param listener Provides callback when view is clicked
     */
    fun setRightClickListener(listener: View.OnClickListener) {
        // The listener sits on the frame, not its child, so it survives later setRightView calls.
        findViewById<FrameLayout>(R.id.cellLabelRightView).setOnClickListener(listener)
    }

    /**
     * Call this to set the cell as selectable
     */
    fun selectable() {
        // View.setForeground on a non-FrameLayout exists only from API 23, so older devices get no
        // selection feedback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return

        val outValue = TypedValue()
        // Resolving references makes resourceId point at the theme's actual drawable.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        foreground = ContextCompat.getDrawable(context, outValue.resourceId)
    }
}
