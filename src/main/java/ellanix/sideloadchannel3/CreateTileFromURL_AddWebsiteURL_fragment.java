package ellanix.sideloadchannel3;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Takes a typed URL. HomeActivity opens it two ways:
 * ImageURLFragment (rowID, tileID, tileDimension, isChannelIcon 0 tile / 1 row icon / 2 profile)
 * sends the URL to the open editor as an image of type "url"; addBookMarkToTile (tileID, rowID,
 * addingBookmarkToTile1__downloadProfile2) either adds the URL to the tile as a "bookmark" action
 * (1) or opens it in WebBrowser with downloads enabled (2). An empty or malformed URL gets a
 * message and the screen stays open.
 */
public class CreateTileFromURL_AddWebsiteURL_fragment extends Fragment {

    private String rowID;
    private String tileID;
    private String tileDimension;
    private int isChannelIcon;
    /**
     * 0 (argument absent) for an image URL, 1 for a bookmark, 2 for a profile download.
     */
    private int addingBookmarkToTile1__downloadProfile2;
    private SQLDatabase SQLDatabase;
    private TextView information;
    private EditText website_url;
    private Button ok_button;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            rowID = getArguments().getString("rowID");
            tileID = getArguments().getString("tileID");
            tileDimension = getArguments().getString("tileDimension");
            isChannelIcon = getArguments().getInt("isChannelIcon");
            addingBookmarkToTile1__downloadProfile2 = getArguments().getInt("addingBookmarkToTile1__downloadProfile2");
            if (SQLDatabase == null) {
                SQLDatabase = new SQLDatabase(getContext());
            }
        } catch (Exception e) {
            Log.d("DXITag", "CreateTileFromURL: " + e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mMainView = inflater.inflate(R.layout.create_tile_from_url, container, false);

        information = mMainView.findViewById(R.id.information);
        website_url = mMainView.findViewById(R.id.website_url);
        ok_button = mMainView.findViewById(R.id.ok_button);

        if (addingBookmarkToTile1__downloadProfile2 == 1) {
            information.setText("Add website URL");
            website_url.setHint("e.g. www.example.com");
        } else if (addingBookmarkToTile1__downloadProfile2 == 2) {
            information.setText("Download profile");
            website_url.setHint("Address of the profile to download");
        } else {
            information.setText("Image URL");
            website_url.setHint("e.g. https://www.example.com/image.png");
        }

        return mMainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useURL();
            }
        });

        website_url.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    useURL();
                    return true;
                }
                return false;
            }
        });

        website_url.requestFocusFromTouch();
        website_url.requestFocus();
    }

    /**
     * Checks the typed URL and hands it on for the current mode. The result goes to the editor
     * before this fragment is popped, as the other image sources do; popBackStack(1, 1, 0) keeps
     * the home screen blocked because the editor underneath stays open.
     */
    private void useURL() {
        String typed = website_url.getText().toString().trim();

        if (typed.length() == 0) {
            Toast.makeText(getContext(), "Please enter a URL", Toast.LENGTH_SHORT).show();
            return;
        }

        String url = addSchemeIfMissing(typed);
        String host = Uri.parse(url).getHost();
        if (typed.contains(" ") || host == null || host.length() == 0) {
            Toast.makeText(getContext(), "Please enter a valid URL", Toast.LENGTH_SHORT).show();
            return;
        }

        HomeActivity activity = (HomeActivity) getActivity();
        hideKeyboard();

        if (addingBookmarkToTile1__downloadProfile2 == 1) {
            // Stored as typed: open__app_bookmark_action adds http:// itself when opening it. A
            // bookmark already on the tile is not added twice.
            if (HomeActivityHelper.GetValues("tbltile_item", Integer.parseInt(tileID), SQLDatabase, 3).contains(typed)) {
                Toast.makeText(getContext(), "This website is already on the tile", Toast.LENGTH_SHORT).show();
                return;
            }
            SQLDatabase.addAppActionToTile__OR__addParamToDB(Integer.parseInt(tileID), "bookmark", typed, null);
            try {
                CreateEditTileFragment.getInstance().updateActionsList(1);
            } catch (Exception e) {
                Log.d("DXITag", "CreateTileFromURL: " + e);
            }
            // The tile editor underneath takes focus back on its actions row after the pop.
            activity.popBackStack(1, 1, 0);

        } else if (addingBookmarkToTile1__downloadProfile2 == 2) {
            // Closes this fragment and opens WebBrowser with downloadProfile 1.
            activity.downloadANYfile(url);

        } else {
            try {
                if (isChannelIcon == 1) {
                    CreateEditRowFragment.getInstance().updateDrawable(url, null, 0, "url", null, tileDimension != null ? tileDimension : "square");
                    CreateEditRowFragment.getInstance().requestFocus();
                } else if (isChannelIcon == 2) {
                    CreateEditProfileFragment.getInstance().updateDrawable(url);
                    CreateEditProfileFragment.getInstance().requestFocus();
                } else {
                    CreateEditTileFragment.getInstance().updateDrawable(url, null, 0, "url", null);
                    CreateEditTileFragment.getInstance().requestFocus();
                }
            } catch (Exception e) {
                Log.d("DXITag", "CreateTileFromURL: " + e);
            }
            activity.popBackStack(1, 1, 0);
        }
    }

    /**
     * An address typed without a scheme, e.g. "www.example.com/a.png", gets https:// (plain http
     * is refused for images and pages on current Android versions unless the site allows it).
     * Bookmarks are stored as typed; open__app_bookmark_action adds its own scheme when opening.
     */
    private String addSchemeIfMissing(String typed) {
        if (!typed.contains("://")) {
            return "https://" + typed;
        }
        return typed;
    }

    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(website_url.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }
}
