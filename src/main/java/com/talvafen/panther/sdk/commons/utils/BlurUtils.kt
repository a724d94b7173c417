/*
 * Makes a blurred, darkened copy of a bitmap and shows it in a ViewSwitcher. blur runs applyBlur
 * on the IO dispatcher, then switches to the main thread to put the result into the switcher's
 * next ImageView and flip to it. applyBlur shrinks the image, blurs it with RenderScript, and then
 * darkens it.
 */
package com.talvafen.panther.sdk.commons.utils

import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.ViewSwitcher
import androidx.renderscript.Allocation
import androidx.renderscript.Element
import androidx.renderscript.RenderScript
import androidx.renderscript.ScriptIntrinsicBlur
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object BlurUtils {
    /**
     * The returned Job lets a caller cancel the work before the view is updated.
     */
    fun blur(imgBlur: ViewSwitcher, renderScript: RenderScript, originalBitmap: Bitmap?): Job = GlobalScope.launch(Dispatchers.IO) {
        val bitmap = applyBlur(renderScript, originalBitmap)
        withContext(Dispatchers.Main) {
            // The switcher's next child must be an ImageView, or this cast throws.
            val nextView = imgBlur.nextView as ImageView
            nextView.setImageBitmap(bitmap)
            imgBlur.showNext()
        }
    }

    fun applyBlur(
        renderScript: RenderScript,
        originalBitmap: Bitmap?
    ): Bitmap? {
        // A null source gives a null result, and blur then sets a null image.
        if (originalBitmap == null) {
            return null
        }

        // Scaling to 40% of each side reduces the pixels to blur; a 1000x500 bitmap becomes
        // 400x200.
        val width = (originalBitmap.width * 0.4F).roundToInt()
        val height = (originalBitmap.height * 0.4F).roundToInt()
        val inputBitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, false)
        // A second scaled copy of the same size receives the blur result, so the input can be
        // recycled.
        val outputBitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, false)

        val tmpIn = Allocation.createFromBitmap(renderScript, inputBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT)
        val tmpOut = Allocation.createTyped(renderScript, tmpIn.type)

        val theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
        // 25 is the largest radius ScriptIntrinsicBlur accepts.
        theIntrinsic.setRadius(25f)

        theIntrinsic.setInput(tmpIn)
        theIntrinsic.forEach(tmpOut)
        tmpOut.copyTo(outputBitmap)

        // The input bitmap and the RenderScript objects are released once the result is copied
        // out.
        inputBitmap.recycle()
        tmpIn.destroy()
        tmpOut.destroy()
        theIntrinsic.destroy()

        val outCanvas = android.graphics.Canvas(outputBitmap)
        val paint = android.graphics.Paint(android.graphics.Color.RED)
        // The filter multiplies each color channel by 0x7F/0xFF, about half, and adds nothing,
        // which darkens the image.
        paint.colorFilter = android.graphics.LightingColorFilter(0xFF7F7F7F.toInt(), 0x00000000)
        outCanvas.drawBitmap(outputBitmap, android.graphics.Matrix(), paint)

        return outputBitmap
    }
}
