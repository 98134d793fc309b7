// Stand-in for androidx.tvprovider's ChannelLogoUtils, written for this project: stores a channel's
// logo as a PNG at android.media.tv.TvContract.buildChannelLogoUri(channelId).
package androidx.tvprovider.media.tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.tv.TvContract;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public final class ChannelLogoUtils {

    private ChannelLogoUtils() {
    }

    /**
     * Decodes the image at logoUri (http, https, or anything ContentResolver opens, such as
     * android.resource, content and file) and stores it as the logo. False if any step fails.
     */
    public static boolean storeChannelLogo(Context context, long channelId, Uri logoUri) {
        Bitmap logo;
        try (InputStream in = open(context, logoUri)) {
            logo = in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return false;
        }
        return logo != null && storeChannelLogo(context, channelId, logo);
    }

    /** Writes the logo as a PNG to the channel's logo URI. False if it cannot be written. */
    public static boolean storeChannelLogo(Context context, long channelId, Bitmap logo) {
        Uri logoUri = TvContract.buildChannelLogoUri(channelId);
        try (OutputStream out = context.getContentResolver().openOutputStream(logoUri)) {
            return out != null && logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return new URL(uri.toString()).openStream();
        }
        return context.getContentResolver().openInputStream(uri);
    }
}
