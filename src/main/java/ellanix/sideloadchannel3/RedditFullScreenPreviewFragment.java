/*
 * Shows one post at a time full screen, from a list and starting index handed in by adapterValues,
 * and steps left or right through that list. For each post, loadImageMain picks a path from the
 * content URL: a background API lookup for an mp4, direct ExoPlayer playback of mp4, DASH or
 * v.redd.it streams, a background fetch of a gallery's listing JSON, or a Glide image load, with
 * thumbnail fallbacks when a step fails. Chevron views step through posts or slide the two text
 * panels, and the focused centre view opens an options screen on HomeActivity. The fields
 * mPosition, url_of_content, currentlyLoadedImage, gallaryImages and the single reused player tie
 * these paths together.
 */
package ellanix.sideloadchannel3;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import ellanix.sideloadchannel3.utils.RedditPost_and_Profile_Object;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dean.jraw.http.OkHttpNetworkAdapter;
import net.dean.jraw.http.UserAgent;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedditFullScreenPreviewFragment extends Fragment {
    /**
     * Set in onCreate to the latest created instance and handed out by getInstance.
     */
    private static RedditFullScreenPreviewFragment instance;
    /**
     * The post list being browsed, indexed by mPosition; replaced by adapterValues and by
     * updateAdapterAndLoadNextItem.
     */
    private List<RedditPost_and_Profile_Object> adapterRedditResults ;
    private SQLDatabase SQLDatabase;
    private OkHttpNetworkAdapter NetWorkAdapter;
    private UserAgent userAgent;
    FragmentActivity listener;
    LinearLayout chev_up_ll,chev_down_ll,chev_left_ll,chev_right_ll,chev_blank_ll;
    private LinearLayout reddit_text1,reddit_text2;
    private TextView reddit_board,reddit_post_user,reddit_post_title;
    private ImageView imageHolder;
    private LinearLayout exoplayer_container;
    private View spinnerLoading,v;
    private String subReddit;
    /**
     * url_of_content is set by loadImageMain for the post being shown, while urlForGlide is set by
     * loadImage and can differ from it, for example a single gallery image or a substituted
     * thumbnail.
     */
    private String content_title,url_of_content,tileID,urlForGlide;
    /**
     * URL of the image Glide last finished showing. It is null while a load is in progress and
     * stays null for video posts, so the centre handler opens nothing until an image is ready.
     */
    private String currentlyLoadedImage,rowID;
    private String content_title_for_downloadfile;
    /**
     * Image URLs of the current gallery in gallery order; filled on a background thread by
     * getGalleryImages and stepped through by changeImageInGallery.
     */
    private ArrayList<String> gallaryImages =new  ArrayList<>();
    private PlayerView exoplayerView;
    /**
     * Whether both text panels are in place; flipped on each up or down action.
     */
    private boolean isRedditTextVisible = true;
    /**
     * One player reused across posts: killExoplayer(0) only stops it, killExoplayer(1) releases it
     * and sets it to null, and loadVideoNew builds a new one only when it is null.
     */
    private SimpleExoPlayer exoplayer;
    private GetReddit.RedditVH redditVH;
    /**
     * Index of the post shown now; loadNextImage moves it by one before loading, and most handlers
     * read the current post through it.
     */
    private int mPosition;
    /**
     * Flag of 0 or 1 that stops loadNextImage from asking redditVH for more items again while a
     * request is out; updateAdapterAndLoadNextItem sets it back to 0.
     */
    private int loadingRedditItems;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
          instance = this;
          // Created once per fragment instance; loadImageMain reads the text size setting through
          // it.
          if (SQLDatabase ==null) {
              SQLDatabase = new SQLDatabase(getContext());
          }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
            // Any direction other than left or right reloads the post at mPosition, so this shows
            // the starting item once onCreateView has bound the views.
            loadNextImage("null");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every view lookup happens here, before onViewCreated starts the first load, which needs
        // these fields.
        v = inflater.inflate(R.layout.reddit_fullscreen_fragment, container, false);
        imageHolder = v.findViewById(R.id.image_reddit);
        exoplayerView = v.findViewById(R.id.exoplayer);
        spinnerLoading = v.findViewById(R.id.progress1);
        exoplayer_container = v.findViewById(R.id.exoplayer_container);

        chev_up_ll = v.findViewById(R.id.chev_up_ll);
        chev_down_ll = v.findViewById(R.id.chev_down_ll);
        chev_left_ll = v.findViewById(R.id.chev_left_ll);
        chev_right_ll = v.findViewById(R.id.chev_right_ll);
        chev_blank_ll = v.findViewById(R.id.chev_blank_ll);
        reddit_text1 = v.findViewById(R.id.reddit_text1);
        reddit_text2 = v.findViewById(R.id.reddit_text2);
        reddit_board = v.findViewById(R.id.reddit_board);
        reddit_post_user = v.findViewById(R.id.reddit_post_user);
        reddit_post_title = v.findViewById(R.id.reddit_post_title);

        // Focus rests on the centre view; moving focus onto a chevron fires that chevron's action
        // through its focus listener, and the action then pulls focus back here.
        requestFocus();


        // Nothing opens while currentlyLoadedImage is null. A gallery sends one of four codes to
        // the options screen, chosen by whether the shown image is the only one, the first, the
        // last or in the middle; other non-YouTube content sends the single-image code.
        chev_blank_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapterRedditResults.get(mPosition).isYouTube()) {
                    watchYoutubeVideo(url_of_content);
                } else if (url_of_content.contains("reddit.com/gallery/")){//gallary options
                     if (currentlyLoadedImage != null){//stop null pointer
                         if (gallaryImages.size() == 1){
                             ((HomeActivity)getActivity()).showRedditFullScreenPreviewFragmentOptions_fragment("19");
                         }else {
                             // Position is found by comparing URLs: with the list [a, b, c] and b
                             // shown, neither end test matches, so the middle code is sent.
                             if (currentlyLoadedImage.equals(gallaryImages.get(0))) {//at start
                                 ((HomeActivity) getActivity()).showRedditFullScreenPreviewFragmentOptions_fragment("17");
                             } else if (currentlyLoadedImage.equals(gallaryImages.get(gallaryImages.size() - 1))) {//at end
                                 ((HomeActivity) getActivity()).showRedditFullScreenPreviewFragmentOptions_fragment("18");
                             } else {//is at middle
                                 ((HomeActivity) getActivity()).showRedditFullScreenPreviewFragmentOptions_fragment("16");
                             }
                         }
                     }
                }else{//not youtube not a gallary: an image, a video or a gif
                    if (currentlyLoadedImage != null){//stop null pointer
                         ((HomeActivity)getActivity()).showRedditFullScreenPreviewFragmentOptions_fragment("19");
                    }
                }
            }
        });

        // Each chevron acts both on a press and on gaining focus, so moving focus onto one does
        // the same as pressing it.
        setOnClickListener(chev_up_ll);
        setOnClickListener(chev_down_ll);
        setOnClickListener(chev_left_ll);
        setOnClickListener(chev_right_ll);

        SetOnFocusChangeListener(chev_up_ll);
        SetOnFocusChangeListener(chev_down_ll);
        SetOnFocusChangeListener(chev_left_ll);
        SetOnFocusChangeListener(chev_right_ll);

        return v;
    }

    /**
     * Acts only when focus arrives; because the action moves focus back to the centre view, the
     * next move onto a chevron fires again.
     */
    private void SetOnFocusChangeListener(View view) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    leftRightUpDownChevAction(view);
                }
            }

        });
    }

    private void setOnClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              leftRightUpDownChevAction(view);
            }
        });
    }

    /**
     * Reads the view's tag, so each chevron needs its tag set; a view without one would throw
     * here. Any tag other than left or right counts as up or down, and left or right is passed on
     * to loadNextImage as the direction.
     */
    private void leftRightUpDownChevAction(View view){
        // up/down toggles the post text, left/right moves through the posts
        if (!(view.getTag().toString().equals("left")) && !(view.getTag().toString().equals("right"))) {
            // While the text is showing, reddit_text1 slides up and reddit_text2 slides down, each
            // by twice its height and out of place; the other branch brings both from that offset
            // back to 0.
            if (isRedditTextVisible) {
                slideUp(reddit_text1,1);
                slideDown(reddit_text2,0);
                isRedditTextVisible = false;
            } else {
                slideDown(reddit_text1,1);
                slideUp(reddit_text2,0);
                isRedditTextVisible = true;
            }
        } else {
            loadNextImage(view.getTag().toString());
        }

        requestFocus();
    }

    public void requestFocus(){
        chev_blank_ll.requestFocus();
        chev_blank_ll.requestFocusFromTouch();
    }

    /**
     * Moves the view vertically over 500 ms by twice its height: flag 1 goes from 0 to -2h, and
     * any other value comes from +2h back to 0. With a height of 40 px, hiding runs from 0 to -80.
     * setFillAfter keeps the final offset, since the view's layout position never changes.
     */
    public void slideUp(View view,int hide1OrShow0) {

        TranslateAnimation animate = null;
        // getHeight is 0 before layout, in which case the animation moves nothing.
        int changed = view.getHeight()*2;
        int posStart = changed;
        int posEnd = 0;
        if (hide1OrShow0 == 1) {//hide
             posStart = 0;
             posEnd = -changed;
        }

        view.setVisibility(View.VISIBLE);
         animate = new TranslateAnimation(
                0,                 // fromXDelta
                 0,   // toXDelta
                 posStart,                 // fromYDelta
                posEnd);                // toYDelta
        animate.setDuration(500);
        animate.setFillAfter(true);

       view.startAnimation(animate);
    }

    /**
     * Counterpart of slideUp: flag 1 comes from -2h down to 0, and any other value moves from 0
     * down to +2h. Unlike slideUp, it does not make the view visible.
     */
    public void slideDown(View view,int hide0OrShow1) {

        TranslateAnimation animate = null;
        int changed = view.getHeight()*2;
        int posStart = 0;
        int posEnd = changed;

        if (hide0OrShow1 == 1) {
            posStart = -changed;
            posEnd = 0;
        }

        animate = new TranslateAnimation(
                0,                 // fromXDelta
                0,   // toXDelta
                posStart,                 // fromYDelta
                posEnd);                // toYDelta;
        animate.setDuration(500);
        animate.setFillAfter(true);

        view.startAnimation(animate);
    }


    /**
     * Shows the post at mPosition: it records the URL and titles, fills the three text views, then
     * branches on the URL. Branch order matters: an mp4 or mpd substring wins over the v.redd.it
     * and gallery tests, and any URL not matched falls to loadImage with the gifv-to-mp4 retry
     * flag set. Any exception during this setup only hides the spinner.
     */
    private void loadImageMain(String url_of_content){
        try {
            spinnerLoading.setVisibility(View.VISIBLE);

            this.url_of_content = url_of_content;
            content_title = adapterRedditResults.get(mPosition).getTitle();
            content_title_for_downloadfile = adapterRedditResults.get(mPosition).getTitleForFileName();
            // Cleared so the centre view cannot open options for the previous item until Glide
            // reports the new image ready.
            currentlyLoadedImage = null;
            // Player hidden here; loadVideoNew shows it again if this item turns out to be a
            // video.
            exoplayer_container.setVisibility(View.INVISIBLE);

            reddit_board.setText(adapterRedditResults.get(mPosition).getSubreddit());
            reddit_board.setTextSize(TypedValue.COMPLEX_UNIT_SP,HomeActivityHelper.getTextSize(SQLDatabase));
            reddit_post_user.setText(adapterRedditResults.get(mPosition).getPostAuthor());
            reddit_post_user.setTextSize(TypedValue.COMPLEX_UNIT_SP,HomeActivityHelper.getTextSize(SQLDatabase));
            reddit_post_title.setText(adapterRedditResults.get(mPosition).getTitle());
            reddit_post_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,HomeActivityHelper.getTextSize(SQLDatabase));

            reddit_board.setShadowLayer(1.2f, -1, 1, Color.BLACK);

            reddit_post_user.setShadowLayer(1.2f, -1, 1, Color.BLACK);

            reddit_post_title.setShadowLayer(1.2f, -1, 1, Color.BLACK);


            if (url_of_content.toLowerCase().contains("redgifs.com/ifr") || (url_of_content.toLowerCase().contains("gfycat.com/ifr/"))) {
                // look up the mp4 through the api, fall back to the thumbnail on failure
                String apiURL = url_of_content.replace("www.redgifs.com/ifr/", "api.redgifs.com/v1/gfycats/").replace("www.gfycat.com/ifr/", "api.gfycat.com/v1/gfycats/");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            OkHttpClient client = new OkHttpClient();
                            Request request = new Request.Builder().url(apiURL).build();
                            Response response1 = client.newCall(request).execute();

                            String RESPONSE_GET_RedGifs_sResponse = response1.body().string();
                            JSONObject RESPONSE_GET_RedGifs_json = new JSONObject(RESPONSE_GET_RedGifs_sResponse);
                            // mp4Url, then content_urls' mp4 and mobile entries, are tried in turn.
                            // When none is there, the org.json getters throw, which lands in the
                            // catch and shows the thumbnail instead.
                            String mp4Url = null;

                            if (RESPONSE_GET_RedGifs_json.getJSONObject("gfyItem") != null) {
                                JSONObject gfyItem = RESPONSE_GET_RedGifs_json.getJSONObject("gfyItem");

                                // optString with a null fallback returns null when the key is
                                // absent, so mp4Url stays null and the content_urls entries are
                                // tried next.
                                if (gfyItem.optString("mp4Url", null) != null) {
                                    mp4Url = gfyItem.getString("mp4Url");
                                }

                                if (mp4Url == null && gfyItem.getJSONObject("content_urls") != null) {
                                    JSONObject content_urls = gfyItem.getJSONObject("content_urls");
                                    if (content_urls.optJSONObject("mp4") != null) {
                                        mp4Url = content_urls.getJSONObject("mp4").getString("url");
                                    }
                                    if (mp4Url == null && content_urls.getJSONObject("mobile") != null) {
                                        mp4Url = content_urls.getJSONObject("mobile").getString("url");
                                    }
                                }

                            }
                            // Copied to a final local so the UI-thread Runnable can capture it.
                            final String final_mp4URL = mp4Url;
                            // The player is driven from the main thread, where views may be
                            // touched.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadVideoNew(final_mp4URL);
                                }

                            }); } catch (Exception e){
                            // Any failure in the request or parsing shows the post's thumbnail
                            // instead; the inner catch swallows errors from that fallback as well,
                            // such as when getActivity has no activity to return.
                            try {


                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadImage(adapterRedditResults.get(mPosition).getThumbnail(),0);
                                    }

                                }); } catch (Exception ignored){

                            }
                        }



                    }
                }).start();


            } else if (url_of_content.toLowerCase().contains(".mp4") || url_of_content.toLowerCase().contains(".mpd")) {
                // Direct mp4 or DASH URLs go straight to the player; loadVideoNew picks the DASH
                // source when the URL contains .mpd.
                loadVideoNew(url_of_content);
            } else if (url_of_content.contains("v.redd.it/")) {
                // Appending /DASHPlaylist.mpd makes the URL contain .mpd, so loadVideoNew plays it
                // as DASH.
                loadVideoNew(url_of_content + "/DASHPlaylist.mpd");

            } else if (url_of_content.contains("reddit.com/gallery/")) {//we need to get the json way of retrieving
                // The album id is the last path segment, e.g. .../gallery/xyz123 gives xyz123; a
                // trailing slash would give an empty id.
                String albumID = url_of_content.substring(url_of_content.lastIndexOf("/") + 1);
                getGalleryImages(albumID, getContext());
            } else if (url_of_content.contains("i.imgur.com") && url_of_content.contains(".gifv")) {
                loadVideoNew(url_of_content.replace("gifv", "mp4"));
            } else {//if image or reddit jpg
                // Flag 1 lets loadImage retry as a video, with gifv renamed to mp4, when Glide
                // fails.
                loadImage(url_of_content,1);
            }

        } catch (Exception e){
            spinnerLoading.setVisibility(View.GONE);
        }


    }



    /**
     * Fetches the post's listing JSON on a background thread and fills gallaryImages in the order
     * of gallery_data.items, looking up each media_id in media_metadata for its source URL. Only
     * URLs that HomeActivityHelper.isImage accepts are kept. The first one kept is shown at once
     * on the UI thread while the loop goes on adding the rest, so the list can still grow while it
     * is being viewed.
     */
    private void getGalleryImages(String albumID,Context context ) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Built from the URL returned by GetReddit.getRedditURL, the subreddit of the post
                // at mPosition and the album id, as base/r/<sub>/<id>.json.
                String url = GetReddit.getRedditURL(context) + "/r/" + adapterRedditResults.get(mPosition).subReddit + "/" + albumID + ".json";
                try {
                    // Cleared first so images from a previous gallery do not mix in, since the
                    // centre handler and changeImageInGallery read this list.
                    gallaryImages.clear();
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(url).build();
                    Response response = client.newCall(request).execute();
                    String galleryResponse = response.body().string();
                        // The response is an array whose first element is the post listing;
                        // children[0].data is the post itself.
                        JSONObject receivedContent = new JSONArray(galleryResponse).getJSONObject(0).getJSONObject("data").getJSONArray("children").getJSONObject(0).getJSONObject("data");
                        JSONArray gallery_data = receivedContent.getJSONObject("gallery_data").getJSONArray("items");
                        ArrayList<String> imgsID = new ArrayList<>();
                        for (int i = 0; i < gallery_data.length(); i++) {
                            imgsID.add(gallery_data.getJSONObject(i).getString("media_id"));
                        }
                        JSONObject mediaMetadata = receivedContent.getJSONObject("media_metadata");
                        for (String mid : imgsID) {
                            JSONObject given_id = mediaMetadata.getJSONObject(mid);
                            // The source URL is HTML-escaped: "&amp;" is replaced and
                            // Html.fromHtml unescapes any remaining entities.
                            String final_url = String.valueOf(Html.fromHtml(given_id.getJSONObject("s").getString("u").replace("&amp;", "&"), Html.FROM_HTML_MODE_LEGACY));
                            if (HomeActivityHelper.isImage(final_url)) {
                                gallaryImages.add(final_url);
                                // A size of 1 means this is the first image kept, so it is
                                // displayed without waiting for the loop to finish.
                                if (gallaryImages.size() == 1) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadImage(gallaryImages.get(0),0);
                                        }
                                    });
                                }
                            }
                        }


                } catch (Exception e){
                    Log.d("DXITag", "5445 " + e);
                    // Nothing more will load, so the spinner goes, as for any failure in
                    // loadImageMain.
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                spinnerLoading.setVisibility(View.GONE);
                            }
                        });
                    } catch (Exception ignored) {
                    }
                }


            }
        }).start();
    }



    /**
     * Supplies the list, the starting index and the holder used to request more items. Call it
     * before onViewCreated so the first load uses this list rather than the init_url argument.
     */
    public void  adapterValues(GetReddit.RedditVH redditVH, List<RedditPost_and_Profile_Object> adapterRedditResults, int mPosition){
        this.redditVH = redditVH;
        this.adapterRedditResults = adapterRedditResults;
        this.mPosition =  mPosition;
    }





    /**
     * Swaps in a new list and clears loadingRedditItems so more items can be requested again, then
     * retries a right move. The move is posted to the UI thread so this can be called from any
     * thread.
     */
    public void updateAdapterAndLoadNextItem(List<RedditPost_and_Profile_Object> adapterRedditResults){
        loadingRedditItems = 0;
        this.adapterRedditResults = adapterRedditResults;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadNextImage("right");
            }
        });
    }

    /**
     * Moves mPosition by one and loads that item. Left stops at index 0 with a toast. Right checks
     * the next entry first: one whose isInternalAction is 1 is not shown; instead redditVH is
     * asked for more items, only once until updateAdapterAndLoadNextItem resets the flag. Any
     * other direction string reloads the current item.
     */
    private void loadNextImage(String direction){
        if (direction.equals("left")){
            if (mPosition>0){
                // Stops the player but keeps it, so loadVideoNew can reuse it.
                killExoplayer(0);
                 // Pre-decrement moves the position first, then that item loads, e.g. from 3 to 2.
                 loadImageMain(adapterRedditResults.get(--mPosition).getURLforContent());
            } else {
                Toast.makeText(getContext(), "You're back at the start", Toast.LENGTH_SHORT).show();
            }
        } else if (direction.equals("right")){
            if (adapterRedditResults.get(mPosition+1).isInternalAction!=1){
                killExoplayer(0);
                loadImageMain(adapterRedditResults.get(++mPosition).getURLforContent());
            } else {
                if (loadingRedditItems == 0) {
                    loadingRedditItems = 1;
                    redditVH.loadRedditNextItems(this);
                }
            }
        } else {
            killExoplayer(0);
            if (adapterRedditResults==null || adapterRedditResults.size()==0){
                loadImageMain(getArguments().getString("init_url"));
            } else {
                loadImageMain(adapterRedditResults.get(mPosition).getURLforContent());
            }
        }
    }

    /**
     * Hides the player and stops playback. With killGlobal 1 it also releases the player and sets
     * the field to null, which the view and detach callbacks use; errors are ignored.
     */
    private void killExoplayer(int killGlobal){
        exoplayer_container.setVisibility(View.INVISIBLE);
        try {
            if (exoplayer != null) {
                exoplayer.stop();
                if (killGlobal == 1) {
                    exoplayer.release();
                    exoplayer = null;
                }
            }
        } catch (Exception ignored){}
    }

    private  void loadVideoNew(String urlMP4){
        urlMP4 = urlMP4.replace("http://", "https://");
        spinnerLoading.setVisibility(View.VISIBLE);

        try {
            if (exoplayer==null) {
                exoplayer = new SimpleExoPlayer.Builder(getContext()).build();
            }
            exoplayerView.setPlayer(exoplayer);
            exoplayerView.setUseController(false);
            exoplayer_container.setVisibility(View.VISIBLE);

            DefaultBandwidthMeter bandwidthMeter =new DefaultBandwidthMeter.Builder(getContext()).build();

            DefaultDataSourceFactory  dataSourceFactory =  new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(), "Sideload Channel Launcher 3"),bandwidthMeter);
            if (urlMP4.toLowerCase().contains(".mpd")) {
                DashMediaSource videoSource = new DashMediaSource.Factory(dataSourceFactory).createMediaSource(new MediaItem.Builder().setUri(urlMP4).build());
                exoplayer.setMediaSource(videoSource);
            } else {
                ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(new MediaItem.Builder().setUri(urlMP4).build());

                exoplayer.setMediaSource(videoSource);
            }

            spinnerLoading.setVisibility(View.GONE);
            exoplayer.prepare();
            // REPEAT_MODE_ALL loops the item, so a short clip keeps playing until the post
            // changes.
            exoplayer.setRepeatMode(Player.REPEAT_MODE_ALL);
            imageHolder.setVisibility(View.INVISIBLE);
            exoplayer.play();
            requestFocus();
        } catch (Exception e) {
            spinnerLoading.setVisibility(View.GONE);//currently just load thumbnail
            loadImage(adapterRedditResults.get(mPosition).getThumbnail(),0);
            requestFocus();
        }

    }

    /**
     * Re-enables the left and right chevrons, records the tile id as text, and shows the given URL
     * through loadImageMain without moving mPosition.
     */
    public void loadImageFromNext(String finalURLforContent,int tileIDInt){
        chev_left_ll.setEnabled(true);
        chev_right_ll.setEnabled(true);
        tileID  = String.valueOf(tileIDInt);
        loadImageMain(finalURLforContent);
    }


    /**
     * Shows an image with Glide; a URL that HomeActivityHelper.isImage rejects is swapped for the
     * current post's thumbnail image. With flag 1, a failed load retries as video using the
     * original url with gifv replaced by mp4, not urlForGlide.
     */
    public void loadImage(String url, int tryAndPlayMP4onFailureASitsNOTaGIFv) {
        spinnerLoading.setVisibility(View.VISIBLE);
        urlForGlide = url;
        if (!HomeActivityHelper.isImage(urlForGlide)) {
            urlForGlide = adapterRedditResults.get(mPosition).getImageForThumbnail();
        }


        currentlyLoadedImage = null;
        imageHolder.setVisibility(View.VISIBLE);

        // The request times out after 60000 ms, a 5% size thumbnail shows first, and the error
        // drawable is shown if loading fails.
        Glide.with(getContext())
                .load(urlForGlide)
                .timeout(60000)
                .fitCenter()
                .thumbnail(0.05f)
                .dontTransform()
                .transition(DrawableTransitionOptions.withCrossFade())
                .priority(Priority.HIGH)
                .error(R.drawable.delete_view)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (tryAndPlayMP4onFailureASitsNOTaGIFv == 1) {
                            spinnerLoading.setVisibility(View.GONE);
                            loadVideoNew(url.replace("gifv", "mp4"));
                        }

                        return false;// important to return false so the error placeholder can be placed
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        spinnerLoading.setVisibility(View.GONE);
                         // The requested url is stored rather than urlForGlide, so gallery entries
                         // match gallaryImages when changeImageInGallery looks them up.
                         currentlyLoadedImage = url;
                        return false;
                    }
                })
                .into(imageHolder);
        requestFocus();
    }

    /**
     * Opens the URL with an ACTION_VIEW intent; the full screen and close-at-end extras are added
     * only when one particular package is not installed.
     */
    public void watchYoutubeVideo(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(HomeActivityHelper.isPackageInstalled("com.vanced.android.youtube",getContext().getPackageManager()))) {
            i.putExtra("force_fullscreen", true);
            i.putExtra("finish_on_ended", true);
        }
        startActivity(i);
    }


    private String getVideoID(String url) {
        // for new and old versions of youtube url
        Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%\u200C\u200B2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*");
        Matcher matcher = compiledPattern.matcher(url);
        if (matcher.find()) {
            return matcher.group();
        }

        return url;
    }




    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the player and clears listener when the fragment leaves its activity.
        killExoplayer(1);
        listener = null;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Returns the instance recorded in onCreate, or null if none has been created yet.
     */
    public static RedditFullScreenPreviewFragment getInstance(){
        return instance;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player when the view goes; the later call in onDetach then finds it null
        // and only hides the container.
        killExoplayer(1);
    }

    /**
     * Moves one image through the gallery from the shown URL's index, e.g. shown at index 1 of 3,
     * next loads index 2. No bounds check is made here, so callers must not step past either end;
     * if currentlyLoadedImage is not in the list, indexOf gives -1 and next loads index 0.
     */
    public void changeImageInGallery(String direction){
        if (direction.equals("next")) {
            loadImage(gallaryImages.get(gallaryImages.indexOf(currentlyLoadedImage) + 1),0);
        } else {
            loadImage(gallaryImages.get(gallaryImages.indexOf(currentlyLoadedImage) - 1),0);
        }
        requestFocus();
    }

    /**
     * Fetches a bitmap of the current content with Glide and passes it, with the file-name title,
     * to HomeActivityHelper.saveImageBitmap. For a gallery, url_of_content is the album page, so
     * the image being shown is fetched instead.
     */
    public void downloadImage() {
        String loadURL = url_of_content;
        if (url_of_content.contains("reddit.com/gallery/")) {
            loadURL = urlForGlide;
        }

        Glide.with(getContext())
                .asBitmap()
                .load(loadURL)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        HomeActivityHelper.saveImageBitmap(resource,content_title_for_downloadfile,0,getContext(),getActivity());
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
        requestFocus();
    }

}
