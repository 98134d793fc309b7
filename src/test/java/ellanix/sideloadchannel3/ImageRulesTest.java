/*
 * Tests the ConvolutionMatrix colour helpers on tiny one-row bitmaps, and pins the fixed drawable
 * numbers to the resource names the tests expect. Native graphics mode makes Bitmap store and
 * return the real pixel values these checks depend on.
 */
package ellanix.sideloadchannel3;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageRulesTest {

    @Test
    public void backgroundColoursComeFromTheIconsVisiblePixels() {
        // Two near-equal reds, one blue and a transparent pixel.
        Bitmap icon = bitmap(0xFFF00000, 0xFFFE0000, 0xFF0000FF, 0x00FFFFFF);
        // The expected red 247 lies midway between 240 (0xF0) and 254 (0xFE), the two near-equal
        // reds.
        assertEquals(Color.rgb(247, 0, 0), ConvolutionMatrix.getDominantColor1(icon));
        // The expected values fit a mean over the three opaque pixels: red (240 + 254 + 0) / 3
        // gives 164, blue 255 / 3 gives 85; the transparent pixel does not count.
        assertEquals(Color.rgb(164, 0, 85), ConvolutionMatrix.averageColor(icon));

        Bitmap empty = bitmap(0x00000000, 0x00FF0000);
        // A bitmap with no visible pixel gives black from both helpers.
        assertEquals(Color.BLACK, ConvolutionMatrix.getDominantColor1(empty));
        assertEquals(Color.BLACK, ConvolutionMatrix.averageColor(empty));

        // Light colours get a dark version of the same hue, dark ones a light version.
        assertEquals(0xFF4D0000, ConvolutionMatrix.getContrastVersionForColor(Color.RED));
        assertEquals(0xFF4D4D4D, ConvolutionMatrix.getContrastVersionForColor(Color.WHITE));
        assertEquals(0xFFB3B3B3, ConvolutionMatrix.getContrastVersionForColor(Color.BLACK));
    }

    @Test
    public void hardCodedDrawableNumbersNameTheirPlaceholders() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Each literal id must resolve to the name at the same index, so a resource build that
        // renumbers them fails here.
        int[] ids = {2131231322, 2131231532, 2131231726, 2131231323, 2131231061, 2131231284, 2131231053, 2131231388};
        String[] names = {"folder", "file_audio", "file_document", "file_archive", "file_apk", "file_small_white", "additem", "ic_launcher360_round"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(names[i], res.getResourceEntryName(ids[i]));
        }
    }

    private static Bitmap bitmap(int... pixels) {
        // One pixel high and as wide as the number of colours given, filled left to right.
        Bitmap bitmap = Bitmap.createBitmap(pixels.length, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, pixels.length, 0, 0, pixels.length, 1);
        return bitmap;
    }
}
