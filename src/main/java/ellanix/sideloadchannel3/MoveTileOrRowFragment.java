/*
 * Shows a chevron pad that moves one launcher row or tile in the direction chosen. The arguments
 * fix the row, the tile and the mode, and in row mode the left and right chevrons are hidden.
 * Focus rests on a blank centre cell. Moving D-pad focus onto a chevron, or clicking one, passes
 * that chevron's tag to HomeActivity as the direction and briefly highlights it. Focus then goes
 * back to the centre, so each press in a direction makes one move. Clicking the centre clears the
 * highlight in HomeActivity and closes the fragment.
 */
package ellanix.sideloadchannel3;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

public class MoveTileOrRowFragment extends Fragment {

    FragmentActivity listener;
    private ListView options;
    private ArrayAdapter<ArrayAdapter_text_icon_banner> adapter;
    private List<ArrayAdapter_text_icon_banner> list_options;
    String editMode,EditModeEnabled,tileDimension;
    private int isChannelIcon;
    private String rowID, tileID;
    LinearLayout chev_up_ll,chev_down_ll,chev_left_ll,chev_right_ll;
    LinearLayout chev_blank_ll;
    /**
     * A value of 1 selects row mode, and any other value selects tile mode. It stays 0 (tile mode)
     * if the arguments could not be read.
     */
    int moveRow_1__moveTile_2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing bundle or a failed read is only logged, and the fields keep their
            // defaults. The move handlers later run Integer.parseInt on rowID, and on tileID in
            // tile mode, so these must be numeric strings.
            rowID = getArguments().getString("rowID");
            tileID = getArguments().getString("tileID");
            moveRow_1__moveTile_2 = getArguments().getInt("moveRow_1__moveTile_2");
        } catch (Exception e) {
            Log.d("DXITag", "110: " + e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mMainView = inflater.inflate(R.layout.move_tile_or_row, container, false);

        chev_up_ll = mMainView.findViewById(R.id.chev_up_ll);
        chev_down_ll = mMainView.findViewById(R.id.chev_down_ll);
        chev_left_ll = mMainView.findViewById(R.id.chev_left_ll);
        chev_right_ll = mMainView.findViewById(R.id.chev_right_ll);
        // Rows can only go up or down. INVISIBLE rather than GONE keeps the pad's layout in place.
        if (moveRow_1__moveTile_2 == 1) {
            chev_left_ll.setVisibility(View.INVISIBLE);
            chev_right_ll.setVisibility(View.INVISIBLE);
        }
        chev_blank_ll = mMainView.findViewById(R.id.chev_blank_ll);
        return mMainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Focus starts on the centre cell, which has no focus listener, so no move happens before
        // the user presses a direction.
        chev_blank_ll.requestFocus();

        // Clicking the blank centre clears the highlight and closes the fragment
        chev_blank_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity)getActivity()).setOrClearBackgroundColorForMoveRowOrTile(0, null, null, 0);
                ((HomeActivity)getActivity()).closeAnyOpenFragment();
            }
        });

        setOnClickListener(chev_up_ll);
        setOnClickListener(chev_down_ll);
        setOnClickListener(chev_left_ll);
        setOnClickListener(chev_right_ll);

        SetOnFocusChangeListener(chev_up_ll);
        SetOnFocusChangeListener(chev_down_ll);
        SetOnFocusChangeListener(chev_left_ll);
        SetOnFocusChangeListener(chev_right_ll);

    }
    /**
     * The move fires on focus gain rather than on a key press, so with a D-pad, navigating onto a
     * chevron is itself the command.
     */
    private void SetOnFocusChangeListener(final View view) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(hasFocus) {
                    view.setBackgroundColor(getResources().getColor(R.color.focused_color_orange));

                    // The direction comes from the chevron view's tag, so every chevron layout
                    // needs a tag, or getTag().toString() throws.
                    if (moveRow_1__moveTile_2 == 1) {
                        ((HomeActivity)getActivity()).moveRowWhere(Integer.parseInt(rowID),view.getTag().toString());
                    } else {
                        ((HomeActivity)getActivity()).moveTileWhere(Integer.parseInt(tileID),Integer.parseInt(rowID),view.getTag().toString());
                    }
                    // Taking focus back makes this chevron lose focus, which runs the else branch
                    // below and fades the highlight. It also lets the next press in the same
                    // direction focus the chevron again.
                    chev_blank_ll.requestFocus();
                } else {
                    clearFocus(view);
                }
            }
        });
    }
    /**
     * Resets the background to transparent after 150 ms. The Handler is bound to the calling
     * thread's looper. The colour comes from the view, which still has resources if the fragment
     * has closed by then.
     */
    private void clearFocus(final View view) {
        // Any exception while creating or posting the handler is logged and swallowed, so the
        // highlight simply stays.
        try {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setBackgroundColor(view.getResources().getColor(R.color.transparent));
                }
            }, 150);
        } catch (Exception e) {
            Log.d("DXITag", "111: " + e);
        }
    }
    private void setOnClickListener(final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moveRow_1__moveTile_2 == 1) {
                    ((HomeActivity)getActivity()).moveRowWhere(Integer.parseInt(rowID),view.getTag().toString());
                } else {
                    ((HomeActivity)getActivity()).moveTileWhere(Integer.parseInt(tileID),Integer.parseInt(rowID),view.getTag().toString());
                }
                // A click has no focus change to clear the colour, so it sets the highlight and
                // schedules the 150 ms reset itself.
                view.setBackgroundColor(getResources().getColor(R.color.focused_color_orange));
                clearFocus(view);
            }
        });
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
}
