/*
 * Shows the apps of one tile, or all apps, in a drawer fragment inside the home layout, or opens a
 * tile's only item directly. onCreate reads the tile from the intent, either as an id or as a name
 * looked up in SQLDatabase, and runs the helper that removes uninstalled apps from it. It then
 * either hands a lone item to HomeActivityHelper and finishes, or places
 * AppDrawer_TileDrawer_ChannelIcon__fragment in a screen placeholder picked from stored settings.
 * The fragment gets the tile id and the opening source as arguments. Pressing back closes the
 * whole activity.
 */
package ellanix.sideloadchannel3;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class AppLinkActivity_which_loads_AppDrawer_TileDrawer_ChannelIcon_fragment extends Activity {

    private static  final  int CONTENT_VIEW_ID = 10101010;

    private String appPackageName1 = "", label1 = "";

    private PackageManager manager;
    private List<ArrayAdapter_text_icon_banner> apps;

    private SQLDatabase SQLDatabase;

    private String ListName;

    Activity context = this;
    private SharedPreference prefs;
    private FragmentManager mFragmentManager;
    private ArrayList<String> TileItems;

    private int tileID;
    private String tileName;

    /**
     * Holds the "openingFromGoogleLeanback" extra, 0 when the intent has none; only the value 2
     * turns on the unknown-tile check below.
     */
    private int OpeningFromGoogleLeanback1__AutomateTV2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Landscape is requested on every Android version except API 26 (Android 8.0), where the
        // request is skipped.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        if (SQLDatabase == null) {
            SQLDatabase = new SQLDatabase(getApplicationContext());
        }

        prefs = new SharedPreference(getApplicationContext());
        manager = getApplicationContext().getPackageManager();

        OpeningFromGoogleLeanback1__AutomateTV2 = getIntent().getIntExtra("openingFromGoogleLeanback"
                , 0); // 1 = leanback  // 2 = automateTV tasker
        // A missing tileID extra gives 0, which below means no particular tile; a non-empty
        // tileName replaces whatever id was passed.
        tileID = getIntent().getIntExtra("tileID", 0);
        tileName = getIntent().getStringExtra("tileName"); // automateTV uses
        if(tileName != null && tileName.length() > 0){
            // The name is upper-cased before the {BTM} marker is removed, so a lower-case marker
            // is caught too: "movies{btm}" becomes "MOVIES{BTM}" and then "MOVIES".
            tileID = SQLDatabase.getTileIDFromTileName(tileName.toUpperCase().replace("{BTM}", ""));
        }
        // An automation request naming an unknown tile, or naming none, ends here. The name
        // "SLC2AllApps" falls through with tileID 0 and shows all apps.
        if(OpeningFromGoogleLeanback1__AutomateTV2 == 2 && tileID == 0 && !"SLC2AllApps".equals(tileName)){
            Toast.makeText(context, "Unable to find a tile called: " + tileName, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if(tileID != 0) {
            // The removal helper runs before the items are read, so the count below reflects the
            // tile after that removal.
            HomeActivityHelper.removeUninstalledAppsFromTile(tileID, SQLDatabase, manager);

            TileItems = HomeActivityHelper.GetValues("tbltile_item", tileID
                    , SQLDatabase, 0);
        }

        // With exactly one item the item is opened at once and the activity finishes without
        // setting a layout; zero items, or tileID 0 where TileItems stays null, fall through to
        // the drawer.
        if (TileItems != null && TileItems.size() == 1) {
            HomeActivityHelper.open__app_bookmark_action( tileID, TileItems.get(0)
                    , SQLDatabase, getApplicationContext(), prefs, OpeningFromGoogleLeanback1__AutomateTV2);
            finish();
            return;
        }

        setContentView(R.layout.activity_home);
        findViewById(R.id.bottom_bar).setVisibility(View.GONE);

        mFragmentManager = getFragmentManager();

        AppDrawer_TileDrawer_ChannelIcon__fragment fragment = new AppDrawer_TileDrawer_ChannelIcon__fragment();

        Bundle arguments = new Bundle();

        final FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();


        arguments.putInt("tileID", tileID);
        arguments.putInt("openingFromGoogleLeanback", OpeningFromGoogleLeanback1__AutomateTV2);
        // Arguments are attached before the transaction is committed, so they are in place when
        // the fragment is created.
        fragment.setArguments(arguments);

        // tileID 0 always uses the right 50 slot. Otherwise display_tile_drawer_on_left picks the
        // side, 0 meaning right. On either side, icon-only off gives 50 for "2 COLUMNS" and 40 for
        // anything else, and icon-only on gives 40 and 10. The column text is compared
        // upper-cased, so "2 columns" matches. Example: drawer on left, icon-only 1, columns "1
        // Column" gives left_of_screen_fragment_placeholder_10.
        if (tileID == 0) {
            fragmentTransaction.replace(R.id.right_of_screen_fragment_placeholder_50, fragment);
        } else if (SQLDatabase.getParamValueInt("display_tile_drawer_on_left") == 0) {
            if (SQLDatabase.getParamValueInt("display_icon_only_when_viewing_tiles") == 0) {
                if (SQLDatabase
                        .getParamValue("columns_in_tile_drawer")
                        .toUpperCase()
                        .equals("2 COLUMNS"))
                    fragmentTransaction.replace(R.id.right_of_screen_fragment_placeholder_50, fragment);
                else fragmentTransaction.replace(R.id.right_of_screen_fragment_placeholder_40, fragment);
            } else if (SQLDatabase
                    .getParamValue("columns_in_tile_drawer")
                    .toUpperCase()
                    .equals("2 COLUMNS"))
                fragmentTransaction.replace(R.id.right_of_screen_fragment_placeholder_40, fragment);
            else fragmentTransaction.replace(R.id.right_of_screen_fragment_placeholder_10, fragment);
        } else if (SQLDatabase.getParamValueInt("display_icon_only_when_viewing_tiles") == 0) {
            if (SQLDatabase
                    .getParamValue("columns_in_tile_drawer")
                    .toUpperCase()
                    .equals("2 COLUMNS"))
                fragmentTransaction.replace(R.id.left_of_screen_fragment_placeholder_50, fragment);
            else fragmentTransaction.replace(R.id.left_of_screen_fragment_placeholder_40, fragment);
        } else if (SQLDatabase
                .getParamValue("columns_in_tile_drawer")
                .toUpperCase()
                .equals("2 COLUMNS"))
            fragmentTransaction.replace(R.id.left_of_screen_fragment_placeholder_40, fragment);
        else fragmentTransaction.replace(R.id.left_of_screen_fragment_placeholder_10, fragment);

        // The transaction is stored under "TileDrawerFragment", but back presses finish the
        // activity rather than popping it; see onBackPressed.
        fragmentTransaction.addToBackStack("TileDrawerFragment");
        fragmentTransaction.commit();
    }

    @Override
    protected void onStart(){
        super.onStart();

    }

    /**
     * super is not called, so the default handling, which would first pop the fragment back stack
     * and leave the placeholder empty, is skipped and the activity closes at once.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
