// Stand-in for androidx.renderscript (the RenderScript support library) in this SDK's build.
package androidx.renderscript;

/**
 * A Gaussian blur of an ARGB allocation, approximated by three box blurs in each direction. The
 * radius runs above 0 up to 25 pixels; edges repeat the border pixels.
 */
public final class ScriptIntrinsicBlur {
    private float radius = 5f;
    private Allocation input;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    public void setRadius(float radius) {
        if (radius <= 0f || radius > 25f) {
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    /** Blurs the input into output, which must have the input's size. */
    public void forEach(Allocation output) {
        int width = input.getType().width;
        int height = input.getType().height;
        // Three box passes of this radius spread like a Gaussian with sigma = 0.4 * radius + 0.6.
        double sigma = 0.4 * radius + 0.6;
        int box = (int) Math.round((Math.sqrt(4 * sigma * sigma + 1) - 1) / 2);
        int[] pixels = input.pixels.clone();
        int[] scratch = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, scratch, height, width, width, 1, box);
            boxBlur(scratch, pixels, width, height, 1, width, box);
        }
        System.arraycopy(pixels, 0, output.pixels, 0, pixels.length);
    }

    public void destroy() {
        input = null;
    }

    /**
     * Averages each pixel with the r pixels either side of it along its line: lines lines of
     * length pixels, lineStep apart, pixelStep between neighbours.
     */
    private static void boxBlur(int[] src, int[] dst, int lines, int length, int lineStep, int pixelStep, int r) {
        int size = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[base + clamp(i, length) * pixelStep];
                a += p >>> 24;
                red += (p >> 16) & 0xFF;
                green += (p >> 8) & 0xFF;
                blue += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                dst[base + i * pixelStep] = (a / size) << 24 | (red / size) << 16 | (green / size) << 8 | blue / size;
                int out = src[base + clamp(i - r, length) * pixelStep];
                int in = src[base + clamp(i + r + 1, length) * pixelStep];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                green += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                blue += (in & 0xFF) - (out & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : Math.min(i, length - 1);
    }
}
