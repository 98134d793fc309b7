package ellanix.sideloadchannel3;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.tv.TvContract;
import android.view.View;

import com.android.providers.tv.TvProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the launcher in its host, Robolectric, on a TV screen with a few installed apps, prints
 * what the home screen shows and writes target/home-screen.png. Run it with
 * mvn test -Dtest=LauncherStart (surefire's test patterns leave it out of mvn test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {

    @Test
    public void start() throws Exception {
        LauncherHost.installApp("com.android.vending", "Play Store", ApplicationInfo.CATEGORY_UNDEFINED, R.drawable.apps_green, 0);
        LauncherHost.installApp("org.videolan.vlc", "VLC", ApplicationInfo.CATEGORY_VIDEO, R.drawable.media_red, R.drawable.tv_red);
        LauncherHost.installApp("com.example.tube", "Tube", ApplicationInfo.CATEGORY_VIDEO, R.drawable.tv, 0);
        LauncherHost.installApp("com.example.radio", "Radio", ApplicationInfo.CATEGORY_AUDIO, R.drawable.music_green, R.drawable.music_red);
        LauncherHost.installApp("com.example.chess", "Chess", ApplicationInfo.CATEGORY_GAME, R.drawable.games_white, 0);

        // The TV system: its provider (stubs/com/android/providers/tv), the TV launcher's authority
        // the launcher looks for before it offers to save a row as a channel, and leanback.
        Robolectric.setupContentProvider(TvProvider.class, TvContract.AUTHORITY);
        Robolectric.setupContentProvider(TvProvider.class, "tvrecs.config");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);

        HomeActivity home = LauncherHost.startHome().get();
        Intent started = shadowOf(home).getNextStartedActivity();
        System.out.println("Home screen rows:\n" + LauncherHost.describeHome(home));
        System.out.println("Started on first launch: " + (started == null ? "nothing" : started.getComponent().getClassName()));

        View screen = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/home-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screenshot: target/home-screen.png");
    }
}
