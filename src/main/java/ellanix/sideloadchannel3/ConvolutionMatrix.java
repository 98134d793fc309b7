package ellanix.sideloadchannel3;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Background colours worked out from an app icon's pixels, for the generated tiles.
 * Fully transparent pixels are left out of every count.
 */
public class ConvolutionMatrix {

    /**
     * The most common colour: pixels are grouped by their top four bits per channel, and the
     * average of the largest group is returned. An empty or fully transparent bitmap gives black.
     */
    public static int getDominantColor1(Bitmap bitmap) {
        int[] pixels = getPixels(bitmap);
        int[] count = new int[4096];
        long[] red = new long[4096], green = new long[4096], blue = new long[4096];
        int best = -1;
        for (int pixel : pixels) {
            if (Color.alpha(pixel) == 0) continue;
            int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
            int bucket = (r >> 4) << 8 | (g >> 4) << 4 | (b >> 4);
            count[bucket]++;
            red[bucket] += r;
            green[bucket] += g;
            blue[bucket] += b;
            if (best < 0 || count[bucket] > count[best]) best = bucket;
        }
        if (best < 0) return Color.BLACK;
        return Color.rgb((int) (red[best] / count[best]), (int) (green[best] / count[best]), (int) (blue[best] / count[best]));
    }

    /**
     * The mean of the red, green and blue values. An empty or fully transparent bitmap gives black.
     */
    public static int averageColor(Bitmap bitmap) {
        long red = 0, green = 0, blue = 0, n = 0;
        for (int pixel : getPixels(bitmap)) {
            if (Color.alpha(pixel) == 0) continue;
            red += Color.red(pixel);
            green += Color.green(pixel);
            blue += Color.blue(pixel);
            n++;
        }
        if (n == 0) return Color.BLACK;
        return Color.rgb((int) (red / n), (int) (green / n), (int) (blue / n));
    }

    /**
     * The same hue with its brightness turned over: a light colour gives a dark version and a dark
     * colour a light one, e.g. white gives a dark grey and black a light grey.
     */
    public static int getContrastVersionForColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = hsv[2] > 0.5f ? hsv[2] * 0.3f : 0.7f + hsv[2] * 0.3f;
        return Color.HSVToColor(hsv);
    }

    private static int[] getPixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }
}
