// Stand-in for androidx.renderscript (the RenderScript support library) in this SDK's build.
package androidx.renderscript;

/** The size of a 2D allocation of pixels. */
public class Type {
    final int width;
    final int height;

    Type(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
