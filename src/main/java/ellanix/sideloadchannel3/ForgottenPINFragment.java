package ellanix.sideloadchannel3;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * Opened by HomeActivity.forgotten_pin from the PIN screen. The admin PIN is a plain
 * SharedPreference string ("admin_pin") that only the Settings screen writes and that is reset to
 * "" only on first start, so it can be recovered in two ways, and this screen explains the one
 * that applies: when the settings menu is not PIN-protected, change it in App settings; otherwise
 * clear the launcher's data in Android's settings, which starts the launcher afresh.
 */
public class ForgottenPINFragment extends Fragment {

    private SharedPreference prefs;
    private TextView forgotten_pin_message;
    private Button ok_button;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new SharedPreference(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mMainView = inflater.inflate(R.layout.forgotten_pin, container, false);

        forgotten_pin_message = mMainView.findViewById(R.id.forgotten_pin_message);
        ok_button = mMainView.findViewById(R.id.ok_button);

        // settings_pin 0 means checkIfPINRequiredOpenAction opens the settings menu without a PIN,
        // and its "App settings" entry leads to the Admin PIN field.
        if (prefs.getInt("settings_pin") == 0) {
            forgotten_pin_message.setText("The settings menu is not protected by the PIN.\n\n"
                    + "Open the settings icon on the bottom bar, choose App settings, and change or clear the Admin PIN there.");
        } else {
            forgotten_pin_message.setText("The PIN is stored only on this device and cannot be shown.\n\n"
                    + "To remove it, clear this launcher's data: Android Settings > Apps > "
                    + getString(R.string.app_name) + " > Clear data.\n\n"
                    + "This also removes all profiles, rows and tiles; the launcher then starts as on first install, without a PIN.");
        }

        return mMainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).closeAnyOpenFragment();
            }
        });

        ok_button.requestFocusFromTouch();
        ok_button.requestFocus();
    }
}
