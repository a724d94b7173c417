// Stand-in for androidx.renderscript (the RenderScript support library) in this SDK's build.
package androidx.renderscript;

import android.content.Context;

/** The context scripts and allocations belong to. Scripts here run in plain Java, at once. */
public class RenderScript {

    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /** Waits for queued work; every call here has finished before it returns. */
    public void finish() {
    }
}
