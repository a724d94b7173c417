/*
 * Glide request-builder extensions that stack loading presets (disk caching, cross-fade,
 * thumbnails, rounded cropping) into cover styles.
 */
@file:JvmName("GlideExtensionsKt")

package com.talvafen.panther.sdk.commons.extensions

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.TransitionOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.rd.utils.DensityUtils

/**
 * DiskCacheStrategy.ALL keeps both source data and transformed results on disk.
 */
fun <T> RequestBuilder<T>.memoryTreatment() =
    this.apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))

fun <T> RequestBuilder<T>.playlistCover() =
    this.apply(memoryTreatment().crossFade())

fun <T> RequestBuilder<T>.roundCover() =
    this.apply(
        memoryTreatment()
            .transform(
                CenterCrop(),
                RoundedCorners(DensityUtils.dpToPx(5))
            )
    )

fun <T> RequestBuilder<T>.songCover() = this.apply(crossFade().fast())

/**
 * Loads a tenth-size thumbnail first, e.g. 40 px for a 400 px target.
 */
fun <T> RequestBuilder<T>.fast() = this.apply(thumbnail(0.1f))

// The drawable cross-fade is applied to builders of any resource type
@Suppress("UNCHECKED_CAST")
fun <T> RequestBuilder<T>.crossFade() =
    this.apply(transition(DrawableTransitionOptions.withCrossFade() as TransitionOptions<*, in T>))
