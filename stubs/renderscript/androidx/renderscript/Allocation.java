// Stand-in for androidx.renderscript (the RenderScript support library) in this SDK's build.
package androidx.renderscript;

import android.graphics.Bitmap;

/** A 2D block of ARGB pixels that scripts read and write. */
public class Allocation {
    public static final int USAGE_SCRIPT = 0x0001;

    public enum MipmapControl { MIPMAP_NONE }

    private final Type type;
    int[] pixels;

    private Allocation(Type type) {
        this.type = type;
        pixels = new int[type.width * type.height];
    }

    /** An allocation holding a copy of the bitmap's pixels. */
    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap, MipmapControl mips, int usage) {
        Allocation allocation = new Allocation(new Type(bitmap.getWidth(), bitmap.getHeight()));
        bitmap.getPixels(allocation.pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return allocation;
    }

    /** An empty allocation of the given size. */
    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(type);
    }

    public Type getType() {
        return type;
    }

    /** Writes the pixels into a mutable bitmap of the same size. */
    public void copyTo(Bitmap bitmap) {
        bitmap.setPixels(pixels, 0, type.width, 0, 0, type.width, type.height);
    }

    /** Frees the pixels; the allocation can't be used afterwards. */
    public void destroy() {
        pixels = null;
    }
}
