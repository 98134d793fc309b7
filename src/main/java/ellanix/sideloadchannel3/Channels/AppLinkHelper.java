/*
 * Turns an app-link URI into an action object. extractAction takes the first path segment, or the
 * host when there are none. When that action equals Channels.PLAYBACK it returns a PlaybackAction
 * holding the channel and app ids; otherwise it returns a plain AppLinkAction carrying the action
 * string.
 */
package ellanix.sideloadchannel3.Channels;

import android.net.Uri;

import java.util.List;

/**
 * Reads the app-link URIs that Channels builds: dxidevsideloadchannel3://app/browse/-1 and
 * dxidevsideloadchannel3://app/playback/<channelId>/<appId>/-1.
 */
public class AppLinkHelper {

    public static AppLinkAction extractAction(Uri uri) {
        List<String> paths = uri.getPathSegments();
        // The host ("app") is not a path segment, so the action is the first segment.
        String action = paths.isEmpty() ? uri.getHost() : paths.get(0);
        if (Channels.PLAYBACK.equals(action)) {
            // Segments 1 and 2 are parsed as longs, so .../playback/5/12/-1 gives channel 5 and
            // app 12. A missing segment or non-numeric text throws instead of returning.
            return new PlaybackAction(Long.parseLong(paths.get(1)), Long.parseLong(paths.get(2)));
        }
        return new AppLinkAction(action);
    }

    public static class AppLinkAction {
        private final String action;

        AppLinkAction(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }

        @Override
        public String toString() {
            return action;
        }
    }

    public static class PlaybackAction extends AppLinkAction {
        private final long channelId;
        private final long appId;

        PlaybackAction(long channelId, long appId) {
            super(Channels.PLAYBACK);
            this.channelId = channelId;
            this.appId = appId;
        }

        public long getChannelId() {
            return channelId;
        }

        public long getAppId() {
            return appId;
        }
    }
}
