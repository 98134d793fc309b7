package ellanix.sideloadchannel3;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

/**
 * Screen for creating a profile (newProfile 1) or editing the profile existingProfileID
 * (newProfile 0), opened from ProfileSwitcherFragment through HomeActivity.createEditProfileFragment.
 * The profile image is kept as the string tblprofiles stores and ProfileSwitcherFragment hands to
 * Glide: a data URI from the image pickers, or a web address from the image URL screen.
 */
public class CreateEditProfileFragment extends Fragment {

    /**
     * Set in onCreate, so it holds the most recently created instance. The image pickers reach the
     * open editor through getInstance().
     */
    private static CreateEditProfileFragment instance;
    private SQLDatabase SQLDatabase;
    private SharedPreference prefs;
    private int newProfile;
    private int existingProfileID;
    private String profileImage = "";
    private int lastRequestedViewItem = 0;
    private TextView information;
    private LinearLayout profile_name_ll;
    private EditText profile_name;
    private LinearLayout profile_image_ll;
    private ImageView profile_image;
    private Button save_button;
    private Button delete_button;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        try {
            prefs = new SharedPreference(getContext());
            if (SQLDatabase == null) {
                SQLDatabase = new SQLDatabase(getContext());
            }
            newProfile = getArguments().getInt("newProfile");
            existingProfileID = getArguments().getInt("existingProfileID");

            if (newProfile == 0) {
                profileImage = SQLDatabase.getProfileImage(existingProfileID);
            }
        } catch (Exception e) {
            Log.d("DXITag", "CreateEditProfile: " + e);
        }
        if (profileImage == null) {
            profileImage = "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.create_edit_profile, container, false);

        information = rootView.findViewById(R.id.information);
        profile_name_ll = rootView.findViewById(R.id.profile_name_ll);
        profile_name = rootView.findViewById(R.id.profile_name);
        profile_image_ll = rootView.findViewById(R.id.profile_image_ll);
        profile_image = rootView.findViewById(R.id.profile_image);
        save_button = rootView.findViewById(R.id.save_button);
        delete_button = rootView.findViewById(R.id.delete_button);

        save_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getTextSize(SQLDatabase));
        profile_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, HomeActivityHelper.getTextSize(SQLDatabase));

        // Deleting only applies to an existing profile.
        if (newProfile == 1) {
            information.setText("New Profile");
            delete_button.setVisibility(View.GONE);
        } else {
            information.setText("Edit Profile");
            profile_name.setText(SQLDatabase.getProfileName(existingProfileID));
            delete_button.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The name row is highlighted while its EditText has focus; the container itself is not
        // focusable.
        SetOnFocusChangeListener(profile_name, profile_name_ll);
        SetOnFocusChangeListenerForIconLL(profile_image_ll);

        // Mode 2 makes CreateIconOrTileFromWhat_Fragment open OptionsFragment menu "20" (included
        // icon or local image). Both hand the result back through updateDrawable.
        profile_image_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastRequestedViewItem = 1;
                ((HomeActivity) getActivity()).CreateIconOrTileFromWhat_Fragment(2, null, null, "square", 0);
            }
        });

        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });

        // HomeActivity.deleteProfileAreYouSure opens the confirmation menu; the profile id is
        // passed as its "fileToDelete" argument.
        delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).deleteProfileAreYouSure(String.valueOf(existingProfileID));
            }
        });

        showProfileImage();
        requestFocus();
    }

    /**
     * An empty name or the name of another profile is refused with a message. A new profile is
     * created the way first start creates "User": createNewProfileDBValues saves it as the loaded
     * profile, adds its default params and the default rows, and the home screen then reloads it.
     * An edited profile gets its new name and image, and the profile list opens again.
     */
    private void saveProfile() {
        String name = profile_name.getText().toString().trim();

        if (name.length() == 0) {
            Toast.makeText(getContext(), "Please enter a profile name", Toast.LENGTH_SHORT).show();
            profile_name.requestFocus();
            return;
        }

        // Keeping an edited profile's own name is not a clash.
        boolean isOwnName = newProfile == 0 && name.equals(SQLDatabase.getProfileName(existingProfileID));
        if (!isOwnName && SQLDatabase.CheckIfProfileAlreadyExistsWithSameName(name) > 0) {
            Toast.makeText(getContext(), "A profile called \"" + name + "\" already exists", Toast.LENGTH_SHORT).show();
            profile_name.requestFocus();
            return;
        }

        HomeActivity activity = (HomeActivity) getActivity();
        if (newProfile == 1) {
            HomeActivityHelper.createNewProfileDBValues(SQLDatabase, prefs, name, profileImage, 0, getContext(), 1, 1, 1, 1, 1);
            // Closes this fragment and loads the new profile, which createNewProfileDBValues
            // flagged as loaded.
            activity.switchProfileORLoadDefault(0, 0);
        } else {
            SQLDatabase.updateProfileDetails(existingProfileID, name, profileImage);
            // Pops this fragment and shows the list again with the new name and image.
            activity.loadProfileOptionsFragment();
        }
    }

    public static CreateEditProfileFragment getInstance() {
        return instance;
    }

    /**
     * Receives the chosen image (a data URI from the included-icon or local-image pickers, or a web
     * address from the image URL screen), shows it, and moves focus back to the image. The local
     * image picker does not call requestFocus itself.
     */
    public void updateDrawable(String dataUri) {
        profileImage = (dataUri == null) ? "" : dataUri;
        showProfileImage();
        lastRequestedViewItem = 1;
        requestFocus();
    }

    /**
     * Returns focus to the image after a picker, otherwise to the name.
     */
    public void requestFocus() {
        if (lastRequestedViewItem == 1) {
            profile_image_ll.requestFocusFromTouch();
            profile_image_ll.requestFocus();
        } else {
            profile_name_ll.requestFocusFromTouch();
            profile_name_ll.requestFocus();
        }
    }

    /**
     * Same loading as ProfileSwitcherFragment, so the preview matches the list. A profile without
     * an image shows the launcher icon.
     */
    private void showProfileImage() {
        if (profileImage.length() == 0) {
            profile_image.setImageResource(R.drawable.ic_launcher360_round);
        } else {
            Glide.with(getContext())
                    .load(profileImage)
                    .placeholder(R.drawable.ic_launcher360_round)
                    .error(R.drawable.ic_launcher360_round)
                    .into(profile_image);
        }
    }

    private void SetOnFocusChangeListener(final View item, final View highlighted) {
        item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    highlighted.setBackgroundColor(getResources().getColor(R.color.focused_color_orange));
                } else {
                    highlighted.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });
    }

    /**
     * A foreground frame instead of a background colour, so the image stays visible.
     */
    private void SetOnFocusChangeListenerForIconLL(final View item) {
        item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    item.setForeground(getResources().getDrawable(R.drawable.focus_orange_square_corners));
                else
                    item.setForeground(null);
            }
        });
    }
}
