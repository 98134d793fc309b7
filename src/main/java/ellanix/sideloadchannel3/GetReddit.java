package ellanix.sideloadchannel3;

import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import ellanix.sideloadchannel3.utils.RedditPost_and_Profile_Object;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the content of a reddit row: a horizontal RecyclerView of tiles, one per post of the
 * subreddit's JSON listing, followed by one "load more" tile (isInternalAction 1).
 *
 * The listing is read from <base>/r/<subreddit>/<orderBy>.json?limit=<noOfResults>&after=<key>,
 * where base is the "reddit_url" preference (https://www.reddit.com when unset) and key is the
 * listing's "after" value kept in the row's Reddit_Next_Key column. A new instance always starts
 * at the first page.
 */
public class GetReddit {

    private static final String DEFAULT_REDDIT_URL = "https://www.reddit.com";
    private static final String REDDIT_URL_PREFERENCE = "reddit_url";
    private static final String USER_AGENT = "android:" + BuildConfig.APPLICATION_ID + ":v" + BuildConfig.VERSION_NAME + " (Sideload Channel Launcher 3)";

    private static final String LABEL_LOAD_MORE = "Load more";
    private static final String LABEL_LOADING = "Loading\u2026";
    private static final String LABEL_RETRY = "Unable to load posts\nRetry";
    private static final String LABEL_NO_MORE_POSTS = "No more posts";

    // A page left empty by the NSFW filter is skipped, up to this many requests in one go.
    private static final int MAX_REQUESTS_PER_LOAD = 5;

    private static OkHttpClient okHttpClient;

    /**
     * Counts the GetReddit instances made for each row. Refreshing a row builds a new instance,
     * and an older one still finishing a request must not overwrite the new one's next key.
     */
    private static final HashMap<String, Integer> rowGenerations = new HashMap<>();

    private final Context context;
    private final HomeActivity homeActivity;
    private final String rowID;
    private final int rowIDInt;
    private final int generation;
    private final String subreddit;
    private final String noOfResults;
    private final String orderBy;
    private final SQLDatabase SQLDatabase;
    private final SharedPreference prefs;

    private final RecyclerView recyclerView;
    private final RedditAdapter adapter;
    private final List<RedditPost_and_Profile_Object> adapterRedditResults = new ArrayList<>();

    private final int tileHeight;
    private final int tileWidth;
    private final int showTileName;

    private boolean isLoading = false;
    private boolean isLastPage = false;
    // The "after" key of this instance, used when it is no longer the row's current instance.
    private String nextKey = "";
    private RedditFullScreenPreviewFragment previewFragmentWaiting;

    public GetReddit(Context context, HomeActivity homeActivity, String rowID, String subreddit, String noOfResults, String orderBy) {
        this.context = context;
        this.homeActivity = homeActivity;
        this.rowID = rowID;
        this.rowIDInt = Integer.parseInt(rowID);
        this.subreddit = subreddit == null ? "" : subreddit.trim();
        // The row spinners store "25" and "Hot". Reddit's listing paths are lower case.
        this.noOfResults = (noOfResults == null || !noOfResults.trim().matches("[0-9]+")) ? "25" : noOfResults.trim();
        this.orderBy = (orderBy == null || orderBy.trim().length() == 0) ? "hot" : orderBy.trim().toLowerCase(Locale.ROOT);

        SQLDatabase = new SQLDatabase(context);
        prefs = new SharedPreference(context);

        synchronized (rowGenerations) {
            Integer previous = rowGenerations.get(rowID);
            generation = previous == null ? 1 : previous + 1;
            rowGenerations.put(rowID, generation);
        }

        // Tiles use the row height, in the wide 1.76 shape of "rectangle" tiles.
        tileHeight = SQLDatabase.getRowHeight(rowIDInt);
        tileWidth = (int) (tileHeight * 1.76);
        showTileName = SQLDatabase.getRedditShowTileName(rowIDInt);

        // The list always ends with the internal action entry. RedditFullScreenPreviewFragment
        // reads the entry after the current post and asks for more posts when it finds this one.
        RedditPost_and_Profile_Object loadMorePost = new RedditPost_and_Profile_Object();
        loadMorePost.isInternalAction = 1;
        loadMorePost.title = LABEL_LOADING;
        loadMorePost.subReddit = this.subreddit;
        adapterRedditResults.add(loadMorePost);

        recyclerView = new RecyclerView(homeActivity);
        recyclerView.setLayoutManager(new LinearLayoutManager(homeActivity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        recyclerView.setHorizontalScrollBarEnabled(false);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Change animations swap the ViewHolder, which would take focus away from a tile whose
        // label is being updated.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        adapter = new RedditAdapter(adapterRedditResults);
        recyclerView.setAdapter(adapter);

        // A fresh list starts at the first page of the listing.
        SQLDatabase.UpdateRedditNextKey(rowIDInt, "");
        loadNextPage(null, false);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    private boolean isCurrentInstanceForRow() {
        synchronized (rowGenerations) {
            Integer current = rowGenerations.get(rowID);
            return current != null && current == generation;
        }
    }

    /**
     * Base address from the "reddit_url" preference, without trailing slashes. Unset or empty
     * gives https://www.reddit.com.
     */
    private String getRedditBaseURL() {
        String baseURL = prefs.getString(REDDIT_URL_PREFERENCE);
        if (baseURL == null || baseURL.trim().length() == 0) {
            baseURL = DEFAULT_REDDIT_URL;
        }
        baseURL = baseURL.trim();
        while (baseURL.endsWith("/")) {
            baseURL = baseURL.substring(0, baseURL.length() - 1);
        }
        return baseURL;
    }

    private static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    /**
     * Fetches the next page off the main thread and adds its posts in front of the load more
     * tile. previewFragment, when not null, gets updateAdapterAndLoadNextItem once posts were
     * added. focusFirstNewPost moves focus from the load more tile to the first added post.
     */
    private void loadNextPage(final RedditFullScreenPreviewFragment previewFragment, final boolean focusFirstNewPost) {
        if (previewFragment != null) {
            previewFragmentWaiting = previewFragment;
        }
        // A request already running also answers the waiting preview fragment.
        if (isLoading) {
            return;
        }
        if (isLastPage) {
            previewFragmentWaiting = null;
            Toast.makeText(context, "No more posts in r/" + subreddit, Toast.LENGTH_SHORT).show();
            return;
        }
        isLoading = true;
        setLoadMoreLabel(LABEL_LOADING);

        String key = nextKey;
        if (isCurrentInstanceForRow()) {
            key = SQLDatabase.getRedditNextKey(rowIDInt);
        }
        if (key == null) {
            key = "";
        }
        final String firstKey = key;
        final String baseURL = getRedditBaseURL();
        final boolean showNSFW = prefs.getInt("show_reddit_nsfw") == 1;
        final boolean userRequested = previewFragment != null || focusFirstNewPost;

        // Network calls cannot run on the main thread, so the request runs on its own thread and
        // the result is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<RedditPost_and_Profile_Object> newPosts = new ArrayList<>();
                String after = firstKey;
                boolean failed = false;
                try {
                    int requests = 0;
                    do {
                        String url = baseURL + "/r/" + subreddit + "/" + orderBy + ".json?limit=" + noOfResults + "&after=" + after;
                        after = getListingPage(url, showNSFW, newPosts);
                        requests++;
                    } while (newPosts.isEmpty() && after != null && requests < MAX_REQUESTS_PER_LOAD);
                } catch (Exception e) {
                    Log.d("DXITag", "GetReddit r/" + subreddit + ": " + e);
                    failed = true;
                }

                final List<RedditPost_and_Profile_Object> finalNewPosts = newPosts;
                final String finalAfter = after;
                final boolean finalFailed = failed;
                homeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPageLoaded(finalNewPosts, finalAfter, finalFailed, focusFirstNewPost, userRequested);
                    }
                });
            }
        }).start();
    }

    /**
     * Reads one listing page into posts. Over 18 posts are left out unless showNSFW. Returns the
     * listing's "after" key, or null when there is no further page. Any HTTP or JSON error throws.
     */
    private String getListingPage(String url, boolean showNSFW, List<RedditPost_and_Profile_Object> posts) throws Exception {
        Request request = new Request.Builder().url(url).header("User-Agent", USER_AGENT).build();
        String responseString;
        try (Response response = getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new Exception("HTTP " + response.code() + " for " + url);
            }
            responseString = response.body().string();
        }

        JSONObject listingData = new JSONObject(responseString).getJSONObject("data");
        JSONArray children = listingData.getJSONArray("children");
        for (int i = 0; i < children.length(); i++) {
            try {
                JSONObject postData = children.getJSONObject(i).getJSONObject("data");
                RedditPost_and_Profile_Object redditPost = getRedditPost(postData);
                if (redditPost.isNSFW == 1 && !showNSFW) {
                    continue;
                }
                posts.add(redditPost);
            } catch (Exception e) {
                // One unreadable post does not stop the others.
                Log.d("DXITag", "GetReddit post " + i + ": " + e);
            }
        }
        return getJSONString(listingData, "after");
    }

    /**
     * Fills every field RedditFullScreenPreviewFragment reads. Media fields stay null when the
     * post has no such media, because getURLforContent picks the first non-null one.
     */
    private RedditPost_and_Profile_Object getRedditPost(JSONObject postData) {
        RedditPost_and_Profile_Object redditPost = new RedditPost_and_Profile_Object();
        redditPost.isInternalAction = 0;

        String title = getJSONString(postData, "title");
        redditPost.title = title == null ? "" : title;
        String postSubreddit = getJSONString(postData, "subreddit");
        redditPost.subReddit = postSubreddit == null ? subreddit : postSubreddit;
        String author = getJSONString(postData, "author");
        redditPost.post_author = author == null ? "" : author;
        redditPost.isNSFW = postData.optBoolean("over_18", false) ? 1 : 0;

        redditPost.url = getJSONString(postData, "url_overridden_by_dest");
        if (redditPost.url == null) {
            redditPost.url = getJSONString(postData, "url");
        }
        redditPost.thumbnail = getJSONString(postData, "thumbnail");

        setMediaFields(redditPost, postData);
        // A crosspost keeps its media in the original post, so fields still missing are taken
        // from there.
        JSONArray crosspostParents = postData.optJSONArray("crosspost_parent_list");
        if (crosspostParents != null && crosspostParents.length() > 0) {
            JSONObject crosspostParent = crosspostParents.optJSONObject(0);
            if (crosspostParent != null) {
                setMediaFields(redditPost, crosspostParent);
            }
        }
        return redditPost;
    }

    /**
     * Sets only the media fields that are still null, from media (or secure_media), preview and
     * the gallery's first image.
     */
    private void setMediaFields(RedditPost_and_Profile_Object redditPost, JSONObject postData) {
        JSONObject[] mediaObjects = {postData.optJSONObject("media"), postData.optJSONObject("secure_media")};
        for (JSONObject media : mediaObjects) {
            if (media == null) {
                continue;
            }
            JSONObject oembed = media.optJSONObject("oembed");
            if (oembed != null) {
                if (redditPost.media__oembed__html == null) {
                    redditPost.media__oembed__html = getJSONString(oembed, "html");
                }
                if (redditPost.media__oembed__thumbnail_url == null) {
                    redditPost.media__oembed__thumbnail_url = getJSONString(oembed, "thumbnail_url");
                }
            }
            JSONObject redditVideo = media.optJSONObject("reddit_video");
            if (redditVideo != null) {
                if (redditPost.media__oembed__reddit_video__dash_url == null) {
                    redditPost.media__oembed__reddit_video__dash_url = getJSONString(redditVideo, "dash_url");
                }
                if (redditPost.media__oembed__reddit_video == null) {
                    redditPost.media__oembed__reddit_video = getJSONString(redditVideo, "fallback_url");
                }
            }
        }

        JSONObject preview = postData.optJSONObject("preview");
        if (preview != null) {
            JSONObject redditVideoPreview = preview.optJSONObject("reddit_video_preview");
            if (redditVideoPreview != null && redditPost.preview__reddit_video_preview____dash_url == null) {
                redditPost.preview__reddit_video_preview____dash_url = getJSONString(redditVideoPreview, "dash_url");
            }
            JSONArray images = preview.optJSONArray("images");
            if (images != null && images.length() > 0 && redditPost.preview__images__0__source__url == null) {
                JSONObject image = images.optJSONObject(0);
                if (image != null) {
                    redditPost.preview__images__0__source__url = getJSONString(image.optJSONObject("source"), "url");
                }
            }
        }

        // Gallery posts have no preview, so their first image stands in for it. The gallery itself
        // is read by RedditFullScreenPreviewFragment from the post's reddit.com/gallery/ url.
        if (redditPost.preview__images__0__source__url == null) {
            JSONObject galleryData = postData.optJSONObject("gallery_data");
            JSONObject mediaMetadata = postData.optJSONObject("media_metadata");
            if (galleryData != null && mediaMetadata != null) {
                JSONArray items = galleryData.optJSONArray("items");
                if (items != null && items.length() > 0 && items.optJSONObject(0) != null) {
                    JSONObject firstImage = mediaMetadata.optJSONObject(items.optJSONObject(0).optString("media_id"));
                    if (firstImage != null && firstImage.optJSONObject("s") != null) {
                        String firstImageURL = getJSONString(firstImage.optJSONObject("s"), "u");
                        if (firstImageURL == null) {
                            firstImageURL = getJSONString(firstImage.optJSONObject("s"), "gif");
                        }
                        redditPost.preview__images__0__source__url = firstImageURL;
                    }
                }
            }
        }
    }

    /**
     * The value of key with reddit's HTML escaping undone, or null when it is missing, JSON null
     * or empty.
     */
    private static String getJSONString(JSONObject jsonObject, String key) {
        if (jsonObject == null || jsonObject.isNull(key)) {
            return null;
        }
        String value = jsonObject.optString(key, null);
        if (value == null || value.length() == 0) {
            return null;
        }
        // &amp; goes last, so "&amp;lt;" becomes "&lt;" and not "<".
        return value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }

    /**
     * Runs on the main thread. The next key is stored only by the row's current instance.
     */
    private void onPageLoaded(List<RedditPost_and_Profile_Object> newPosts, String after, boolean failed, boolean focusFirstNewPost, boolean userRequested) {
        isLoading = false;
        RedditFullScreenPreviewFragment previewFragment = previewFragmentWaiting;
        previewFragmentWaiting = null;

        if (failed) {
            setLoadMoreLabel(LABEL_RETRY);
            if (userRequested) {
                Toast.makeText(context, "Unable to load r/" + subreddit, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        nextKey = after == null ? "" : after;
        isLastPage = after == null;
        if (isCurrentInstanceForRow()) {
            SQLDatabase.UpdateRedditNextKey(rowIDInt, nextKey);
        }

        // New posts go in front of the load more tile, which stays last.
        int insertPosition = adapterRedditResults.size() - 1;
        adapterRedditResults.addAll(insertPosition, newPosts);
        if (!newPosts.isEmpty()) {
            adapter.notifyItemRangeInserted(insertPosition, newPosts.size());
        }
        setLoadMoreLabel(isLastPage ? LABEL_NO_MORE_POSTS : LABEL_LOAD_MORE);

        if (newPosts.isEmpty()) {
            if (userRequested) {
                Toast.makeText(context, "No more posts in r/" + subreddit, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (focusFirstNewPost) {
            requestFocusOnPosition(insertPosition);
        }
        // The fragment shares this list. It is only called back when the list grew, since it
        // asks again as soon as it meets the load more entry.
        if (previewFragment != null && previewFragment.isAdded()) {
            previewFragment.updateAdapterAndLoadNextItem(adapterRedditResults);
        }
    }

    private void setLoadMoreLabel(String label) {
        int position = adapterRedditResults.size() - 1;
        adapterRedditResults.get(position).title = label;
        adapter.notifyItemChanged(position);
    }

    private void requestFocusOnPosition(final int position) {
        recyclerView.scrollToPosition(position);
        // Posted so it runs after the layout that scrollToPosition asks for.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                if (viewHolder != null) {
                    viewHolder.itemView.requestFocus();
                }
            }
        });
    }

    /**
     * Opens the post full screen, the same way HomeActivity opens its full screen fragments. The
     * fragment gets this row's list, so it can step through the posts and ask redditVH for more.
     */
    private void showRedditFullScreenPreviewFragment(RedditVH redditVH, int position) {
        homeActivity.popBackStack(0, 1, 0);
        RedditFullScreenPreviewFragment fragment = new RedditFullScreenPreviewFragment();
        Bundle arguments = new Bundle();
        arguments.putString("init_url", adapterRedditResults.get(position).getURLforContent());
        fragment.setArguments(arguments);
        fragment.adapterValues(redditVH, adapterRedditResults, position);

        FragmentTransaction transaction = homeActivity.getFragmentManager().beginTransaction();
        transaction.replace(R.id.full_screen_fragment_placeholder, fragment);
        transaction.addToBackStack("RedditFullScreenPreviewFragment");
        HomeActivity.FOCUS_BLOCK_DESCENDANTS();
        transaction.commitAllowingStateLoss();
    }

    public class RedditAdapter extends RecyclerView.Adapter<RedditVH> {
        private List<RedditPost_and_Profile_Object> redditResults;

        public RedditAdapter(List<RedditPost_and_Profile_Object> redditResults) {
            this.redditResults = redditResults;
        }

        /**
         * The tile matches the layout HomeActivityHelper.tileOnFocusMethod expects: child 0 is
         * the tile body that gets the focus border, child 1 the name TextView.
         */
        @Override
        public RedditVH onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout tile = new LinearLayout(homeActivity);
            tile.setOrientation(LinearLayout.VERTICAL);
            tile.setGravity(Gravity.CENTER);
            tile.setLayoutParams(new RecyclerView.LayoutParams(tileWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            tile.setFocusable(true);
            tile.setClickable(true);
            // Ids above every tile id, so the wallpaper lookup on focus finds no tile wallpaper.
            // The tag is the row id, as for row tiles.
            tile.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase));
            tile.setTag(rowID);

            FrameLayout tileBody = new FrameLayout(homeActivity);
            tileBody.setLayoutParams(new LinearLayout.LayoutParams(tileWidth, tileHeight));
            tileBody.setPadding(5, 5, 5, 5);

            ImageView tileImage = new ImageView(homeActivity);
            tileImage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            tileImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            tileBody.addView(tileImage);

            // Shown instead of the image for the load more tile and for posts with no image.
            TextView tileLabel = new TextView(homeActivity);
            tileLabel.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            tileLabel.setGravity(Gravity.CENTER);
            tileLabel.setPadding(10, 10, 10, 10);
            tileLabel.setTextColor(Color.WHITE);
            tileLabel.setShadowLayer(1.2f, -1, 1, Color.BLACK);
            tileLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getTextSize(SQLDatabase));
            tileLabel.setMaxLines(4);
            tileLabel.setEllipsize(TextUtils.TruncateAt.END);
            GradientDrawable labelBackground = new GradientDrawable();
            labelBackground.setShape(GradientDrawable.RECTANGLE);
            labelBackground.setCornerRadius(SQLDatabase.getParamValueInt("roundTileCorners") + 1);
            labelBackground.setColor(Color.parseColor("#B31E232C"));
            tileLabel.setBackground(labelBackground);
            tileBody.addView(tileLabel);
            tile.addView(tileBody);

            TextView tileName = new TextView(homeActivity);
            tileName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tileName.setPadding(0, 0, 0, 0);
            tileName.setGravity(Gravity.CENTER);
            try {
                tileName.setTextColor(Color.parseColor(SQLDatabase.getParamValue("channel_name_color")));
            } catch (Exception e) {
                tileName.setTextColor(Color.WHITE);
            }
            tileName.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getTileNametextsize(SQLDatabase));
            tileName.setShadowLayer(1.2f, -1, 1, Color.BLACK);
            tileName.setMarqueeRepeatLimit(-1);
            tileName.setHorizontallyScrolling(true);
            tileName.setSingleLine(); // Otherwise the marquee doesn't work
            tileName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // As for row tiles, the name shows on the focused tile only. INVISIBLE keeps its space
            // so the tiles stay level; GONE when the row hides names.
            tileName.setVisibility(showTileName == 1 ? View.INVISIBLE : View.GONE);
            tile.addView(tileName);

            return new RedditVH(tile, tileImage, tileLabel, tileName);
        }

        @Override
        public void onBindViewHolder(RedditVH holder, int position) {
            RedditPost_and_Profile_Object redditPost = redditResults.get(position);
            if (redditPost.isInternalAction == 1) {
                Glide.with(context).clear(holder.getTileImage());
                holder.getTileImage().setImageDrawable(null);
                holder.getTileLabel().setText(redditPost.title);
                holder.getTileLabel().setVisibility(View.VISIBLE);
                holder.getTileName().setText(redditPost.title);
                return;
            }

            holder.getTileName().setText(redditPost.getTitle());
            String imageURL = redditPost.getImageForThumbnail();
            if (imageURL == null) {
                Glide.with(context).clear(holder.getTileImage());
                holder.getTileImage().setImageDrawable(null);
                holder.getTileLabel().setText(redditPost.getTitle());
                holder.getTileLabel().setVisibility(View.VISIBLE);
            } else {
                holder.getTileLabel().setVisibility(View.GONE);
                Glide.with(context)
                        .load(imageURL)
                        .thumbnail(0.1f)
                        .apply(new RequestOptions()
                                .override(tileWidth, tileHeight)
                                .placeholder(new ColorDrawable(Color.parseColor("#801E232C")))
                                .error(new ColorDrawable(Color.parseColor("#801E232C")))
                                .transform(new CenterCrop(), new RoundedCorners(SQLDatabase.getParamValueInt("roundTileCorners") + 1)))
                        .into(holder.getTileImage());
            }
        }

        @Override
        public int getItemCount() {
            return redditResults == null ? 0 : redditResults.size();
        }
    }

    /**
     * One tile of the row. RedditFullScreenPreviewFragment keeps the holder of the clicked tile
     * and calls loadRedditNextItems on it when it runs past the last loaded post.
     */
    public class RedditVH extends RecyclerView.ViewHolder {

        private ImageView tileImage;
        private TextView tileLabel, tileName;

        public RedditVH(View view, ImageView tileImage, TextView tileLabel, TextView tileName) {
            super(view);
            this.tileImage = tileImage;
            this.tileLabel = tileLabel;
            this.tileName = tileName;

            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Section 1 is the reddit tile section: the row id decides whether names show.
                    HomeActivityHelper.tileOnFocusMethod(v, hasFocus, SQLDatabase, homeActivity, 1, rowIDInt, v.getId(), rowIDInt);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (adapterRedditResults.get(position).isInternalAction == 1) {
                        loadNextPage(null, true);
                    } else {
                        // Focus comes back to this tile when the preview is closed.
                        HomeActivity.updatep_LastFocusedItem(v.getId());
                        showRedditFullScreenPreviewFragment(RedditVH.this, position);
                    }
                }
            });
        }

        public ImageView getTileImage() {
            return tileImage;
        }

        public TextView getTileLabel() {
            return tileLabel;
        }

        public TextView getTileName() {
            return tileName;
        }

        /**
         * Loads the row's next page. The fragment gets updateAdapterAndLoadNextItem with the
         * longer list once posts were added.
         */
        public void loadRedditNextItems(RedditFullScreenPreviewFragment redditFullScreenPreviewFragment) {
            loadNextPage(redditFullScreenPreviewFragment, false);
        }
    }
}
