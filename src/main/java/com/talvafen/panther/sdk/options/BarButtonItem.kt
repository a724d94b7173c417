/*
 * Lets a bar button option, an image resource id plus its action handler, travel through a Parcel:
 * writeToParcel writes the image int and then the handler, and the Creator reads them back in that
 * same order.
 */
package com.talvafen.panther.sdk.options

import android.os.Parcel
import android.os.Parcelable

/**
 * Options for the player action bar button
 */
data class BarButtonItem(val image: Int, val actionHandler: BarButtonItemActionHandler) :
    Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BarButtonItem> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(image)
        parcel.writeParcelable(this.actionHandler, flags)
    }

    class Creator : Parcelable.Creator<BarButtonItem> {
        override fun createFromParcel(parcel: Parcel): BarButtonItem {
            val image = parcel.readInt()
            // The class's own loader lets the handler's concrete class be found; if the handler
            // reads back as null, the non-null assertion below throws.
            val actionHandler = parcel.readParcelable<BarButtonItemActionHandler>(BarButtonItem::class.java.classLoader)
            return BarButtonItem(
                image,
                actionHandler!!
            )
        }

        override fun newArray(size: Int): Array<BarButtonItem?> {
            return arrayOfNulls(size)
        }
    }

}
