// Stand-in for androidx.tvprovider's TvContractCompat, written for this project: the URIs and
// constants Channels and AppLinkActivity use, taken from the platform's android.media.tv.TvContract.
package androidx.tvprovider.media.tv;

import android.media.tv.TvContract;
import android.net.Uri;

public final class TvContractCompat {

    private TvContractCompat() {
    }

    public static Uri buildChannelUri(long channelId) {
        return TvContract.buildChannelUri(channelId);
    }

    public static final class Channels {
        public static final Uri CONTENT_URI = TvContract.Channels.CONTENT_URI;
        public static final String TYPE_PREVIEW = TvContract.Channels.TYPE_PREVIEW;

        private Channels() {
        }
    }

    public static final class PreviewPrograms {
        /**
         * Read from the platform's TvContract.PreviewPrograms, present only from API 26; the
         * library defines this URI itself.
         */
        public static final Uri CONTENT_URI = TvContract.PreviewPrograms.CONTENT_URI;
        public static final int TYPE_CLIP = TvContract.PreviewPrograms.TYPE_CLIP;
        public static final int ASPECT_RATIO_16_9 = TvContract.PreviewPrograms.ASPECT_RATIO_16_9;
        public static final int ASPECT_RATIO_1_1 = TvContract.PreviewPrograms.ASPECT_RATIO_1_1;

        private PreviewPrograms() {
        }
    }
}
