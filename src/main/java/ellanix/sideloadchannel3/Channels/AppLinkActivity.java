/*
 * Routes launcher deep links to the tile drawer activity and then closes itself.
 * AppLinkHelper.extractAction parses the intent URI into an action. A browse action just brings
 * the drawer forward. A playback action looks up the stored App by its channel id and app id and
 * opens the drawer on that app's tile. When that lookup fails, the activity removes the launcher
 * channel.
 */
package ellanix.sideloadchannel3.Channels;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.tvprovider.media.tv.TvContractCompat;

import ellanix.sideloadchannel3.AppLinkActivity_which_loads_AppDrawer_TileDrawer_ChannelIcon_fragment;
import ellanix.sideloadchannel3.SharedPreference;

import java.util.List;

/**
 * Activity which handles app links.
 */
public class AppLinkActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Parse the intent's data field
        Uri data = getIntent().getData();
        // The action string is compared with Channels.BROWSE and Channels.PLAYBACK, the same path
        // segments Channels uses when building its link URIs.
        AppLinkHelper.AppLinkAction action = AppLinkHelper.extractAction(data);
        Intent intent = null;
        switch (action.getAction()) {
            case Channels.BROWSE:
                // Open the categories/channels
                intent = new Intent(getApplicationContext(), AppLinkActivity_which_loads_AppDrawer_TileDrawer_ChannelIcon_fragment.class);
                // REORDER_TO_FRONT brings an existing drawer instance forward rather than stacking
                // another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case Channels.PLAYBACK:
                // Open the tile associated with the content
                Long channelID = null;
                try {
                    App details = getAppDetails((AppLinkHelper.PlaybackAction) action);
                    // The channel id is read after the app lookup, so an exception thrown inside
                    // the lookup itself leaves channelID null and skips the removal below.
                    channelID = getChannelID((AppLinkHelper.PlaybackAction) action);
                    intent = new Intent(getApplicationContext(), AppLinkActivity_which_loads_AppDrawer_TileDrawer_ChannelIcon_fragment.class);
                    // NEW_TASK with CLEAR_TASK starts the drawer in a fresh task, and the extras
                    // tell it which tile to open.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("openingFromGoogleLeanback",1);
                    // When no stored app matches, findAppById returns null and this line throws,
                    // which sends control to the catch block.
                    intent.putExtra("tileID",details.getTileID());
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    // If the content no longer exists then remove it from the launcher.

                    if(channelID != null)
                    {
                        Toast.makeText(getApplicationContext(), "Removed as it is no longer valid.", Toast.LENGTH_LONG).show();
                        getApplicationContext().getContentResolver().delete(TvContractCompat.buildChannelUri(channelID), null, null);
                        // This delete passes no selection, so it targets the whole watch-next
                        // table rather than a single program.
                        getApplicationContext().getContentResolver().delete(TvContract.WatchNextPrograms.CONTENT_URI, null, null);
                    }
                }

                break;
            default:
                // Any other action throws here, so finish is never reached for it.
                throw new IllegalArgumentException("Invalid Action " + action);
        }
        finish();
    }

    private static final String TAG = "AppLinkActivity";

    /** Fragment manager. */
    private FragmentManager mFragmentManager;

    private App getAppDetails(AppLinkHelper.PlaybackAction action) {
        long appId = action.getAppId();
        long channelId = action.getChannelId();
        return findAppById(this, channelId, appId);
    }
    private long getChannelID(AppLinkHelper.PlaybackAction action) {
        return action.getChannelId();
    }
    /**
     * Find a particular app from our list of apps using its channel id and app id.
     */
    public static App findAppById(Context context, long channelId, long appId) {
        // The stored list is scanned in order and the first app whose id equals appId is returned.
        // If none matches, the method returns null.
        List<App> apps = getApps(context, channelId);
        for (App app : apps) {
            if (app.getId() == appId) {
                return app;
            }
        }
        return null;
    }
    /**
     * Get list of apps by channelId from shared preferences.
     */
    public static List<App> getApps(Context context, long channelId) {
        return SharedPreference.readApps(context,channelId);
    }

}
