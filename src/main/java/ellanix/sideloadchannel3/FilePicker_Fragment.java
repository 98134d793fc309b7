/*
 * A fragment that browses storage volumes and folders and reacts to a chosen entry according to an
 * integer mode read from its arguments. Depending on the mode it opens files in other apps, hands
 * an image or path back to other fragments, passes a file to the host's database import, or ticks
 * built-in and on-disk wallpapers in and out of the database. onCreate reads the arguments,
 * preferences and database, and onCreateView shapes the toolbar for the mode. onViewCreated wires
 * the buttons and reopens the saved folder, or shows the drive list when there is none. Both
 * listings refill one shared entry list, and the folder shown is saved to preferences on each
 * move. In mode 1 a long-click records a copy or cut, and the paste button later performs it.
 */
package ellanix.sideloadchannel3;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds one browsing session. The drive list and the folder list swap adapters on the same
 * ListView, and the fields below carry the position and any pending copy or cut between those
 * views.
 */
public class FilePicker_Fragment  extends Fragment {

    private ListView lv;
    private boolean showHidden = false;
    private boolean onlyDirs = false;
    /**
     * Absolute path of the folder on screen. It is saved as lastKnownFolder, and the up button
     * finds its parent by cutting it at the last '/'.
     */
    private String mCurrentPath;
    /**
     * Adapter for a folder listing, rebuilt on every listing over the shared apps list.
     */
    private ArrayAdapter<ArrayAdapter_text_icon_banner> adapter;
    /**
     * Adapter for the drive list, also built over the shared apps list.
     */
    private ArrayAdapter<ArrayAdapter_text_icon_banner> adapterDrives;
    private int layoutToUse;
    private SharedPreference prefs;
    private ArrayList<String> wallpapers;
    /**
     * The one entry list behind both adapters. Each listing clears and refills it rather than
     * replacing it, so row positions in click handlers always index the current listing.
     */
    private List<ArrayAdapter_text_icon_banner> apps;
    private ArrayList<ArrayAdapter_text_icon_banner> allItems;
    /**
     * Path or name of the entry last clicked, set by the item click handlers before they pick,
     * toggle or descend.
     */
    private String path = "root";
    private LinearLayout directoryUp, close, newfolder, paste_into_folder;
    private TextView path_to_cut_copy;
    /**
     * Tile id from the arguments; in mode 0 with type 0 the picked image is passed on only when
     * this is not zero.
     */
    private int tileID = 0;
    /**
     * Pending clipboard action: 0 for none, 1 for copy, 2 for cut. The popup menu sets it,
     * pasteClicked reads it and resetFileActions sets it back to 0.
     */
    private int CopyAction_1__CutAction_2;
    /**
     * File of the long-clicked entry; deleted by the delete option, or after a cut once the copy
     * reports success.
     */
    private File CopyCutFileFolder;
    /**
     * Absolute path of the long-clicked entry, the source that pasteClicked copies.
     */
    private String mLongClickedDirectoryORFile;
    private String CopyCutFileName;
    private String CopyCutDirectory;

    /**
     * Target type from the "isChannelIcon" argument; only mode 0 reads it, where 0 and 1 choose
     * which editing fragment gets the picked image.
     */
    private int IsTile_0__IsChannelIcon_1__IsProfileIcon_2;
    /**
     * Mode from the arguments, 0 when none is given. It decides the toolbar layout, which files
     * getFiles keeps, whether clicks toggle wallpapers, and what pickFile does with a file.
     */
    private int ImagesForTile_0__FileViewer_1__ImportDB_2__LoadprofileDBs_3__PickWallpaper_4__PickWallpaperForRow_5__PickWallpaperForTile_6__PickImageForProfile_7 = 0;

    private View v;

    /**
     * Volume paths alone (used to spot a volume root when going up), the wallpaper entries already
     * stored for mode 4, and volume paths followed by built-in wallpaper names for the drive list.
     */
    private ArrayList<String> wallpapersAlreadyAdded, deviceVolumesWithoutIcons, deviceVolumesAndWallpapers;


    private LinearLayout file_viewer_list_main_section, top_menu_bar, top_menu_bar_left;

    /**
     * 1 while the drive list is shown. Then the up button closes the fragment and long-clicks are
     * ignored; 0 while a folder is shown.
     */
    private int viewingDrives = 0;
    private int optionSelected = 0;
    /**
     * Volume root the user entered from the drive list, saved as lastKnownDrive alongside the
     * folder.
     */
    private String mCurrentDrive;
    private int someFilesSkippedAsTheyAlreadyExisted = 0;
    private SQLDatabase SQLDatabase;
    /**
     * Set on each listing from File.canWrite of the folder. It decides whether mode 1 shows the
     * new-folder and paste buttons and which popup menu a long-click gets.
     */
    private boolean canWriteOnDrive = false;

    FragmentActivity listener;
    /**
     * Most recently created instance, set in onCreate and handed out by getInstance.
     */
    private static FilePicker_Fragment instance;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything can fail, so getInstance returns this fragment even when reading the
        // arguments throws below.
        instance = this;
        try {
            // Without arguments getArguments returns null, and the throw lands in the outer catch,
            // which logs and toasts; the remaining setup steps in this method are then skipped.
            tileID = getArguments().getInt("tileID");
            IsTile_0__IsChannelIcon_1__IsProfileIcon_2 = getArguments().getInt("isChannelIcon");
            ImagesForTile_0__FileViewer_1__ImportDB_2__LoadprofileDBs_3__PickWallpaper_4__PickWallpaperForRow_5__PickWallpaperForTile_6__PickImageForProfile_7 = getArguments().getInt("ImagesForTile_0__FileViewer_1__ImportDB_2__LoadprofileDBs_3__PickWallpaper_4__PickWallpaperForRow_5__PickWallpaperForTile_6__PickImageForProfile_7");


            // Its own try, so a failure creating the preferences or the database is only logged
            // and the permission request below still runs.
            try {
                prefs = new SharedPreference(getContext());
                // Keeps an existing database object; a fresh fragment has none, so one is created
                // here.
                if (SQLDatabase == null) {
                    SQLDatabase = new SQLDatabase(getContext());
                }
            } catch (Exception e) {
                Log.d("DXITag", "7: " + e);
            }

            //SETUP FILE PRIVILEGES
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }

            showHidden = false;
            onlyDirs = false;

        } catch (Exception e) {
            Log.d("DXITagFile", "27: Error: " + e);
            Toast.makeText(getContext(), "27: Error: " + e, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.file_manager_layout, container, false);

        directoryUp = v.findViewById(R.id.directoryUp);
        close = v.findViewById(R.id.close);
        newfolder = v.findViewById(R.id.new_folder);
        path_to_cut_copy = v.findViewById(R.id.path_to_cut_copy);
        paste_into_folder = v.findViewById(R.id.paste_into_folder);
        lv = v.findViewById(R.id.list);
        top_menu_bar = v.findViewById(R.id.top_menu_bar);
        top_menu_bar_left = v.findViewById(R.id.top_menu_bar_left);
        file_viewer_list_main_section = v.findViewById(R.id.file_viewer_list_main_section);

        // Mode 1 keeps the whole toolbar. Modes 2 and 4 keep the bar but hide its left part, and
        // every other mode removes the bar.
        switch (ImagesForTile_0__FileViewer_1__ImportDB_2__LoadprofileDBs_3__PickWallpaper_4__PickWallpaperForRow_5__PickWallpaperForTile_6__PickImageForProfile_7) {
            case 1:
                // Moving left from close uses the default focus search.
                close.setNextFocusLeftId(View.NO_ID);
                break;
            case 2:
            case 4:
                top_menu_bar_left.setVisibility(View.INVISIBLE);
                break;
            default:
                top_menu_bar.setVisibility(View.GONE);
                // With the bar gone, a weight of 1 lets the list section fill the freed height.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
                file_viewer_list_main_section.setLayoutParams(params);
        }

        // Clears any pending copy or cut and the label that shows it; path_to_cut_copy must
        // already be looked up above, since this writes to it.
        resetFileActions();

        return v;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listeners are attached here because the views exist only after onCreateView has
        // returned.
        directoryUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                directoryUp_OnBackPressed();
            }
        });
        SetOnFocusChangeListener(close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                my_finish();
            }
        });

        SetOnFocusChangeListener(newfolder);
        newfolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A nonzero "disable_file_man_action_menus" preference blocks folder creation; the
                // paste button and the long-click menu check the same key.
                if (prefs.getInt("disable_file_man_action_menus") == 0) {
                    createFolder();
                } else {
                    Toast.makeText(getContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
            }
        });

        SetOnFocusChangeListener(paste_into_folder);
        paste_into_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getInt("disable_file_man_action_menus") == 0) {
                    pasteClicked();
                } else {
                    Toast.makeText(getContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Turns on the ListView's built-in filtering by typed text.
        lv.setTextFilterEnabled(true);

        // Runs last because it fills the ListView and toggles the buttons found in onCreateView,
        // and it needs prefs from onCreate.
        loadLastKnownFolderLocation();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Shows mounted volumes, and in modes 4 to 6 the built-in wallpapers, as the first level of
     * the browser.
     */
    private void listMountedVolumes() {
        viewingDrives = 1;
        // Clearing the saved folder and drive makes the next opening start at this drive list too.
        prefs.putStringInPreferences("", "lastKnownFolder");
        prefs.putStringInPreferences("", "lastKnownDrive");
        // In modes 1, 2 and 4 the up button stays visible; since viewingDrives is now 1, pressing
        // it closes the fragment.
        switch (ImagesForTile_0__FileViewer_1__ImportDB_2__LoadprofileDBs_3__PickWallpaper_4__PickWallpaperForRow_5__PickWallpaperForTile_6__PickImageForProfile_7) {
            case 1:
            case 2:
            case 4:
                break;
            default:
                directoryUp.setVisibility(View.INVISIBLE);
        }
        // With no folder shown there is nowhere to create or paste, so the edit controls are
        // hidden in every mode.
        newfolder.setVisibility(View.INVISIBLE);
        paste_into_folder.setVisibility(View.INVISIBLE);
        path_to_cut_copy.setVisibility(View.INVISIBLE);

        StorageManager storage = (StorageManager) getContext().getSystemService(Context.STORAGE_SERVICE);
        try {
            // getVolumePaths is called by reflection. If lookup or the call fails, the catch at
            // the end only logs, and the ListView keeps whatever adapter it had.
            String[] volumeArray = (String[]) storage.getClass().getMethod("getVolumePaths").invoke(storage);

            deviceVolumesWithoutIcons = new ArrayList<>();
            Collections.addAll(deviceVolumesWithoutIcons, volumeArray);

            // Only modes 4 to 6 offer the five built-in wallpapers; in other modes wallpapers is
            // never assigned here.
            switch (ImagesForTile_0__FileViewer_1__ImportDB_2__LoadprofileDBs_3__PickWallpaper_4__PickWallpaperForRow_5__PickWallpaperForTile_6__PickImageForProfile_7) {
                case 4:
                case 5:
                case 6:
                    //ADD WALLPAPERS TO THE LIST
                    wallpapers = new ArrayList<>();
                    wallpapers.add("abstract1.png");
                    wallpapers.add("abstract2.png");
                    wallpapers.add("abstract3.png");
                    wallpapers.add("abstract4.png");
                    wallpapers.add("flower.png");
                    break;
            }

            // Volume paths come first, then the wallpaper names; with two volumes in mode 5 the
            // list has 2 + 5 = 7 rows.
            deviceVolumesAndWallpapers = new ArrayList<>();
            Collections.addAll(deviceVolumesAndWallpapers, volumeArray);

            switch (ImagesForTile_0__FileViewer_1__ImportDB_2__LoadprofileDBs_3__PickWallpaper_4__PickWallpaperForRow_5__PickWallpaperForTile_6__PickImageForProfile_7) {
                case 4:
                case 5:
                case 6:
                    deviceVolumesAndWallpapers.addAll(wallpapers);
                    break;
            }

            // Cleared in place, not replaced, so both adapters built on it stay bound to the
            // current contents.
            if (apps == null) {
                apps = new ArrayList<ArrayAdapter_text_icon_banner>();
            } else {
                apps.clear();
            }

            // Only mode 4 shows ticks, so only it reloads the stored wallpaper entries from the
            // database.
            if (ImagesForTile_0__FileViewer_1__ImportDB_2__LoadprofileDBs_3__PickWallpaper_4__PickWallpaperForRow_5__PickWallpaperForTile_6__PickImageForProfile_7 == 4) {
                wallpapersAlreadyAdded = null;
                wallpapersAlreadyAdded = HomeActivityHelper.GetValues("wallpapersAddedForProfile", -2, SQLDatabase, 0);
            }

            for (int i = 0; i < deviceVolumesAndWallpapers.size(); i++) {
                ArrayAdapter_text_icon_banner appInfo = new ArrayAdapter_text_icon_banner();
                appInfo.label = deviceVolumesAndWallpapers.get(i);
                appInfo.name = deviceVolumesAndWallpapers.get(i);
                // Built-in wallpapers get isDirectory 0, so a click picks or toggles them; volume
                // paths get 1, so a click opens them.
                if (wallpapers != null && wallpapers.contains(deviceVolumesAndWallpapers.get(i))) {
                    appInfo.isDirectory = 0;
                } else {
                    appInfo.isDirectory = 1;
                }
                // Marks an entry whose name is already stored, so its row starts ticked.
                if (wallpapersAlreadyAdded != null && wallpapersAlreadyAdded.contains(deviceVolumesAndWallpapers.get(i))) {
                    appInfo.checkbox = 1;
                }
                // Icons are matched by exact wallpaper name; anything else is a volume and gets
                // the drive icon.
                if (appInfo.name.equals("abstract1.png")) {
                    appInfo.icon = getContext().getResources().getDrawable(R.drawable.abstract1_small);
                } else if (appInfo.name.equals("abstract2.png")) {
                    appInfo.icon = getContext().getResources().getDrawable(R.drawable.abstract2_small);
                } else if (appInfo.name.equals("abstract3.png")) {
                    appInfo.icon = getContext().getResources().getDrawable(R.drawable.abstract3_small);
                } else if (appInfo.name.equals("abstract4.png")) {
                    appInfo.icon = getContext().getResources().getDrawable(R.drawable.abstract4_small);
                } else if (appInfo.name.equals("flower.png")) {
                    appInfo.icon = getContext().getResources().getDrawable(R.drawable.flower_small);
                } else {
                    appInfo.icon = getResources().getDrawable(R.drawable.hdd_small);
                }
                apps.add(appInfo);
            }

            // Rows are inflated from the checkbox layout and rebound on each call, reading the
            // text size from the database on each bind.
            adapterDrives = new ArrayAdapter<ArrayAdapter_text_icon_banner>(getContext(), R.layout.application_checkbox_icon_text_list_item, apps) {
                public View getView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = getActivity().getLayoutInflater().inflate(R.layout.application_checkbox_icon_text_list_item, null);
                    }
                    TextView label = (TextView) convertView.findViewById(R.id.item_label);
                    label.setText(apps.get(position).label);
                    label.setTextColor(getResources().getColor(R.color.DimGray));
                    label.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getTextSize(SQLDatabase));

                    // The checkbox shows only in mode 4, and only for wallpaper entries. A recycled
                    // row may come from a volume, so a wallpaper row shows it again.
                    if (apps.get(position).isDirectory == 1 || ImagesForTile_0__FileViewer_1__ImportDB_2__LoadprofileDBs_3__PickWallpaper_4__PickWallpaperForRow_5__PickWallpaperForTile_6__PickImageForProfile_7 != 4) {
                        convertView.findViewById(R.id.item_checkbox).setVisibility(View.GONE);
                    } else {
                        convertView.findViewById(R.id.item_checkbox).setVisibility(View.VISIBLE);
                        ((CheckBox) convertView.findViewById(R.id.item_checkbox)).setChecked(apps.get(position).isSelected());
                    }
                    ((ImageView) convertView.findViewById(R.id.item_icon)).setImageDrawable(apps.get(position).icon);

                    return convertView;
                }
            };
            // set this adapter to your ListView
            lv.setAdapter(adapterDrives);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The lookups below compare the entry's toString with wallpaper names and use
                    // it as a volume path, so its result must match those strings.
                    path = lv.getItemAtPosition(position).toString().trim();
                    if (wallpapers != null && wallpapers.contains(lv.getItemAtPosition(position).toString())) {
                        if (ImagesForTile_0__FileViewer_1__ImportDB_2__LoadprofileDBs_3__PickWallpaper_4__PickWallpaperForRow_5__PickWallpaperForTile_6__PickImageForProfile_7 == 4) {
                            // Mode 4 ticks or unticks the wallpaper in place; modes 5 and 6 return
                            // it through pickFile.
                            addRemoveWallpaperToDB(path, view, position);
                        } else {
                            pickFile(path);
                        }
                    } else {
                        mCurrentPath = lv.getItemAtPosition(position).toString().trim();
                        // Entering a volume makes it the current drive, which is saved with each
                        // later folder.
                        mCurrentDrive = mCurrentPath;
                        listFilesWithinDirectoryParent(mCurrentPath);
                    }
                }
            });
            // Puts focus on the list so a remote's D-pad can move through the rows at once.
            lv.requestFocus();
        } catch (Exception e) {
            Log.d("DXITagFile", "28: " + e);
        }
    }

    /**
     * Flips both the entry's stored state and the checkbox on screen, then follows the new
     * checkbox state: unticked to ticked inserts the name, ticked to unticked removes it. The two
     * flips must stay together or the tick and the database drift apart.
     */
    private void addRemoveWallpaperToDB(String itemClicked, View view, int position) {
        apps.get(position).changeTickedValue();
        CheckBox ck = (CheckBox) view.findViewById(R.id.item_checkbox);
        ck.setChecked(!ck.isChecked());
        if (ck.isChecked()) {
            SQLDatabase.insertWallpaper(itemClicked);
        } else {
            SQLDatabase.removeWallpaper(itemClicked);
        }
    }

    // Images and videos are loaded from the file itself; other types get a resource icon
    private String getBestImage(String name){
        // Tests are case-insensitive through toUpperCase, so "Clip.MKV" is returned as the path
        // itself for Glide to load, while "song.mp3" becomes an android.resource URI for the audio
        // drawable.
        String result = name;
        if (name.toUpperCase().matches(".*\\.MP3") || name.toUpperCase().matches(".*\\.WAV") || name.toUpperCase().matches(".*\\.FLAC") ||
                name.toUpperCase().matches(".*\\.M4A") || name.toUpperCase().matches(".*\\.MID") || name.toUpperCase().matches(".*\\.OGG") ||
                name.toUpperCase().matches(".*\\.AAC")) {
            return "android.resource://" + getContext().getPackageName() + "/" + R.drawable.file_audio;
        } else if (name.toUpperCase().matches(".*\\.JPG") || name.toUpperCase().matches(".*\\.BMP") || name.toUpperCase().matches(".*\\.JPEG") ||
                name.toUpperCase().matches(".*\\.GIF") || name.toUpperCase().matches(".*\\.PNG")){
            return result;
        } else if (name.toUpperCase().matches(".*\\.TXT") || name.toUpperCase().matches(".*\\.DOC") || name.toUpperCase().matches(".*\\.PDF") ||
                name.toUpperCase().matches(".*\\.DOCX") || name.toUpperCase().matches(".*\\.EPUB") || name.toUpperCase().matches(".*\\.MOBI")){
            return "android.resource://" + getContext().getPackageName() + "/" + R.drawable.file_document;
        } else if (name.toUpperCase().matches(".*\\.MP4") || name.toUpperCase().matches(".*\\.3GP") || name.toUpperCase().matches(".*\\.WEBM") ||
                name.toUpperCase().matches(".*\\.AVI") || name.toUpperCase().matches(".*\\.MKV")){
            return result;
        } else if (name.toUpperCase().matches(".*\\.ZIP") || name.toUpperCase().matches(".*\\.RAR") || name.toUpperCase().matches(".*\\.7Z")){
            return "android.resource://" + getContext().getPackageName() + "/" + R.drawable.file_archive;
        } else if (name.toUpperCase().matches(".*\\.APK")) {
            return "android.resource://" + getContext().getPackageName() + "/" + R.drawable.file_apk;
        } else {
            return "android.resource://" + getContext().getPackageName() + "/" + R.drawable.file_small_white;
        }
    }

    /**
     * Acts on a chosen file according to the mode; mode 4 does nothing here, and mode 3 has no
     * case, so a pick does nothing in either.
     */
    private void pickFile(String path) {
        try {
            switch (ImagesForTile_0__FileViewer_1__ImportDB_2__LoadprofileDBs_3__PickWallpaper_4__PickWallpaperForRow_5__PickWallpaperForTile_6__PickImageForProfile_7) {
                //ICONS FOR TILES
                case 0:
                    // Type 0 updates the tile editor only when a tile id was passed; type 1
                    // updates the row editor with a square shape. Each then closes this picker
                    // through the host.
                    if (IsTile_0__IsChannelIcon_1__IsProfileIcon_2 == 0 && tileID != 0) {
                        CreateEditTileFragment.getInstance().updateDrawable(path, null, 0, "image", null);
                        CreateEditTileFragment.getInstance().requestFocus();
                        ((HomeActivity)getActivity()).popBackStack(1, 1, 1);
                    } else if (IsTile_0__IsChannelIcon_1__IsProfileIcon_2 == 1) {
                        CreateEditRowFragment.getInstance().updateDrawable(path, null, 0, "image", null, "square");
                        CreateEditRowFragment.getInstance().requestFocus();
                        ((HomeActivity)getActivity()).popBackStack(1, 1, 1);
                    }
                    break;
                //PICK WALLPAPER FOR ROW
                case 5:
                    // Hands the chosen path to the row editor, then closes the picker.
                    CreateEditRowFragment.getInstance().updatePath(path);
                    ((HomeActivity)getActivity()).popBackStack(1, 1, 1);
                    break;
                //PICK WALLPAPER FOR TILE
                case 6:
                    CreateEditTileFragment.getInstance().updatePath(path);
                    ((HomeActivity)getActivity()).popBackStack(1, 1, 1);
                    break;
                //PICK ICON FOR PROFILE
                case 7:
                    // The image is read into bytes with a square shape before the profile editor
                    // gets it.
                    CreateEditProfileFragment.getInstance().updateDrawable(HomeActivityHelper.getImageBytesFromPathForTiles(path, "square"));
                    ((HomeActivity)getActivity()).popBackStack(1, 1, 1);
                    break;
                //IMPORT DATABASE
                case 2:
                    ((Settings) getActivity()).importDatabase(path);
                    break;
                //PICK WALLPAPER
                case 4:
                    break;
                //FILE VIEWER
                case 1:
                    File file = new File(path);

                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    // Retrieve the MIME Type that matches the file's extension
                    int index = file.getName().lastIndexOf('.') + 1;
                    String ext = file.getName().substring(index).toLowerCase();
                    String type = mime.getMimeTypeFromExtension(ext);

                    Intent intent = new Intent();
                    // The read grant lets the receiving app open the content URI built below;
                    // NEW_TASK allows starting it from the fragment's context.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.setAction(Intent.ACTION_VIEW);
                    try {
                        // The authority must match a FileProvider declared for the app.
                        // getUriForFile throws for a path outside that provider's configured
                        // roots, which sends control to the fallback.
                        Uri photoURI = FileProvider.getUriForFile(getContext(), "ellanix.sideloadchannel3.fileprovider", new File(path));
                        intent.setDataAndType(photoURI, type);
                    } catch (Exception e) {
                        // Fall back to a plain file URI when the provider cannot serve the path
                        intent.setDataAndType(Uri.fromFile(file), type);
                    }
                    // When no app can show this type, the ActivityNotFoundException is caught
                    // below and a toast is shown.
                    getContext().startActivity(intent);
                    break;

            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "Unable to open file!", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Gives a toolbar button its focus look. The button must be a ViewGroup whose child at index 1
     * is a TextView: focused it gets the highlight background and dim gray text, unfocused a
     * transparent background and white text.
     */
    private void SetOnFocusChangeListener(View button){
        button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    button.setBackground(getResources().getDrawable(R.drawable.focued_pressed_selector_for_buttons_new_white));
                    ((TextView)((ViewGroup)button).getChildAt(1)).setTextColor(getResources().getColor(R.color.DimGray));

                } else {
                    button.setBackgroundColor(getResources().getColor(R.color.transparent));
                    ((TextView)((ViewGroup)button).getChildAt(1)).setTextColor(Color.WHITE);
                }
            }
        });
    }

    /**
     * Keeps only the directories that are not hidden and sorts them by lowercased name, so "Music"
     * comes before "photos" whatever their case.
     */
    public ArrayList<File> getFolders(File[] files, boolean onlyDirs, boolean showHidden) {
        ArrayList<File> folders = new ArrayList<File>();

        for (File file : files)
            if (file.isDirectory() && !file.isHidden())
                folders.add(file);

        Collections.sort(folders,
                new Comparator() {
                    @Override
                    public int compare(Object f1, Object f2) {
                        return ((File) f1).getName().toLowerCase().compareTo(((File) f2).getName().toLowerCase());
                    }
                });
        return folders;
    }

    /**
     * Keeps non-hidden files whose lowercased name fits the mode. Modes 0 and 4 to 7 keep names
     * ending in jpg, bmp, jpeg, gif or png; mode 1 keeps all files; modes 2 and 3 keep names
     * ending in "slc3"; any other mode keeps none. The result is sorted by lowercased name.
     */
    public static ArrayList<File> getFiles(File[] files, boolean onlyDirs, boolean showHidden, int viewing) {
        ArrayList<File> filteredFileList = new ArrayList<File>();

        for (File file : files)
            if (!file.isDirectory() && !file.isHidden())
                if (viewing == 0 || viewing == 7) {
                        if (file.getName().toLowerCase().endsWith("jpg") || file.getName().toLowerCase().endsWith("bmp") ||
                                file.getName().toLowerCase().endsWith("jpeg") || file.getName().toLowerCase().endsWith("gif") ||
                                file.getName().toLowerCase().endsWith("png")) {
                            filteredFileList.add(file);
                        }

                } else if (viewing == 1) {
                    filteredFileList.add(file);
                } else if (viewing == 2 || viewing == 3) {
                        if (file.getName().toLowerCase().endsWith("slc3")) {
                            filteredFileList.add(file);
                        }
                } else if (viewing == 4 || viewing == 5 || viewing == 6) {
                        if (file.getName().toLowerCase().endsWith("jpg") || file.getName().toLowerCase().endsWith("bmp")
                                || file.getName().toLowerCase().endsWith("jpeg") || file.getName().toLowerCase().endsWith("gif")
                                || file.getName().toLowerCase().endsWith("png")) {
                            filteredFileList.add(file);
                    }
                }
        Collections.sort(filteredFileList,
                new Comparator() {
                    @Override
                    public int compare(Object f1, Object f2) {
                        return ((File) f1).getName().toLowerCase().compareTo(((File) f2).getName().toLowerCase());
                    }
                });
        return filteredFileList;
    }


    /**
     * Builds display names with folders first and files after, so 3 folders and 2 files give 5
     * entries with the files at indices 3 and 4. Folder names are copied as they are; each file
     * name gets a symbol and two spaces in front, chosen by the same extension groups as
     * getBestImage.
     */
    public String[] names(ArrayList<File> folders, ArrayList<File> files) {
        String[] theNamesArray = new String[folders.size() + files.size()];

        int i = 0;
        for (File file : folders) {
            theNamesArray[i] = file.getName();
            i = i + 1;
        }

        for (File file : files) {
            theNamesArray[i] = file.getName();
            if (theNamesArray[i].toUpperCase().matches(".*\\.MP3") || theNamesArray[i].toUpperCase().matches(".*\\.WAV") || theNamesArray[i].toUpperCase().matches(".*\\.FLAC") ||
                    theNamesArray[i].toUpperCase().matches(".*\\.M4A") || theNamesArray[i].toUpperCase().matches(".*\\.MID") || theNamesArray[i].toUpperCase().matches(".*\\.OGG") ||
                    theNamesArray[i].toUpperCase().matches(".*\\.AAC")) {
                theNamesArray[i] = "\uD83C\uDFB5  " + theNamesArray[i];
            } else if (theNamesArray[i].toUpperCase().matches(".*\\.JPG") || theNamesArray[i].toUpperCase().matches(".*\\.GIF") || theNamesArray[i].toUpperCase().matches(".*\\.BMP") ||
                    theNamesArray[i].toUpperCase().matches(".*\\.JPEG") ||
                    theNamesArray[i].toUpperCase().matches(".*\\.PNG")){
                theNamesArray[i] = "\uD83D\uDDBC  " + theNamesArray[i];
            } else if (theNamesArray[i].toUpperCase().matches(".*\\.TXT") || theNamesArray[i].toUpperCase().matches(".*\\.DOC") || theNamesArray[i].toUpperCase().matches(".*\\.PDF") ||
                    theNamesArray[i].toUpperCase().matches(".*\\.DOCX") || theNamesArray[i].toUpperCase().matches(".*\\.EPUB") || theNamesArray[i].toUpperCase().matches(".*\\.MOBI")){
                theNamesArray[i] = "\uD83D\uDCDD  " + theNamesArray[i];
            } else if (theNamesArray[i].toUpperCase().matches(".*\\.MP4") || theNamesArray[i].toUpperCase().matches(".*\\.3GP") || theNamesArray[i].toUpperCase().matches(".*\\.WEBM") ||
                    theNamesArray[i].toUpperCase().matches(".*\\.AVI") || theNamesArray[i].toUpperCase().matches(".*\\.MKV")){
                theNamesArray[i] = "\uD83C\uDFAC  " + theNamesArray[i];
            } else if (theNamesArray[i].toUpperCase().matches(".*\\.ZIP") || theNamesArray[i].toUpperCase().matches(".*\\.RAR") || theNamesArray[i].toUpperCase().matches(".*\\.7Z")){
                theNamesArray[i] = "\uD83D\uDDDC  " + theNamesArray[i];
            } else if (theNamesArray[i].toUpperCase().matches(".*\\.APK")) {
                theNamesArray[i] = "\u2B07\uFE0F  " + theNamesArray[i];
            } else {
                theNamesArray[i] = "\uD83D\uDCC4  " + theNamesArray[i];
            }
            i = i + 1;
        }
        return theNamesArray;
    }


    /**
     * On the drive list this closes the fragment. Otherwise it climbs one level:
     * "/storage/emulated/0/DCIM" lists "/storage/emulated/0", while a volume root or a parent that
     * no longer exists goes back to the drive list.
     */
    public void directoryUp_OnBackPressed() {
        if (viewingDrives == 1) {
            my_finish();
        } else {
            // The volume list is filled only by listMountedVolumes, so it runs first when the
            // fragment opened straight into a saved folder; the check below needs the list.
            if (deviceVolumesWithoutIcons == null){
                listMountedVolumes();
            }
            if (deviceVolumesWithoutIcons.contains(mCurrentPath)) {
                listMountedVolumes();
            } else {
                if (new File(mCurrentPath.substring(0, mCurrentPath.lastIndexOf('/'))).exists()) {
                    listFilesWithinDirectoryParent(mCurrentPath.substring(0, mCurrentPath.lastIndexOf('/')));
                } else {
                    listMountedVolumes();
                }
            }
        }
    }

    /**
     * The host may be HomeActivity or Filepicker_activity_to_launch_fragment, so every way of
     * closing is tried. Each sits in its own try, so a failed cast or commit does not stop the
     * steps after it.
     */
    private void my_finish() {
        try {
            ((HomeActivity) getActivity()).ENABLE_DESCENDANTS();
        } catch (Exception e) {

        }
        try {
            getActivity().getFragmentManager().beginTransaction().remove(this).commit();
            ((HomeActivity) getActivity()).ENABLE_DESCENDANTS();
        } catch (Exception e) {

        }
        try {
            ((HomeActivity) getActivity()).popBackStack(1, 1, 1);
            ((HomeActivity) getActivity()).ENABLE_DESCENDANTS();
        } catch (Exception e) {

        }
        try {
            ((Filepicker_activity_to_launch_fragment) getActivity()).finish();
        } catch (Exception e) {

        }
        try {
            getActivity().getFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {

        }
    }

    /**
     * Reopens the folder saved by the last listing, or shows the drive list when nothing is saved
     * or storage permission is still missing; the saved drive is restored either way.
     */
    public void loadLastKnownFolderLocation() {
        mCurrentPath = prefs.getString("lastKnownFolder");
        mCurrentDrive = prefs.getString("lastKnownDrive");
        if (mCurrentPath.equals("") || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            listMountedVolumes();
        } else {
            listFilesWithinDirectoryParent(mCurrentPath);
        }
    }

    /**
     * Saves the path and drive before checking that the path exists. A vanished folder therefore
     * goes to the drive list, which clears both saved values again.
     */
    private void listFilesWithinDirectoryParent(String path) {
        try {
            mCurrentPath = path;
            prefs.putStringInPreferences(mCurrentPath, "lastKnownFolder");
            prefs.putStringInPreferences(mCurrentDrive, "lastKnownDrive");

            if (new File(path).exists()) {
                viewingDrives = 0;

                // Write access is judged on the folder itself, and it decides the edit buttons and
                // the long-click menu of the listing below.
                if (new File(path).canWrite()) {
                    canWriteOnDrive = true;
                } else {
                    canWriteOnDrive = false;
                }

                listFilesWithinDirectory(new File(path));
            } else {
                viewingDrives = 1;
                canWriteOnDrive = false;
                listMountedVolumes();
            }
        } catch (Exception e) {
            Log.d("DXITagFile", " EXCEPTION " + "listFilesWithinDirectoryParent " + e);
            // Any failure while listing falls back to the drive list, so the user is never left
            // without a list.
            listMountedVolumes();
        }
    }

    /**
     * Returns the instance set by the latest onCreate, or null if none has run yet.
     */
    public static FilePicker_Fragment getInstance(){
        return instance;
    }

    /**
     * Fills the list with one folder's subfolders, then the files the mode allows, and sets up
     * clicks and the mode 1 long-click menu.
     */
    private void listFilesWithinDirectory(final File curDirectory) {
        directoryUp.setVisibility(View.VISIBLE);
        // The edit controls appear only in mode 1 and only for a writable folder.
        if (canWriteOnDrive && ImagesForTile_0__FileViewer_1__ImportDB_2__LoadprofileDBs_3__PickWallpaper_4__PickWallpaperForRow_5__PickWallpaperForTile_6__PickImageForProfile_7 == 1) {
            newfolder.setVisibility(View.VISIBLE);
            paste_into_folder.setVisibility(View.VISIBLE);
            path_to_cut_copy.setVisibility(View.VISIBLE);
        }


        ArrayList<File> folders;
        // listFiles is called once here and again for the files, so each call reads the folder
        // anew.
        folders = getFolders(curDirectory.listFiles(), onlyDirs, showHidden);

        ArrayList<File> files;
        files = getFiles(curDirectory.listFiles(), onlyDirs, showHidden, ImagesForTile_0__FileViewer_1__ImportDB_2__LoadprofileDBs_3__PickWallpaper_4__PickWallpaperForRow_5__PickWallpaperForTile_6__PickImageForProfile_7);

        // Cleared in place, since the drive adapter shares the list; that adapter is replaced
        // below in any case.
        if (apps == null) {
            apps = new ArrayList<ArrayAdapter_text_icon_banner>();
        } else {
            apps.clear();
        }

        // Folders take the first positions and files follow, each with its absolute path as name,
        // so a click position maps straight to one entry.
        for (int i = 0; i < folders.size(); i++) {
            ArrayAdapter_text_icon_banner appInfo = new ArrayAdapter_text_icon_banner();
            appInfo.label = folders.get(i).getName();
            appInfo.name = folders.get(i).getAbsolutePath();
            appInfo.isDirectory = 1;
            apps.add(appInfo);
        }

        // Reloaded on each listing so ticks show entries stored earlier in this session.
        if (ImagesForTile_0__FileViewer_1__ImportDB_2__LoadprofileDBs_3__PickWallpaper_4__PickWallpaperForRow_5__PickWallpaperForTile_6__PickImageForProfile_7 == 4) {
            wallpapersAlreadyAdded = null;
            wallpapersAlreadyAdded = HomeActivityHelper.GetValues("wallpapersAddedForProfile", -2, SQLDatabase, 0);
        }

        for (int i = 0; i < files.size(); i++) {
            ArrayAdapter_text_icon_banner appInfo = new ArrayAdapter_text_icon_banner();
            appInfo.label = files.get(i).getName();
            appInfo.name = files.get(i).getAbsolutePath();
            appInfo.isDirectory = 0;

            // On-disk wallpapers are matched by absolute path, unlike built-in ones, which are
            // matched by name.
            if (wallpapersAlreadyAdded != null && wallpapersAlreadyAdded.contains(files.get(i).getAbsolutePath())) {
                appInfo.checkbox = 1;
            }

            apps.add(appInfo);
        }

        adapter = new ArrayAdapter<ArrayAdapter_text_icon_banner>(getContext(), R.layout.application_checkbox_icon_text_list_item, apps) {
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.application_checkbox_icon_text_list_item, null);
                }
                ImageView icon = (ImageView) convertView.findViewById(R.id.item_icon);
                // Starts with the folder icon; file rows replace it with getBestImage, which gives
                // either the file path or a type icon.
                String imageSource = "android.resource://" + getContext().getPackageName() + "/" + R.drawable.folder;
                // A recycled row may come from a folder, whose checkbox was hidden, so a file row
                // shows it again; outside the wallpaper picker it is hidden below.
                if (apps.get(position).isDirectory != 1) {
                    imageSource = getBestImage(apps.get(position).name.toString());
                    convertView.findViewById(R.id.item_checkbox).setVisibility(View.VISIBLE);
                } else {
                    convertView.findViewById(R.id.item_checkbox).setVisibility(View.GONE);
                }
                TextView label = (TextView) convertView.findViewById(R.id.item_label);
                label.setText(apps.get(position).label);
                label.setTextColor(getResources().getColor(R.color.DimGray));
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getTextSize(SQLDatabase));

                // Outside mode 4 every checkbox is hidden again, which overrides the VISIBLE set
                // above for file rows.
                if (ImagesForTile_0__FileViewer_1__ImportDB_2__LoadprofileDBs_3__PickWallpaper_4__PickWallpaperForRow_5__PickWallpaperForTile_6__PickImageForProfile_7 != 4) {
                    convertView.findViewById(R.id.item_checkbox).setVisibility(View.GONE);
                } else {
                    ((CheckBox) convertView.findViewById(R.id.item_checkbox)).setChecked(apps.get(position).isSelected());
                }

                // Memory and disk caching are both off, so each bind decodes the source again. The
                // tenth-size thumbnail shows first, and the plain file icon appears if loading
                // fails.
                Glide.with(getContext())
                        .asBitmap()
                        .load(imageSource)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .thumbnail(0.1f)
                        .error(R.drawable.file_small_white)
                        .into(icon);

                return convertView;
            }
        };
        // set this adapter to your ListView
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Folders go through listFilesWithinDirectoryParent, so the new folder is saved
                // and its write access checked; files are toggled in mode 4 and picked otherwise.
                path = apps.get(position).name.toString();
                if (apps.get(position).isDirectory == 0) {
                    if (ImagesForTile_0__FileViewer_1__ImportDB_2__LoadprofileDBs_3__PickWallpaper_4__PickWallpaperForRow_5__PickWallpaperForTile_6__PickImageForProfile_7 == 4) {
                        addRemoveWallpaperToDB(path, view, position);
                    } else {
                        pickFile(path);
                    }
                } else {
                    listFilesWithinDirectoryParent(path);
                }
            }
        });

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The menu applies only inside a folder, in mode 1, with action menus allowed;
                // returning false leaves the long-click unhandled.
                if (viewingDrives == 0 && ImagesForTile_0__FileViewer_1__ImportDB_2__LoadprofileDBs_3__PickWallpaper_4__PickWallpaperForRow_5__PickWallpaperForTile_6__PickImageForProfile_7 == 1 && prefs.getInt("disable_file_man_action_menus") == 0) {
                    // A new long-click drops any earlier pending copy or cut before recording this
                    // entry.
                    resetFileActions();

                    mLongClickedDirectoryORFile = apps.get(position).name.toString();
                    CopyCutFileFolder = new File(mLongClickedDirectoryORFile);
                    CopyCutFileName = CopyCutFileFolder.getName();
                    CopyCutDirectory = CopyCutFileFolder.getParent();

                    // The orange marks which row the menu acts on; the dismiss listener clears it.
                    view.setBackgroundColor(getResources().getColor(R.color.focused_color_orange));

                    Context wrapper = new ContextThemeWrapper(getActivity().getApplicationContext(), R.style.CustomPopupTheme);
                    PopupMenu popup = new PopupMenu(wrapper, view, Gravity.LEFT);

                    // setForceShowIcon exists only from Android Q, so older versions show the menu
                    // without icons.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        popup.setForceShowIcon(true);
                    }

                    popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                        @Override
                        public void onDismiss(PopupMenu menu) {
                            view.setBackgroundColor(Color.TRANSPARENT);
                        }
                    });

                    // A writable folder gets the full menu; otherwise the copy-only menu is used.
                    if (canWriteOnDrive) {
                        popup.getMenuInflater().inflate(R.menu.menu_popup_filemanager, popup.getMenu());
                    } else {
                        popup.getMenuInflater().inflate(R.menu.menu_popup_filemanager_copy_only, popup.getMenu());
                    }
                    popup.show();


                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            AlertDialog.Builder builder;
                            switch (item.getItemId()) {
                                // Copy and cut only record the action and show the name, green for
                                // copy and orange for cut; the work happens when the paste button
                                // is pressed in the target folder.
                                case R.id.file_copy:
                                    path_to_cut_copy.setText(CopyCutFileName);
                                    path_to_cut_copy.setTextColor(getResources().getColor(R.color.LimeGreen));
                                    CopyAction_1__CutAction_2 = 1;
                                    return true;
                                case R.id.file_cut:
                                    path_to_cut_copy.setText(CopyCutFileName);
                                    path_to_cut_copy.setTextColor(getResources().getColor(R.color.Orange));
                                    CopyAction_1__CutAction_2 = 2;
                                    return true;
                                case R.id.file_delete:
                                    builder = new AlertDialog.Builder(getContext());
                                    builder.setTitle("Are you sure you wish to delete the following item?");
                                    builder.setMessage(CopyCutFileFolder.getName());
                                    //Use custom dialog layout.
                                    final View customLayout = LayoutInflater.from(getContext()).inflate(R.layout.alertdiag_layout, (ViewGroup) getView(), false);
                                    builder.setView(customLayout);
                                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Deletes the entry and everything under it after
                                            // confirmation, then relists its parent folder.
                                            deleteRecursive(CopyCutFileFolder);
                                            listFilesWithinDirectory(CopyCutFileFolder.getParentFile());
                                        }
                                    });
                                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                                    builder.show();
                                    break;
                            }
                            // Every menu item is reported as handled.
                            return true;
                        }
                    });
                    return true;
                } else {
                    return false;
                }
            }
        });

        // An empty folder gives the list nothing to focus, so the up button takes focus, keeping a
        // D-pad target.
        if (lv.getCount() > 0) {
            lv.requestFocus();
        } else {
            directoryUp.requestFocus();
            directoryUp.requestFocusFromTouch();
        }

        adapter.notifyDataSetChanged();
    }
    /**
     * Asks for a name and creates that folder inside the current folder. createDir errors, such as
     * a name that already exists, are shown as a toast, and the folder is relisted only on
     * success.
     */
    private void createFolder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("New folder");
        final View customLayout = LayoutInflater.from(getContext()).inflate(R.layout.filemanager_newfolderdiag, (ViewGroup) getView(), false);
        final EditText input = (EditText) customLayout.findViewById(R.id.input);
        builder.setView(customLayout);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    createDir(new File(mCurrentPath), input.getText().toString());
                    listFilesWithinDirectory(new File(mCurrentPath));
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Runs the recorded action into the current folder; with no action recorded it does nothing. A
     * copy leaves the source in place. A cut into the same folder is refused, so cutting
     * "/a/b/f.txt" while in "/a/b" only shows a toast.
     */
    private void pasteClicked (){
        File destFile = new File(mCurrentPath);
        if (CopyAction_1__CutAction_2 == 1) {
            copyToDirectory(new File(mLongClickedDirectoryORFile), new File(mCurrentPath));
            listFilesWithinDirectory(destFile);
            resetFileActions();
        } else if (CopyAction_1__CutAction_2 == 2) {
            File sourceFile = new File(mLongClickedDirectoryORFile);
            File destinationFile = new File(mCurrentPath);
            if (sourceFile.getParent().equals(destinationFile.toString())){
                Toast.makeText(getContext(), "Action cancelled: The destination folder is the same as the source folder.", Toast.LENGTH_LONG).show();
                resetFileActions();
            } else {
                // The source is deleted only when the copy reports no error, so a failed or
                // partial copy keeps the original.
                if (copyToDirectory(sourceFile, destinationFile)) {
                    deleteRecursive(CopyCutFileFolder);
                }
                listFilesWithinDirectory(destFile);
                resetFileActions();
            }
        }

    }

    /**
     * Clears the pending action and its label; called after paste, on each long-click and when the
     * view is built.
     */
    private void resetFileActions() {
        mLongClickedDirectoryORFile = "";
        CopyCutFileFolder = null;
        CopyCutFileName = "";
        CopyCutDirectory = "";
        path_to_cut_copy.setText("");
        CopyAction_1__CutAction_2 = 0;
    }

    /**
     * Children are deleted before their folder because File.delete does not remove a non-empty
     * directory; a false result from delete is ignored.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        fileOrDirectory.delete();
    }

    /**
     * Copies a file, or a folder with its whole tree, into targetLocation. It returns true only when
     * no error was recorded in this call or in the recursive calls for the children.
     */
    public boolean copyToDirectory(File sourceLocation, File targetLocation) {
        boolean errorOccurred = false;
        // A target folder that cannot be written stops the copy with a message before anything is
        // created.
        if (!targetLocation.canWrite()) {
            Toast.makeText(getContext(), "You cannot write files onto this drive with this application. Please select another drive.", Toast.LENGTH_LONG).show();
            errorOccurred = true;
        } else {
            // Copying a folder onto its own path is refused.
            if (sourceLocation.getPath().equals(targetLocation.getPath())) {
                Toast.makeText(getContext(), "The destination folder is a subfolder of the source folder. Unable to copy.", Toast.LENGTH_LONG).show();
                errorOccurred = true;
            } else {
                try {
                    if (sourceLocation.isDirectory()) {
                        // createDir throws when a folder of that name already exists in the
                        // target, and the catch below turns that into a message and an error
                        // result.
                        targetLocation = createDir(targetLocation, sourceLocation.getName());
                        for (File child : sourceLocation.listFiles()) {
                            // A failed child is recorded, but the loop carries on with the others,
                            // so one failure copies the rest and still makes the whole call return
                            // false.
                            if (!copyToDirectory(child, targetLocation)) {
                                errorOccurred = true;
                            }
                        }
                    } else {
                        File newFile = new File(targetLocation, sourceLocation.getName());
                        // An existing file is never overwritten; the copy of that file is
                        // cancelled and counted as an error.
                        if (newFile.exists()) {
                            Toast.makeText(getContext(), "Action cancelled: '" + sourceLocation.getName() + "' already exists.", Toast.LENGTH_LONG).show();
                            errorOccurred = true;
                        } else {
                            // Both streams, and their channels, close even when the copy fails.
                            try (FileInputStream fileInputStream = new FileInputStream(sourceLocation);
                                 FileOutputStream fileOutputStream = new FileOutputStream(newFile)) {
                                FileChannel src = fileInputStream.getChannel();
                                // Copies the bytes channel to channel, from offset 0 for the
                                // source's size, in a single transferTo call.
                                src.transferTo(0, src.size(), fileOutputStream.getChannel());
                            }
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(getContext(), "Action cancelled: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    errorOccurred = true;
                }
            }
        }
        // Returns true only when every check and every nested copy passed.
        return !errorOccurred;
    }

    /**
     * mkdirs also creates missing parents and returns false when nothing was created. Then an
     * existing path means the name is taken, as with parent "/sdcard" and an existing "New", which
     * throws "'New' already exists"; any other false result throws a general creation error.
     */
    public static File createDir(final File parent, final String name) throws Exception {

        File dir = new File(parent, name);

        if (dir.mkdirs()) {
            return dir;
        }

        if (dir.exists()) {
            throw new Exception(String.format("'%s' already exists", name));
        }

        throw new Exception(String.format("Error creating '%s'", name));
    }




}
