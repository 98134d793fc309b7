package ellanix.sideloadchannel3.Channels;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import androidx.annotation.AnyRes;
import androidx.annotation.NonNull;
import androidx.tvprovider.media.tv.Channel;
import androidx.tvprovider.media.tv.ChannelLogoUtils;
import androidx.tvprovider.media.tv.PreviewProgram;
import androidx.tvprovider.media.tv.TvContractCompat;

import ellanix.sideloadchannel3.HomeActivityHelper;
import ellanix.sideloadchannel3.R;
import ellanix.sideloadchannel3.SQLDatabase;
import ellanix.sideloadchannel3.SharedPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates and removes the launcher channels built from the rows.
 */
public final class Channels extends Activity {

    /**
     * Created on first use and kept for the life of the process. createAppList relies on
     * SQLDatabase already being set.
     */
    private static SharedPreference prefs;
    private static SQLDatabase SQLDatabase;
    public static final String BROWSE = "browse";
    public static final String PLAYBACK = "playback";

    private static final String SCHEMA_URI_PREFIX = "dxidevsideloadchannel3://app/";
    /** URI for browsing the categories/channels. */
    private static final String URI_BROWSE = SCHEMA_URI_PREFIX + BROWSE;

    /** URI for playing the content. */
    private static final String URI_PLAY = SCHEMA_URI_PREFIX + PLAYBACK;

    /**
     * The request code to be used when make channel browsable.
     */
    private static final int MAKE_BROWSABLE_REQUEST_CODE = 9001;

    private static List<App> list;

    /**
     * Source of App ids. It starts at 0 in each process and only grows, so ids stay unique across
     * all channels built in one run.
     */
    private static long count = 0;



    /**
     * Rebuilds the launcher channel for one row. Any saved channel is dropped first, so each row
     * has at most one. chosenRowID must parse as an int.
     */
    public static void CreateChannel(Context context, String chosenRowID)
    {

        //region settings up the prefs, so we can get the row details using the rowID

        if(prefs == null)
        {
            prefs = new SharedPreference(context);
        }
        if(SQLDatabase == null)
        {
            SQLDatabase = new SQLDatabase(context);
        }

        //endregion

        //region DELETE OLD CHANNEL IF THERE IS ONE

        String savedChannel = SQLDatabase.getChannelID(Integer.parseInt(chosenRowID));
        // An empty id means the row has no channel yet.
        if(!savedChannel.equals(""))
        {
            //DELETE CHANNEL
            context.getContentResolver().delete(TvContractCompat.buildChannelUri(Long.parseLong(savedChannel)), null, null);
            //DELETE SHARED PREFERENCE

            prefs.removeItem("ellanix.sideloadchannel3.prefs.APPS_LIST_" + savedChannel);
        }

        //endregion

        Uri uri = channelMoreClick();
        // The channel's app link opens the browse action in AppLinkActivity.
        Channel channel = new Channel.Builder()
                .setType(TvContractCompat.Channels.TYPE_PREVIEW)
                .setDisplayName(SQLDatabase.getRowName(Integer.parseInt(chosenRowID)))
                .setAppLinkIntentUri(uri)
                .build();
        ContentResolver resolver = context.getContentResolver();
        Uri channelUrl = resolver.insert(TvContractCompat.Channels.CONTENT_URI, channel.toContentValues());
        // The provider's row id for the new channel. It is saved against the row and also keys the
        // stored App list.
        final long channelId = ContentUris
                .parseId(channelUrl);
        //store the channelID as we will use this to delete it later.
        SQLDatabase.UpdateChannelID(Integer.parseInt(chosenRowID),String.valueOf(channelId));
        //get the image that will be used for the channel logo.
        //get the tile ID
        int TileID = SQLDatabase.getTileIdForRow(Integer.parseInt(chosenRowID));
        //update the channel Logo
        if(SQLDatabase.getImageType(TileID).equals("drawableresource"))
        {
            // Only drawable-resource tiles supply their own logo. Every other image type falls
            // back to the launcher icon.
            ChannelLogoUtils.storeChannelLogo(context, channelId, Uri.parse(SQLDatabase.getImageURI(TileID)));
        }else
        {
            ChannelLogoUtils.storeChannelLogo(context, channelId, Uri.parse("android.resource://" + context.getPackageName() + "/" + R.drawable.ic_launcher));
        }

        ContentValues contentValues = channel.toContentValues();
        resolver.update(TvContractCompat.buildChannelUri(channelId), contentValues, null, null);

        List<App> list = createAppList(context,chosenRowID, channelId);



        for (App App : list) {
            // Each program's intent URI carries this channel id and the App id, which
            // AppLinkActivity uses to find the entry again.
            PreviewProgram program = buildProgram(channelId, App);
            Uri programUrl = context.getContentResolver().insert(
                    TvContractCompat.PreviewPrograms.CONTENT_URI,
                    program.toContentValues());
            // The provider-assigned program id is kept on the in-memory App.
            App.setProgramId(ContentUris.parseId(programUrl));

        }
    }

    private static PreviewProgram buildProgram(long channelId, App App) {
        PreviewProgram.Builder builder = new PreviewProgram.Builder();
        builder.setChannelId(channelId)
                .setType(TvContractCompat.PreviewPrograms.TYPE_CLIP)
                .setTitle(App.getTitle())
                .setDescription(App.getDescription())
                .setPosterArtUri(Uri.parse(App.getCardImageUrl()))
                .setPosterArtAspectRatio(App.getRatio())
                .setIntentUri(buildPlaybackUri(channelId, App.getId()));

        return builder.build();
    }

    public static Uri buildPlaybackUri(long channelId, long programId) {
        return Uri
                .parse(URI_PLAY)
                .buildUpon()
                .appendPath(String.valueOf(channelId))
                .appendPath(String.valueOf(programId))
                .appendPath(String.valueOf(-1))

                .build();
    }

    public static Uri channelMoreClick() {
        return Uri
                .parse(URI_BROWSE)
                .buildUpon()
                .appendPath(String.valueOf(-1))
                .build();
    }

    /**
     * Turns each tile of the row into an App and stores the list under channelId before returning
     * it. It uses the shared SQLDatabase, so that must be set first, as CreateChannel does.
     */
    private static List<App> createAppList(Context context, String RowID, long channelId) {
        if(prefs == null)
        {
            prefs = new SharedPreference(context);
        }
        List<App> list = new ArrayList<App>();


        String description = "";


            //pull the tiles for this row and add them to the channel



        ArrayList<String> result = HomeActivityHelper.GetValues("tbltile_withoutWidgets", Integer.parseInt(RowID),SQLDatabase,0);

            for (int i = 0; i < result.size(); i++) {
                int tileID = Integer.parseInt(result.get(i));
                String dimensions = SQLDatabase.getTileDimensions(tileID);
                // Poster art is square by default; only "rectangle" tiles get 16:9.
                int posterAspectRatio = TvContractCompat.PreviewPrograms.ASPECT_RATIO_1_1;
                if(dimensions.equals("rectangle"))
                {
                    posterAspectRatio = TvContractCompat.PreviewPrograms.ASPECT_RATIO_16_9;
                }
                String tileImageUriString = "";
                // "url" tiles take their image from the image or widget source; all others use the
                // image URI.
                if(SQLDatabase.getImageType(tileID).equals("url"))
                {
                    tileImageUriString = SQLDatabase.getImageOrWidgetSrc(tileID);
                }else
                {
                    tileImageUriString = SQLDatabase.getImageURI(tileID);
                }
                // RowID+i is string concatenation, so row "4" with i 12 gives studio "412".
                list.add(buildAppInfo(
                        "category",
                        SQLDatabase.getTileName(tileID).replace("{btm}", ""),
                        description,
                        RowID+i,
                        "android.resource://" + context.getPackageName() + "/" + R.drawable.play,
                        tileImageUriString,
                        "android.resource://" + context.getPackageName() + "/" + R.drawable.play,
                        tileID,
                        posterAspectRatio));
            }
        SharedPreference.storeApps(context,channelId,list);
        return list;
    }

    public static final Uri getUriToResource(@NonNull Context context,
                                              @AnyRes int resId)
            throws Resources.NotFoundException {
        /** Return a Resources instance for your application's package. */
        Resources res = context.getResources();
        /**
         * Creates a Uri which parses the given encoded URI string.
         * @param uriString an RFC 2396-compliant, encoded URI
         * @throws NullPointerException if uriString is null
         * @return Uri for this given uri string
         */
        Uri resUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + res.getResourcePackageName(resId)
                + '/' + res.getResourceTypeName(resId)
                + '/' + res.getResourceEntryName(resId) );
        /** return uri */
        return resUri;
    }
    private static App buildAppInfo(
            String category,
            String title,
            String description,
            String studio,
            String videoUrl,
            String cardImageUrl,
            String bgImageUrl,
            int tileID ,
            int ratio) {
        App App = new App();
        // The id is read before the increment, so the first App gets 0.
        App.setId(count);
        incCount();
        App.setTitle(title);
        App.setDescription(description);
        App.setStudio(studio);
        App.setCategory(category);
        App.setCardImageUrl(cardImageUrl);
        App.setBackgroundImageUrl(bgImageUrl);
        App.setVideoUrl(videoUrl);
        App.setTileID(tileID);

        App.setRatio(ratio);
        return App;
    }

    private static void incCount() {
        count++;
    }

    /**
     * Removes the row's channel and its stored App list. Does nothing when the row has no saved
     * channel id.
     */
    public static void DeleteChannelAsChangesHaveBeenMade(Context context, String chosenRowID)
    {
        //region settings up the prefs, so we can get the row details using the rowID

        SharedPreference preference = new SharedPreference(context);
        if(SQLDatabase == null)
        {
            SQLDatabase = new SQLDatabase(context);
        }

        //endregion

        //region DELETE OLD CHANNEL IF THERE IS ONE

        String savedChannel = SQLDatabase.getChannelID(Integer.parseInt(chosenRowID));
        if(savedChannel != null && !savedChannel.equals("")) {
            //DELETE CHANNEL
            context.getContentResolver().delete(TvContractCompat.buildChannelUri(Long.parseLong(savedChannel)), null, null);
            //DELETE SHARED PREFERENCE

            preference.removeItem("ellanix.sideloadchannel3.prefs.APPS_LIST_" + savedChannel);
        }
        //endregion
    }

    public static void DeleteAllChannels(Context context)
    {
        //region settings up the prefs, so we can get the row details using the rowID
        SharedPreference preference = new SharedPreference(context);
        if(SQLDatabase == null)
        {
            SQLDatabase = new SQLDatabase(context);
        }
        //endregion

        //region DELETE ALL CHANNELS
        ArrayList<String> savedChannels = HomeActivityHelper.GetValues("savedChannelIDs", -1,SQLDatabase,0);
        for (int i = 0; i < savedChannels.size(); i++) {
            // Each entry is tried on its own, so a failing one is skipped and the rest are still
            // deleted. An id that does not parse as a long is one example.
            try
            {
                String currentChannel = savedChannels.get(i);
                if (currentChannel != null && !currentChannel.equals("")) {
                    //DELETE CHANNEL
                    context.getContentResolver().delete(TvContractCompat.buildChannelUri(Long.parseLong(currentChannel)), null, null);

                    //DELETE SHARED PREFERENCE
                    preference.removeItem("ellanix.sideloadchannel3.prefs.APPS_LIST_" + currentChannel);
                }
            }catch(Exception ex)
            {}

        }
        //endregion
    }

}
