// Stand-in for androidx.renderscript (the RenderScript support library) in this SDK's build.
package androidx.renderscript;

/** The data kind of one cell of an allocation. */
public class Element {

    private Element() {
    }

    /** Four unsigned 8-bit channels: one ARGB_8888 pixel. */
    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
