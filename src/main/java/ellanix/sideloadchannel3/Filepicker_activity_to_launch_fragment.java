package ellanix.sideloadchannel3;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Hosts FilePicker_Fragment on its own screen, e.g. the "File Manager" tile action. The intent's
 * Wallpaper_0__FileViewer_1__ImportDB_2 extra is the picker's mode; the fragment finishes this
 * activity when it closes.
 */
public class Filepicker_activity_to_launch_fragment extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.full_screen_fragment_placeholder);
        setContentView(container);

        if (savedInstanceState == null) {
            FilePicker_Fragment fragment = new FilePicker_Fragment();
            Bundle args = new Bundle();
            args.putInt("ImagesForTile_0__FileViewer_1__ImportDB_2__LoadprofileDBs_3__PickWallpaper_4__PickWallpaperForRow_5__PickWallpaperForTile_6__PickImageForProfile_7",
                    getIntent().getIntExtra("Wallpaper_0__FileViewer_1__ImportDB_2", 1));
            fragment.setArguments(args);
            getFragmentManager().beginTransaction().replace(R.id.full_screen_fragment_placeholder, fragment).commit();
        }
    }
}
