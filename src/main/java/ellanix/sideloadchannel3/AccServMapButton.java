/*
 * Intercepts hardware key events as an accessibility service so that one chosen key opens this
 * package's HomeActivity after a 200 ms delay through a PendingIntent. The chosen key code and a
 * consume setting are restored from SharedPreference when the service connects, or are set later
 * by other code through the static instance. A pick mode, started by listenForNewButton, swallows
 * key events and reports the next eligible key code in a local "my-keycode" broadcast, or 0 after
 * three seconds. On versions above Android 8.0 a mapped Home key tells single presses from double
 * presses.
 */
package ellanix.sideloadchannel3;

import android.accessibilityservice.AccessibilityService;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AccServMapButton extends AccessibilityService {
    /**
     * Set while the service is connected and null after unbind, so outside callers need a null
     * check before calling listenForNewButton or the setters.
     */
    public static AccServMapButton instance;
    private Handler launchSLC2;
    private Handler pickTimeoutHandler;
    private Runnable pickTimeoutRunnable;
    private Handler homeClickHandler;
    private Runnable homeSingleClickRunnable;
    /**
     * While true, onKeyEvent only reports keys and the normal mapping is suspended.
     */
    private boolean pickingNewHardwareButton = false;
    /**
     * A keyToLaunchLauncher of 0 means no key is mapped. A consumeClick of 1 makes onKeyEvent
     * swallow the mapped key. onKeyEvent overwrites consumeClick for Home, app-switch, letter and
     * digit keys, and that value stays for later events.
     */
    private int keyToLaunchLauncher, consumeClick;
    private SharedPreference prefs;
    /**
     * Counts Home presses inside the 250 ms double-press window and is reset to 0 by the timer or
     * by the second press.
     */
    private int clicks;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
        // Prefs are created once and kept across reconnects.
        if (prefs == null) prefs = new SharedPreference(getApplicationContext());
        // A saved key of 0 means nothing was picked, so the stored consume flag is not loaded
        // either and both fields stay as they are.
        if (prefs.getInt("keyToLoadLauncher") != 0) {
            instance.keyToLoadLauncher(prefs.getInt("keyToLoadLauncher"));
            instance.disable_button_primary_function(prefs.getInt("disable_button_primary_function"));
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Clearing the static reference shows callers that the service can no longer take their
        // settings.
        instance = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        if (pickingNewHardwareButton) {
            // Only non-up events of keys other than the D-pad and Enter count, so the keys used to
            // navigate the picking screen cannot be chosen. For example, pressing MENU stores
            // KEYCODE_MENU, cancels the timeout and broadcasts the code, while D-pad up sends
            // nothing.
            if (event.getAction() != KeyEvent.ACTION_UP && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_DOWN && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_LEFT && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_RIGHT && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER && event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                if (pickTimeoutHandler != null) pickTimeoutHandler.removeCallbacks(pickTimeoutRunnable);
                keyToLaunchLauncher = event.getKeyCode();
                sendWhichButtonBackToActivity(event.getKeyCode());
            }
            // Returning true for every event in pick mode, ignored ones included, keeps them from
            // reaching the foreground app.
            return true;
        }
        int keyAction = event.getAction();
        // Only the mapped key enters this branch, and every other key passes through unconsumed.
        if (event.getKeyCode() == keyToLaunchLauncher && keyToLaunchLauncher != 0) {
            if (keyAction == KeyEvent.ACTION_DOWN) {
                // App-switch launches at once and is consumed, so recents does not open as well.
                if (event.getKeyCode() == KeyEvent.KEYCODE_APP_SWITCH) {
                    loadLauncher();
                    consumeClick = 1;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
                    consumeClick = 1;
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                        //up to Android 8.0 the home key launches directly, without double-tap detection
                        loadLauncher();
                    } else {
                        // A second press within 250 ms resets clicks to 0 and opens recents. The
                        // pending homeSingleClickRunnable then sees 0 and does not launch.
                        clicks++;
                        // Each press gets a fresh Handler and Runnable, and the check posted by
                        // the first press is the one that decides.
                        homeClickHandler = new Handler();
                        homeSingleClickRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (clicks == 1)
                                    loadLauncher();
                                clicks = 0;
                            }
                        };
                        if (clicks == 1)
                            homeClickHandler.postDelayed(homeSingleClickRunnable, 250);
                        else if (clicks == 2) {
                            clicks = 0;
                            performGlobalAction(GLOBAL_ACTION_RECENTS);
                        }
                    }
                } else {
                    // Any other mapped key launches on key-down and is consumed according to the
                    // stored consumeClick.
                    loadLauncher();
                }
            } else {
                // The key-up of Home or app-switch is consumed too, so the system does not see
                // half of the press.
                if (event.getKeyCode() == KeyEvent.KEYCODE_APP_SWITCH || event.getKeyCode() == KeyEvent.KEYCODE_HOME)
                    consumeClick = 1;
            }
            //letter and digit keys are never consumed
            if (event.getKeyCode() >= KeyEvent.KEYCODE_A &&
                    event.getKeyCode() <= KeyEvent.KEYCODE_Z)
                consumeClick = 0;
            else if (event.getKeyCode() >= KeyEvent.KEYCODE_0 && event.getKeyCode() <= KeyEvent.KEYCODE_9)
                consumeClick = 0;
            // Example: mapped KEYCODE_MENU with consumeClick 1 returns true for both down and up,
            // while mapped KEYCODE_5 returns false and leaves consumeClick at 0.
            return (consumeClick == 1);
        }
        return false;
    }

    /**
     * Each call posts its own delayed launch, so two calls within 200 ms send the intent twice.
     */
    private void loadLauncher() {
        launchSLC2 = new Handler();
        launchSLC2.postDelayed(new Runnable() {
            @Override
            public void run() {
                //launches HomeActivity after a 200ms delay
                Intent intent = getIntent(0);
                // The launch goes through a PendingIntent built with no PendingIntent flags, and
                // any exception from send is swallowed, so a failed launch does nothing.
                PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
                try {
                    contentIntent.send();
                } catch (Exception e) {
                    //ignore
                }
            }
        }, 200);
    }

    private void sendWhichButtonBackToActivity(int keycode) {
        // Receivers in this process registered for "my-keycode" read the code from the int extra
        // "message", where 0 means the pick timed out.
        Intent intent = new Intent("my-keycode");
        intent.putExtra("message", keycode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onInterrupt() {

    }

    public void listenForNewButton(boolean pick) {
        // Passing false only clears the flag, and a timeout already posted still runs and
        // broadcasts 0.
        pickingNewHardwareButton = pick;
        if (pickingNewHardwareButton) {
            //timeout after 3 seconds
            pickTimeoutHandler = new Handler();
            pickTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    pickingNewHardwareButton = false;
                    sendWhichButtonBackToActivity(0);
                }
            };
            // Unless onKeyEvent cancels it first, this ends pick mode after 3000 ms and broadcasts
            // 0.
            pickTimeoutHandler.postDelayed(pickTimeoutRunnable, 3000);
        }
    }

    /**
     * Any value other than 0 takes the reorder-only branch.
     */
    public static Intent getIntent(int LAUNCH_FLAG) {
        // The explicit component makes the intent resolve only to HomeActivity in this package.
        ComponentName cn = new ComponentName("ellanix.sideloadchannel3", "ellanix.sideloadchannel3.HomeActivity");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        if (LAUNCH_FLAG == 0)
            //start in a new task, brought to front and kept out of recents
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        else
            //bring an existing HomeActivity to the front
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setComponent(cn);
        return intent;
    }

    /**
     * A value of 0 turns the mapping off, because onKeyEvent ignores a key code of 0.
     */
    public void keyToLoadLauncher(int keyToLaunchLauncher) {
        this.keyToLaunchLauncher = keyToLaunchLauncher;
    }

    /**
     * A value of 1 tells onKeyEvent to swallow the mapped key's events, and any other value lets
     * them through, except where onKeyEvent forces the value for Home, app-switch, letter and
     * digit keys.
     */
    public void disable_button_primary_function(int consumeClick) {
        this.consumeClick = consumeClick;
    }
}
