package ellanix.sideloadchannel3;

import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ellanix.sideloadchannel3.utils.PaginationAdapterCallback;
import ellanix.sideloadchannel3.utils.PaginationScrollListener;
import ellanix.sideloadchannel3.utils.RedditPost_and_Profile_Object;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The content of a reddit row: a horizontal RecyclerView with one tile per post of the listing
 * <reddit_url>/r/<subreddit>/<orderBy>.json?limit=<noOfResults>&after=<key>, where reddit_url is
 * the "reddit_url" preference (https://www.reddit.com when unset) and key is the row's
 * Reddit_Next_Key. The list always ends with one entry with isInternalAction 1: it shows while the
 * next page loads, which scrolling to it starts, and clicking it loads the next page again.
 */
public class GetReddit implements PaginationAdapterCallback {
    private Context context;
    private HomeActivity homeActivity;
    private int rowID;
    private String subreddit, noOfResults, orderBy;
    private SQLDatabase SQLDatabase;
    private SharedPreference prefs;
    private RecyclerView recyclerView;
    private RedditAdapter adapter;
    private List<RedditPost_and_Profile_Object> adapterRedditResults = new ArrayList<>();
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private RedditFullScreenPreviewFragment waitingPreviewFragment;

    public GetReddit(Context context, HomeActivity homeActivity, String rowID, String subreddit, String noOfResults, String orderBy) {
        this.context = context;
        this.homeActivity = homeActivity;
        this.rowID = Integer.parseInt(rowID);
        this.subreddit = subreddit;
        this.noOfResults = noOfResults;
        // The row stores the spinner's "Hot", "New"...; reddit's listing paths are lower case.
        this.orderBy = orderBy.toLowerCase();
        SQLDatabase = new SQLDatabase(context);
        prefs = new SharedPreference(context);

        RedditPost_and_Profile_Object loadMoreItem = new RedditPost_and_Profile_Object();
        loadMoreItem.isInternalAction = 1;
        loadMoreItem.title = "Loading...";
        adapterRedditResults.add(loadMoreItem);

        LinearLayoutManager layoutManager = new LinearLayoutManager(homeActivity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView = new RecyclerView(homeActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        adapter = new RedditAdapter();
        recyclerView.setAdapter(adapter);
        // The next page loads once the last entry is on screen.
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                loadNextPage(null);
            }

            @Override
            public boolean isLoading() {
                return isLoading || isLastPage;
            }
        });

        // A new list starts at the listing's first page.
        SQLDatabase.UpdateRedditNextKey(this.rowID, "");
        loadNextPage(null);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void retryPageLoad() {
        loadNextPage(null);
    }

    /**
     * Fetches the next page on its own thread (network calls cannot run on the main thread) and
     * adds its posts in front of the last entry. previewFragment, when not null, then gets the
     * longer list through updateAdapterAndLoadNextItem, also from a load already running.
     */
    private void loadNextPage(RedditFullScreenPreviewFragment previewFragment) {
        if (previewFragment != null) {
            waitingPreviewFragment = previewFragment;
        }
        if (isLastPage) {
            Toast.makeText(context, "No more posts in r/" + subreddit, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isLoading) {
            return;
        }
        isLoading = true;
        final String url = getRedditURL(context) + "/r/" + subreddit + "/" + orderBy + ".json?limit=" + noOfResults + "&after=" + SQLDatabase.getRedditNextKey(rowID);
        final boolean showNSFW = prefs.getInt("show_reddit_nsfw") == 1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<RedditPost_and_Profile_Object> newPosts = new ArrayList<>();
                String after = null;
                boolean failed = false;
                try {
                    Request request = new Request.Builder().url(url).header("User-Agent", "Sideload Channel Launcher 3").build();
                    Response response = new OkHttpClient().newCall(request).execute();
                    JSONObject listing = new JSONObject(response.body().string()).getJSONObject("data");
                    JSONArray children = listing.getJSONArray("children");
                    for (int i = 0; i < children.length(); i++) {
                        RedditPost_and_Profile_Object redditPost = getRedditPost(children.getJSONObject(i).getJSONObject("data"));
                        if (redditPost.isNSFW == 0 || showNSFW) {
                            newPosts.add(redditPost);
                        }
                    }
                    after = getString(listing, "after");
                } catch (Exception e) {
                    Log.d("DXITag", "GetReddit " + url + ": " + e);
                    failed = true;
                }
                final String finalAfter = after;
                final boolean finalFailed = failed;
                homeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPageLoaded(newPosts, finalAfter, finalFailed);
                    }
                });
            }
        }).start();
    }

    static String getRedditURL(Context context) {
        String redditURL = new SharedPreference(context).getString("reddit_url");
        return redditURL == null ? "https://www.reddit.com" : redditURL;
    }

    /**
     * Each field takes the listing value its name spells: media__oembed__html is media.oembed.html,
     * preview__images__0__source__url is preview.images[0].source.url, and so on. Values the post
     * lacks stay null, as RedditPost_and_Profile_Object's getters expect.
     */
    private static RedditPost_and_Profile_Object getRedditPost(JSONObject data) {
        RedditPost_and_Profile_Object redditPost = new RedditPost_and_Profile_Object();
        redditPost.subReddit = getString(data, "subreddit");
        redditPost.title = getString(data, "title");
        redditPost.post_author = getString(data, "author");
        redditPost.url = getString(data, "url");
        redditPost.thumbnail = getString(data, "thumbnail");
        redditPost.isNSFW = data.optBoolean("over_18") ? 1 : 0;
        JSONObject media = data.optJSONObject("media");
        if (media != null && media.optJSONObject("oembed") != null) {
            redditPost.media__oembed__html = getString(media.optJSONObject("oembed"), "html");
            redditPost.media__oembed__thumbnail_url = getString(media.optJSONObject("oembed"), "thumbnail_url");
        }
        if (media != null && media.optJSONObject("reddit_video") != null) {
            redditPost.media__oembed__reddit_video__dash_url = getString(media.optJSONObject("reddit_video"), "dash_url");
        }
        JSONObject preview = data.optJSONObject("preview");
        if (preview != null && preview.optJSONObject("reddit_video_preview") != null) {
            redditPost.preview__reddit_video_preview____dash_url = getString(preview.optJSONObject("reddit_video_preview"), "dash_url");
        }
        if (preview != null && preview.optJSONArray("images") != null && preview.optJSONArray("images").optJSONObject(0) != null) {
            redditPost.preview__images__0__source__url = getString(preview.optJSONArray("images").optJSONObject(0).optJSONObject("source"), "url");
        }
        return redditPost;
    }

    /**
     * null when the key is missing or JSON null. reddit writes "&" in its strings as "&amp;".
     */
    private static String getString(JSONObject jsonObject, String key) {
        if (jsonObject == null || jsonObject.isNull(key)) {
            return null;
        }
        return jsonObject.optString(key).replace("&amp;", "&");
    }

    private void onPageLoaded(List<RedditPost_and_Profile_Object> newPosts, String after, boolean failed) {
        isLoading = false;
        RedditFullScreenPreviewFragment previewFragment = waitingPreviewFragment;
        waitingPreviewFragment = null;
        RedditPost_and_Profile_Object loadMoreItem = adapterRedditResults.get(adapterRedditResults.size() - 1);
        if (failed) {
            loadMoreItem.title = "Retry";
            adapter.notifyDataSetChanged();
            Toast.makeText(context, "Unable to load r/" + subreddit, Toast.LENGTH_SHORT).show();
            return;
        }
        // No "after" means this was the last page.
        isLastPage = after == null;
        SQLDatabase.UpdateRedditNextKey(rowID, isLastPage ? "" : after);
        loadMoreItem.title = isLastPage ? "No more posts" : "Load more";
        adapterRedditResults.addAll(adapterRedditResults.size() - 1, newPosts);
        adapter.notifyDataSetChanged();
        // The fragment shows the next post, or asks again when all of this page was filtered out.
        if (previewFragment != null && previewFragment.isAdded()) {
            previewFragment.updateAdapterAndLoadNextItem(adapterRedditResults);
        }
    }

    /**
     * Opens the post full screen. The fragment gets this row's list and the tile's holder, so it
     * can step through the posts and ask for the next page.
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

        /**
         * A tile as HomeActivityHelper.tileOnFocusMethod expects it: child 0 the image, child 1
         * the name, the row id as tag. Tiles are 1.76 times the row height wide, as "rectangle"
         * tiles are.
         */
        @Override
        public RedditVH onCreateViewHolder(ViewGroup parent, int viewType) {
            int tileHeight = SQLDatabase.getRowHeight(rowID);
            LinearLayout tile = new LinearLayout(homeActivity);
            tile.setOrientation(LinearLayout.VERTICAL);
            tile.setFocusable(true);
            tile.setClickable(true);
            tile.setId(HomeActivityHelper.getUniqueViewID(SQLDatabase));
            tile.setTag(String.valueOf(rowID));

            ImageView imageView = new ImageView(homeActivity);
            imageView.setLayoutParams(new LinearLayout.LayoutParams((int) (tileHeight * 1.76), tileHeight));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(5, 5, 5, 5);
            tile.addView(imageView);

            TextView tileName = new TextView(homeActivity);
            tileName.setLayoutParams(new LinearLayout.LayoutParams((int) (tileHeight * 1.76), LinearLayout.LayoutParams.WRAP_CONTENT));
            tileName.setTextColor(Color.parseColor(SQLDatabase.getParamValue("channel_name_color")));
            tileName.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getTileNametextsize(SQLDatabase));
            tileName.setShadowLayer(1.2f, -1, 1, Color.BLACK);
            tileName.setSingleLine(); // Otherwise the marquee doesn't work
            tileName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tile.addView(tileName);
            return new RedditVH(tile, imageView, tileName);
        }

        /**
         * Posts show their thumbnail (reddit's logo when they have none) and, on focus, their
         * title when the row shows tile names. The last entry always shows its text.
         */
        @Override
        public void onBindViewHolder(RedditVH holder, int position) {
            RedditPost_and_Profile_Object redditPost = adapterRedditResults.get(position);
            if (redditPost.isInternalAction == 1) {
                holder.tileName.setText(redditPost.title);
                holder.tileName.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.drawable.refresh_act_home).into(holder.imageView);
            } else {
                holder.tileName.setText(redditPost.getTitle());
                holder.tileName.setVisibility(SQLDatabase.getRedditShowTileName(rowID) == 1 ? View.INVISIBLE : View.GONE);
                Glide.with(context).load(redditPost.getImageForThumbnail()).fallback(R.drawable.reddit_square).error(R.drawable.reddit_square).into(holder.imageView);
            }
        }

        @Override
        public int getItemCount() {
            return adapterRedditResults.size();
        }
    }

    public class RedditVH extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView tileName;

        public RedditVH(View view, ImageView imageView, TextView tileName) {
            super(view);
            this.imageView = imageView;
            this.tileName = tileName;
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Section 1: the row's Reddit_Show_Tile_Name decides whether the name shows.
                    HomeActivityHelper.tileOnFocusMethod(v, hasFocus, SQLDatabase, homeActivity, 1, rowID, v.getId(), rowID);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterRedditResults.get(getAdapterPosition()).isInternalAction == 1) {
                        retryPageLoad();
                    } else {
                        // Focus comes back to this tile when the preview closes.
                        HomeActivity.updatep_LastFocusedItem(v.getId());
                        showRedditFullScreenPreviewFragment(RedditVH.this, getAdapterPosition());
                    }
                }
            });
        }

        /**
         * Called by RedditFullScreenPreviewFragment when it steps past the last loaded post.
         */
        public void loadRedditNextItems(RedditFullScreenPreviewFragment redditFullScreenPreviewFragment) {
            loadNextPage(redditFullScreenPreviewFragment);
        }
    }
}
