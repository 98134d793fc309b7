package ellanix.sideloadchannel3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives BOOT_COMPLETED and starts HomeActivity when Settings' "Start on boot" box
 * (start_launcher_on_boot) is set.
 */
public class StartOnBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (new SharedPreference(context).getInt("start_launcher_on_boot") == 1) {
            Intent home = new Intent(context, HomeActivity.class);
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(home);
        }
    }
}
