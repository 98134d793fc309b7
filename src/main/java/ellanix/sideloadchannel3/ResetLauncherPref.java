/*
 * Declares an Activity class with no members or overrides.
 */
package ellanix.sideloadchannel3;

import android.app.Activity;

public class ResetLauncherPref extends Activity {
}
