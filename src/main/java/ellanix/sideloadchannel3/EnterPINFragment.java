package ellanix.sideloadchannel3;

import android.app.Fragment;
import android.content.Context;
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
 * Asks for the admin PIN before an action that the PIN options in Settings protect. Opened by
 * HomeActivity.checkIfPINRequiredOpenAction with the action code (1 app drawer, 2 settings menu,
 * 3 profiles, 4 tile) and, for code 4, the tile id. The right PIN runs the action again with
 * okToSkipPin 1; a wrong one only shows a message.
 */
public class EnterPINFragment extends Fragment {

    private int action;
    private int tileID;
    private SharedPreference prefs;
    private EditText pin;
    private Button ok_button;
    private Button forgotten_pin_button;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Both are put as ints by checkIfPINRequiredOpenAction. tileID is only read for
            // action 4.
            action = getArguments().getInt("action");
            tileID = getArguments().getInt("tileID");
            prefs = new SharedPreference(getContext());
        } catch (Exception e) {
            Log.d("DXITag", "EnterPIN: " + e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mMainView = inflater.inflate(R.layout.enter_pin, container, false);

        pin = mMainView.findViewById(R.id.pin);
        ok_button = mMainView.findViewById(R.id.ok_button);
        forgotten_pin_button = mMainView.findViewById(R.id.forgotten_pin_button);

        return mMainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPIN();
            }
        });

        // Done on the on-screen keyboard, or Enter on a keyboard, checks the PIN without having
        // to move down to OK.
        pin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    checkPIN();
                    return true;
                }
                return false;
            }
        });

        // forgotten_pin closes this fragment itself before opening ForgottenPINFragment.
        forgotten_pin_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                ((HomeActivity) getActivity()).forgotten_pin();
            }
        });

        pin.requestFocusFromTouch();
        pin.requestFocus();
    }

    /**
     * Compares the typed text with the "admin_pin" string that Settings saves in SharedPreference.
     * On a match, checkIfPINRequiredOpenAction is called with okToSkipPin 1: its first step,
     * closeAnyOpenFragment, pops this fragment (the top of the back stack), and it then opens the
     * action. Popping here as well would make that call close one more fragment.
     */
    private void checkPIN() {
        String adminPin = prefs.getString("admin_pin");
        if (adminPin != null && adminPin.length() > 0 && pin.getText().toString().equals(adminPin)) {
            hideKeyboard();
            ((HomeActivity) getActivity()).checkIfPINRequiredOpenAction(action, 1, tileID);
        } else {
            Toast.makeText(getContext(), "Incorrect PIN", Toast.LENGTH_SHORT).show();
            pin.setText("");
            pin.requestFocus();
        }
    }

    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(pin.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }
}
