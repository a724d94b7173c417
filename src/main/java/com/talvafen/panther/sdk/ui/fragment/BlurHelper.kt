/*
 * Loads a cover image from a URL through Glide and, when a RenderScript is given, also shows a
 * blurred, darkened copy in a ViewSwitcher. loadSongCover starts the request and routes both the
 * loaded bitmap and the fallback cover into blur. blur runs applyBlur on the IO dispatcher, then
 * switches to Main to set both views. applyBlur downscales, blurs through RenderScript, frees its
 * native buffers and darkens the result. Without a RenderScript only the plain image is set and
 * imgBlur is left untouched.
 */
package com.talvafen.panther.sdk.ui.fragment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LightingColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.ViewSwitcher
import androidx.renderscript.Allocation
import androidx.renderscript.Element
import androidx.renderscript.RenderScript
import androidx.renderscript.ScriptIntrinsicBlur
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.commons.extensions.memoryTreatment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

/**
 * Stateless singleton, so callers pass every view and option explicitly on each call.
 */
object BlurHelper {

    fun loadSongCover(
        url: String?, context: Context?,
        requestOptions: BaseRequestOptions<*> = RequestOptions(),
        requestOptionsBlur: BaseRequestOptions<*> = RequestOptions(),
        img: ImageView,
        imgBlur: View,
        renderScript: RenderScript? = null
    ) {
        // With a null url or context nothing is loaded, and both views keep whatever they showed
        // before.
        if (url != null && context != null) {
            Glide.with(context).asBitmap().apply(requestOptions).memoryTreatment()
                .load(url).listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The plain fallback shows only the bundled cover drawable.
                        if (renderScript == null) {
                            img.setImageResource(R.drawable.cover)
                        } else {
                            // The fallback cover goes to img and its blur to imgBlur, as a loaded
                            // one would.
                            blur(
                                BitmapFactory.decodeResource(
                                    context.resources,
                                    R.drawable.cover
                                ), img, imgBlur, requestOptionsBlur, renderScript
                            )
                        }
                        // Returning false leaves Glide to run its own failure handling after this
                        // callback.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap, model: Any, target: Target<Bitmap>,
                        dataSource: DataSource, isFirstResource: Boolean
                    ): Boolean {
                        // Without a RenderScript, only img is set and no blur is made.
                        if (renderScript == null) {
                            img.setImageBitmap(resource)
                        } else {
                            blur(resource, img, imgBlur, requestOptionsBlur, renderScript)
                        }
                        return false
                    }
                }
                ).submit()
        }
    }

    // Blurs off the main thread, then shows the result in the switcher's next view
    internal fun blur(
        originalBitmap: Bitmap,
        img: ImageView,
        imgBlur: View,
        requestOptionsBlur: BaseRequestOptions<*>,
        renderScript: RenderScript
    ) = GlobalScope.launch(Dispatchers.IO) {
        // The blur runs before any view is touched, so img and the blurred view change together on
        // Main.
        val outBitmap = applyBlur(originalBitmap, renderScript)
        withContext(Dispatchers.Main) {
            // imgBlur must be a ViewSwitcher whose next child is an ImageView; any other view
            // makes these casts throw.
            val viewSwitcher = imgBlur as ViewSwitcher
            val imgBluredNext = viewSwitcher.nextView as ImageView
            // The unblurred bitmap is set here, not in the listener, so it appears only once the
            // blur is ready.
            img.setImageBitmap(originalBitmap)
            Glide.with(imgBluredNext.context)
                .asBitmap().apply(requestOptionsBlur).memoryTreatment().load(outBitmap)
                .into(imgBluredNext)
            // The blur is loaded into the hidden child before switching, so the visible one is not
            // replaced mid-display.
            viewSwitcher.showNext()
        }
    }

    internal fun applyBlur(originalBitmap: Bitmap?, renderScript: RenderScript): Bitmap? {
        originalBitmap?.let {
            // The blur works on a 40% copy, e.g. 500x300 becomes 200x120; each side needs at least
            // 2 pixels so the rounded size stays above zero.
            val widthWithZoom = (it.width * 0.4f).roundToInt()
            val heightWithZoom = (it.height * 0.4f).roundToInt()
            val bitmapZoomed = Bitmap.createScaledBitmap(it, widthWithZoom, heightWithZoom, false)

            val input = Allocation.createFromBitmap(
                renderScript,
                bitmapZoomed,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT
            )
            // The output allocation reuses the input's type, so it matches the scaled bitmap's
            // size and format.
            val output = Allocation.createTyped(renderScript, input.type)
            val blurScript: ScriptIntrinsicBlur = Element.U8_4(renderScript).let { element ->
                ScriptIntrinsicBlur.create(renderScript, element).apply {
                    // 25 is the largest radius ScriptIntrinsicBlur accepts.
                    setRadius(25f)
                    setInput(input)
                    forEach(output)
                }
            }

            // This second scaled copy only serves as a same-sized target buffer; copyTo overwrites
            // all of its pixels.
            val outBitmap = Bitmap.createScaledBitmap(it, widthWithZoom, heightWithZoom, false)
            output.copyTo(outBitmap)
            // The scaled input and RenderScript objects are freed once the result has been copied
            // out.
            bitmapZoomed.recycle()
            input.destroy()
            output.destroy()
            blurScript.destroy()

            // Darkens the blurred bitmap in place
            val canvas = Canvas(outBitmap)
            val paint = Paint(-0x10000).apply {
                colorFilter = LightingColorFilter(-0x808081, 0)
            }

            // Drawing the bitmap onto its own canvas passes each pixel through the lighting
            // filter.
            canvas.drawBitmap(outBitmap, Matrix(), paint)
            return outBitmap
        }
        // A null input yields null without touching the RenderScript.
        return null
    }

}
