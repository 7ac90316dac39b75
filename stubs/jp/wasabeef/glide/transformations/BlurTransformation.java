// Stand-in for glide-transformations' BlurTransformation(Context, int) (the served 1.0.6 has no such
// constructor): a Glide 3 bitmap transformation that blurs with a box blur of the given radius,
// one horizontal and one vertical pass over the pixels.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {
    private final int radius;

    public BlurTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        int[] pass = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        blur(pixels, pass, height, width, width, 1);
        blur(pass, pixels, width, height, 1, width);
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each pixel with the radius pixels either side along its line (edges repeat), with a
     * running sum per channel. Lines start lineStep apart; pixels in a line are step apart.
     */
    private void blur(int[] in, int[] out, int lines, int length, int lineStep, int step) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            long[] sum = new long[4];
            for (int k = -radius; k <= radius; k++) {
                add(sum, in[base + clamp(k, length) * step], 1);
            }
            for (int i = 0; i < length; i++) {
                out[base + i * step] = (int) (sum[0] / window) << 24 | (int) (sum[1] / window) << 16
                        | (int) (sum[2] / window) << 8 | (int) (sum[3] / window);
                add(sum, in[base + clamp(i - radius, length) * step], -1);
                add(sum, in[base + clamp(i + radius + 1, length) * step], 1);
            }
        }
    }

    private static int clamp(int index, int length) {
        return Math.max(0, Math.min(length - 1, index));
    }

    private static void add(long[] sum, int pixel, int sign) {
        sum[0] += sign * (pixel >>> 24);
        sum[1] += sign * ((pixel >> 16) & 0xff);
        sum[2] += sign * ((pixel >> 8) & 0xff);
        sum[3] += sign * (pixel & 0xff);
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ")";
    }
}
