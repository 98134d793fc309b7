/*
 * Lists the stored profiles in a horizontal RecyclerView, followed by a "New profile" entry unless
 * the preference disableNew_AND_EditButton is 1. onCreate opens the database and preferences, and
 * onCreateView builds RedditPost_and_Profile_Object entries from them. The inner adapter binds
 * each entry to an item with a name, a Glide-loaded image and an edit button. The loaded profile
 * is marked by comparing names. Clicking an item switches to it through SQLDatabase and then asks
 * HomeActivity to reload; clicking the extra entry or an edit button opens the profile editor
 * through HomeActivity.
 */
package ellanix.sideloadchannel3;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import ellanix.sideloadchannel3.utils.RedditPost_and_Profile_Object;

import java.util.ArrayList;
import java.util.List;

public class ProfileSwitcherFragment extends Fragment {

    private RecyclerView rv;
    private profileListAdapter adapter;
    private List<RedditPost_and_Profile_Object> profileEntries;
    private List<ArrayAdapter_text_icon_banner> list_options;
    private SQLDatabase SQLDatabase;
    private int profileImageDimension=300;
    private SharedPreference prefs;
    private LinearLayout profile_selector_holder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh instance always has a null field here, so a new database helper is made on each
        // create.
        if (SQLDatabase == null) {
            SQLDatabase = new SQLDatabase(getContext());
        }
        try {
            // If this fails, the failure is only logged and prefs stays null.
            prefs = new SharedPreference(getContext());
        } catch (Exception e) {
            Log.d("DXITag", "61: " + e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mMainView = inflater.inflate(R.layout.profile_switcher_fragment, container, false);
        rv = (RecyclerView) mMainView.findViewById(R.id.my_recycler_view);
        profileEntries = new ArrayList<>();

        rv.setLayoutManager(new LinearLayoutManager(mMainView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Profile IDs come back as strings, and each is parsed with parseInt, so a non-numeric ID
        // throws here.
        ArrayList<String> profileList = HomeActivityHelper.GetValues("profilesIDs", 0, SQLDatabase, 0);
        for (int i = 0; profileList.size()>i; i++) {
            int profileID = Integer.parseInt(profileList.get(i));

            RedditPost_and_Profile_Object profileEntry = new RedditPost_and_Profile_Object();
            profileEntry.profileID = profileID;
            profileEntry.title = SQLDatabase.getProfileName(profileID);

            // The field holds a string that Glide later takes as the image source, not raw bytes.
            profileEntry.profileImageBytes = SQLDatabase.getProfileImage(profileID);
            profileEntry.isInternalAction = 0;

            profileEntries.add(profileEntry);
        }
        // Extra entry for creating a new profile, unless disabled
        if (prefs.getInt("disableNew_AND_EditButton")==0) {
            RedditPost_and_Profile_Object newProfileEntry = new RedditPost_and_Profile_Object();
            // An ID of -1 and isInternalAction 1 mark this entry as an action, not a stored
            // profile. Both the click and edit-button logic test isInternalAction.
            newProfileEntry.profileID = -1;
            newProfileEntry.title = "New profile";
            // A drawable resource URI lets the plus icon go through the same Glide path as profile
            // images.
            newProfileEntry.profileImageBytes = "android.resource://" + getContext().getPackageName() + "/" + R.drawable.additem;
            newProfileEntry.isInternalAction = 1;
            profileEntries.add(newProfileEntry);
        }

        // The adapter keeps a reference to this list rather than a copy, so later changes to
        // profileEntries are seen by it.
        adapter = new profileListAdapter(profileEntries);
        rv.setAdapter(adapter);

        return mMainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Binds each entry to an inflated item and wires focus, click and edit handlers on every bind.
     */
    public class profileListAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        private List<RedditPost_and_Profile_Object> profileListResults;

        public profileListAdapter(List<RedditPost_and_Profile_Object> profileListResults) {
            this.profileListResults = profileListResults;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
            // set the data in items
            if (profileListResults.get(position).title.equals(SQLDatabase.getCurrentLoadedProfileName())) {
                // The current profile is matched by name, not by ID, so two profiles with the same
                // name would both show the check mark.
                holder.getProfile_Name().setText("   " + profileListResults.get(position).title + " \u2713");
            } else {
                holder.getProfile_Name().setText(profileListResults.get(position).title);
            }
            String profileImageURL = profileListResults.get(position).getProfileImageBytes();
            // An entry with a null or empty image string falls back to the launcher icon.
            if (profileImageURL == null || profileImageURL.length() == 0) {
                profileImageURL = "android.resource://" + getContext().getPackageName() + "/" + R.drawable.ic_launcher360_round;
            }
            holder.getll_main_profile_holder().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        v.setBackground(getResources().getDrawable(R.drawable.focus_white_square_corners));
                        LinearLayout linearLayout = (LinearLayout) v;
                        // The code relies on the item layout having the name TextView as the
                        // second child of ll_main, because getChildAt(1) is cast to TextView.
                        TextView textView = (TextView) linearLayout.getChildAt(1);
                        textView.setTextColor(getResources().getColor(R.color.White));
                    } else {

                        v.setBackgroundColor(Color.TRANSPARENT);
                        LinearLayout linearLayout = (LinearLayout) v;
                        TextView textView = (TextView) linearLayout.getChildAt(1);
                        textView.setTextColor(getResources().getColor(R.color.button_grey));

                    }
                }
            });
            holder.getll_main_profile_holder().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new-profile entry opens the profile editor with arguments 1 and 0.
                    if (profileListResults.get(position).isInternalAction == 1 && profileListResults.get(position).title == "New profile") {
                        ((HomeActivity) getActivity()).createEditProfileFragment(1, 0);
                    } else {
                        // Selecting the loaded profile only shows a toast. Any other profile is
                        // switched by name, then HomeActivity reloads with arguments 0 and 0.
                        if (SQLDatabase.getCurrentLoadedProfileName().equals(profileListResults.get(position).title)) {
                            Toast.makeText(getContext(), "Profile already loaded", Toast.LENGTH_SHORT).show();
                        } else {
                            SQLDatabase.switchProfile(profileListResults.get(position).title);
                            ((HomeActivity) getActivity()).switchProfileORLoadDefault(0, 0);
                        }
                    }
                }
            });
            // INVISIBLE keeps the button's space so every item lines up, including the action
            // entry, whose button is hidden.
            if ((profileListResults.get(position).isInternalAction == 1) || (prefs.getInt("disableNew_AND_EditButton") == 1)) {
                holder.getll_edit_profile().setVisibility(View.INVISIBLE);
            } else {
                holder.getll_edit_profile().setVisibility(View.VISIBLE);
            }
            holder.getll_edit_profile().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        v.setBackground(getResources().getDrawable(R.drawable.focus_white_square_corners));
                    } else {
                        v.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            });
            // Opens the editor with first argument 0 and this entry's stored profile ID.
            holder.getll_edit_profile().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity) getActivity()).createEditProfileFragment(0, profileListResults.get(position).profileID);
                }
            });

            // Requesting focus whenever position 0 is bound puts initial D-pad focus on the first
            // profile when the list appears.
            if (position == 0) {
                holder.ll_main_profile_holder.requestFocus();
                holder.ll_main_profile_holder.requestFocusFromTouch();
            }
            // Glide first shows a thumbnail at 10% of full size. Placeholder and error both use
            // the launcher icon, and RESOURCE caches the decoded result rather than the source.
            // Both listener methods return false, so Glide still applies the loaded image or the
            // error drawable itself.
            Glide.with(getContext())
                    .load(profileImageURL)
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.ic_launcher360_round)
                    .error(R.drawable.ic_launcher360_round)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(holder.getProfile_Image());
        }

        @Override
        public int getItemViewType(int position) {
            // The layout ID doubles as the view type, and onCreateViewHolder inflates whatever ID
            // it receives. So every item uses this one layout.
            return R.layout.profile_switcher_fragment_item;
        }

        @Override
        public int getItemCount() {
            // A null list reports zero items instead of throwing.
            return profileListResults == null ? 0 : profileListResults.size();
        }
    }

    /**
     * Looks up each item's four views once per inflated layout, so binding does not search the
     * view tree again.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private TextView profile_Name;
        private ImageButton profile_Image;
        private LinearLayout ll_main_profile_holder, ll_edit_profile;

        public RecyclerViewHolder(View view) {

            super(view);
            // get the reference of item view's
            profile_Name = (TextView) view.findViewById(R.id.profileName);
            profile_Image = (ImageButton) view.findViewById(R.id.profile_image);
            ll_main_profile_holder = (LinearLayout) view.findViewById(R.id.ll_main);
            ll_edit_profile = (LinearLayout) view.findViewById(R.id.ll_edit_profile);

        }

        public TextView getProfile_Name() {
            return profile_Name;
        }

        public ImageButton getProfile_Image() {
            return profile_Image;
        }

        public LinearLayout getll_main_profile_holder() {
            return ll_main_profile_holder;
        }

        public LinearLayout getll_edit_profile() {
            return ll_edit_profile;
        }
    }
}
