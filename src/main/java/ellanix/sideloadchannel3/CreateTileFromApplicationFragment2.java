/*
 * Offers a list of tile pictures for one installed application and acts on the one the user picks.
 * onCreate reads the app's package, resource IDs and mode flags from the arguments, then starts a
 * worker thread that fills list_options from the app's own drawables plus composed tiles on
 * several background colors. A post back to the main thread hides the progress bar, wraps
 * list_options in an adapter and attaches it, with a click listener, to the ListView found in
 * onViewCreated. Depending on exportingIconToImage and quickAddMode, a click adds a tile, updates
 * the tile editor or saves the picture as an image.
 */
package ellanix.sideloadchannel3;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class CreateTileFromApplicationFragment2 extends Fragment
{

    private View rootView;
    /**
     * Options in display order. A list position indexes straight into this list in both getView
     * and the click handler. It is filled on the worker thread and is read only after the
     * main-thread post that builds the adapter.
     */
    private List<ArrayAdapter_text_icon_banner> list_options;
    private ListView options;
    /**
     * Flags read once in onCreate: quickAddMode (1 or 2 adds a tile, other values edit one),
     * exportingIconToImage (non-zero saves an image instead) and createSpecificSizeTile (1 skips
     * the rectangular composed tiles, 2 skips the square ones, anything else keeps both).
     */
    private int iconResourceID, bannerORlogoResourceID, logoResourceID, quickAddMode, closeFragment, exportingIconToImage, createSpecificSizeTile;
    private String rowID, packageName, appName;
    private SharedPreference prefs;
    private HomeActivity homeActivity;
    private ArrayAdapter<ArrayAdapter_text_icon_banner> adapter;
    FragmentActivity listener;

    public CreateTileFromApplicationFragment2() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The four values parsed with Integer.parseInt must arrive as decimal strings, because a
        // null or non-numeric value throws NumberFormatException and onCreate does not catch it.
        // The two flags read with getInt fall back to 0 when absent, which means add-or-edit and
        // both shapes.
        rowID = getArguments().getString("rowID");
        iconResourceID = Integer.parseInt(getArguments().getString("iconResourceID"));
        bannerORlogoResourceID = Integer.parseInt(getArguments().getString("bannerORlogoResourceID"));
        logoResourceID = Integer.parseInt(getArguments().getString("logoResourceID"));
        packageName = getArguments().getString("packageName");
        appName = getArguments().getString("appName");
        quickAddMode = Integer.parseInt(getArguments().getString("quickAddApplication"));
        exportingIconToImage = getArguments().getInt("exportingIconToImage");
        createSpecificSizeTile = getArguments().getInt("createSpecificSizeTile");
        homeActivity = (HomeActivity) getActivity();
        //call this method to load all icons and additional resources
        loadIconsInThread();
        // prefs is read only in the click handler. That handler is attached by a main-thread post
        // that runs after onCreate returns, so assigning prefs after the thread starts is early
        // enough. A failure is only logged and leaves prefs null.
        try {
            prefs = new SharedPreference(getContext());
        } catch (Exception ex) {
            Log.d("DXITag", "19: " + ex);
        }
    }

    /**
     * Runs loadApps on a new worker thread so that drawable loading and tile composition stay off
     * the UI thread, bracketed by showing and hiding progressBar1. The Handler is created on the
     * thread that calls onCreate, the main thread, so its final post runs on the main looper after
     * loadApps has returned or thrown.
     */
    private void loadIconsInThread() {
        final Handler mHandler = new Handler();
        new Thread(new Runnable() {
            public void run() {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                try {
                    // rootView is assigned only in onCreateView, so this may run before the view
                    // exists. The empty catch ignores that case.
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                rootView.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
                            } catch (Exception ex) {
                            }
                        }
                    });
                    //load the icons off the UI thread
                    loadApps();
                } catch (Exception ex) {
                }

                // The second runnable is used to do changes on the UI
                mHandler.post(new Runnable() {
                    // Runs on the main thread once loading is over. If building or attaching the
                    // adapter throws, the fragment is removed through HomeActivity.popBackStack
                    // instead of leaving the screen without a list.
                    public void run() {
                        try {
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        rootView.findViewById(R.id.progressBar1).setVisibility(View.GONE);
                                    } catch (Exception ex) {
                                    }
                                }
                            });
                        } catch (Exception ex) {
                        }
                        // Order matters here: loadListView creates the adapter that setListAdapter
                        // attaches, and the click listener is added only at that point.
                        try {
                            loadListView();
                            setListAdapter();
                        } catch (Exception ex) {
                            try {
                                ((HomeActivity) getActivity()).popBackStack(0, 1, 0);
                            } catch (Exception exx) {
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Attaches the adapter and gives the list focus for key navigation. requestFocusFromTouch
     * leaves touch mode before requestFocus is called.
     */
    private void setListAdapter() {
        options.setAdapter(adapter);
        options.requestFocusFromTouch();
        options.requestFocus();
        addClickListener();
    }

    /**
     * Builds an adapter over list_options whose rows show only the entry's drawable in item_icon;
     * no text is bound. A recycled row view is reused when one is passed in; otherwise the row
     * layout is inflated without a parent.
     */
    private void loadListView() {
        adapter = new ArrayAdapter<ArrayAdapter_text_icon_banner>(getContext(),
                R.layout.application_icon_or_banner_list_item, list_options) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                //load from list_options
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(
                            R.layout.application_icon_or_banner_list_item, null);
                }
                ImageView imageView = (ImageView) convertView
                        .findViewById(R.id.item_icon);
                imageView.setImageDrawable(list_options.get(position).icon);
                return convertView;
            }
        };
    }

    /**
     * Fills list_options in this order: the app's icon as it is, the banner-or-logo drawable if
     * its ID is non-zero, up to five rectangular and five square composed tiles, and the logo if
     * its ID is non-zero. Each entry records its drawable, the resource ID to store, a background
     * color and a shape label.
     */
    private void loadApps() {
        Resources resources = null;
        // retrieve resources from the package
        try {
            // getResourcesForApplication opens the other package's resources so that the passed
            // resource IDs can be resolved against them. On failure the user sees a toast and the
            // fragment's back stack is popped.
            resources = getContext().getPackageManager().getResourcesForApplication(packageName);
        } catch (Exception ex) {
            Log.d("DXITag", "20: " + ex);
            HomeActivityHelper.showToastFromAnyThread(getContext(), "20: Something went wrong");
            try {
                ((HomeActivity) getActivity()).getMyFragmentManager().popBackStack();
            } catch (Exception exx) {
                Log.d("DXITag", "21: " + exx);
            }
        }
        list_options = new ArrayList<>();
        ArrayAdapter_text_icon_banner arrayAdapter = new ArrayAdapter_text_icon_banner();
        arrayAdapter.icon = resources.getDrawable(iconResourceID);
        // Shape test with integer division: an image counts as "rectangle" only if its width is
        // more than one and a half times its height. For 320x180 the bound is 180 + 90 = 270 and
        // 320 exceeds it, so rectangle. For 192x192 the bound is 288, so square. For 150x100 the
        // bound is exactly 150, which is not greater, so square. Every entry below repeats this
        // test.
        if (arrayAdapter.icon.getIntrinsicWidth() > (arrayAdapter.icon.getIntrinsicHeight() + (arrayAdapter.icon.getIntrinsicHeight() / 2)))
            arrayAdapter.dimensions = "rectangle";
        else
            arrayAdapter.dimensions = "square";
        arrayAdapter.resourceID = iconResourceID;
        // The plain icon is given background color 0. The banner and logo entries get no color
        // assigned here.
        arrayAdapter.backgroundColor = 0;
        list_options.add(arrayAdapter);

        try {
            // An ID of 0 means the app has no such drawable. A failing lookup only shows a toast,
            // so the list still opens with the other entries.
            if (bannerORlogoResourceID != 0) {
                ArrayAdapter_text_icon_banner arrayAdapter1 = new ArrayAdapter_text_icon_banner();
                arrayAdapter1.icon = resources.getDrawable(bannerORlogoResourceID);
                if (arrayAdapter1.icon.getIntrinsicWidth() > (arrayAdapter1.icon.getIntrinsicHeight() + (arrayAdapter1.icon.getIntrinsicHeight() / 2)))
                    arrayAdapter1.dimensions = "rectangle";
                else
                    arrayAdapter1.dimensions = "square";
                arrayAdapter1.resourceID = bannerORlogoResourceID;
                list_options.add(arrayAdapter1);
            }
        } catch (Exception ex) {
            HomeActivityHelper.showToastFromAnyThread(getContext(), "22: Error: " + ex);
        }

        // Three colors are taken from the icon: bgColor from getDominantColor1 and averageColor
        // from averageColor, both on the icon's bitmap. contrastColor is derived from bgColor, not
        // from the bitmap. Each composed tile pairs the icon with one of these colors, or with
        // black or white.
        final int bgColor = ConvolutionMatrix.
                getDominantColor1(HomeActivityHelper.getBitmapFromDrawable(resources.getDrawable(iconResourceID)));
        int averageColor = ConvolutionMatrix.averageColor(HomeActivityHelper.
                getBitmapFromDrawable(resources.getDrawable(iconResourceID)));
        int contrastColor = ConvolutionMatrix.getContrastVersionForColor(bgColor);
        // The rectangular set, skipped when createSpecificSizeTile is 1. Each entry asks
        // ReturnTileButtonStates.loadAppIcons to draw the icon, named by package and resource ID
        // string, on one background color with the "rectangle" shape. The stored shape label is
        // then measured from the returned drawable rather than copied from that argument.
        if (createSpecificSizeTile != 1) {
            ArrayAdapter_text_icon_banner arrayAdapter2 = new ArrayAdapter_text_icon_banner();
            arrayAdapter2.icon = ReturnTileButtonStates.loadAppIcons(0, 0, "", "", packageName, String.valueOf(iconResourceID),
                    null, bgColor, "drawableresource", "rectangle", getContext(), 0, null);
            if (arrayAdapter2.icon.getIntrinsicWidth() > (arrayAdapter2.icon.getIntrinsicHeight() + (arrayAdapter2.icon.getIntrinsicHeight() / 2)))
                arrayAdapter2.dimensions = "rectangle";
            else
                arrayAdapter2.dimensions = "square";
            // The entry keeps the icon's own resource ID, so the click handler passes that ID
            // together with backgroundColor rather than any ID of the composed picture.
            arrayAdapter2.resourceID = iconResourceID;
            arrayAdapter2.backgroundColor = bgColor;
            list_options.add(arrayAdapter2);

            ArrayAdapter_text_icon_banner arrayAdapter3 = new ArrayAdapter_text_icon_banner();
            arrayAdapter3.icon = ReturnTileButtonStates.loadAppIcons(0, 0, "", "", packageName, String.valueOf(iconResourceID),
                    null, contrastColor, "drawableresource", "rectangle", getContext(), 0, null);
            if (arrayAdapter3.icon.getIntrinsicWidth() > (arrayAdapter3.icon.getIntrinsicHeight() + (arrayAdapter3.icon.getIntrinsicHeight() / 2)))
                arrayAdapter3.dimensions = "rectangle";
            else
                arrayAdapter3.dimensions = "square";
            arrayAdapter3.resourceID = iconResourceID;
            arrayAdapter3.backgroundColor = contrastColor;
            list_options.add(arrayAdapter3);

            ArrayAdapter_text_icon_banner arrayAdapter11 = new ArrayAdapter_text_icon_banner();
            arrayAdapter11.icon = ReturnTileButtonStates.loadAppIcons(0, 0, "", "", packageName, String.valueOf(iconResourceID),
                    null, averageColor, "drawableresource", "rectangle", getContext(), 0, null);
            if (arrayAdapter11.icon.getIntrinsicWidth() > (arrayAdapter11.icon.getIntrinsicHeight() + (arrayAdapter11.icon.getIntrinsicHeight() / 2)))
                arrayAdapter11.dimensions = "rectangle";
            else
                arrayAdapter11.dimensions = "square";
            arrayAdapter11.resourceID = iconResourceID;
            arrayAdapter11.backgroundColor = averageColor;
            list_options.add(arrayAdapter11);

            ArrayAdapter_text_icon_banner arrayAdapter4 = new ArrayAdapter_text_icon_banner();
            arrayAdapter4.icon = ReturnTileButtonStates.loadAppIcons(0, 0, "", "", packageName, String.valueOf(iconResourceID),
                    null, Color.BLACK, "drawableresource", "rectangle", getContext(), 0, null);
            if (arrayAdapter4.icon.getIntrinsicWidth() > (arrayAdapter4.icon.getIntrinsicHeight() + (arrayAdapter4.icon.getIntrinsicHeight() / 2)))
                arrayAdapter4.dimensions = "rectangle";
            else
                arrayAdapter4.dimensions = "square";
            arrayAdapter4.resourceID = iconResourceID;
            arrayAdapter4.backgroundColor = Color.BLACK;
            list_options.add(arrayAdapter4);

            ArrayAdapter_text_icon_banner arrayAdapter5 = new ArrayAdapter_text_icon_banner();
            arrayAdapter5.icon = ReturnTileButtonStates.loadAppIcons(0, 0, "", "", packageName, String.valueOf(iconResourceID),
                    null, Color.WHITE, "drawableresource", "rectangle", getContext(), 0, null);
            if (arrayAdapter5.icon.getIntrinsicWidth() > (arrayAdapter5.icon.getIntrinsicHeight() + (arrayAdapter5.icon.getIntrinsicHeight() / 2)))
                arrayAdapter5.dimensions = "rectangle";
            else
                arrayAdapter5.dimensions = "square";
            arrayAdapter5.resourceID = iconResourceID;
            arrayAdapter5.backgroundColor = Color.WHITE;
            list_options.add(arrayAdapter5);
        }

        // The square set, skipped when createSpecificSizeTile is 2, uses the same five colors in
        // the same order as the rectangular set. With both sets and both optional drawables
        // present, the list holds 13 entries: icon, banner-or-logo, five rectangles, five squares
        // and logo.
        if (createSpecificSizeTile != 2) {
            ArrayAdapter_text_icon_banner arrayAdapter6 = new ArrayAdapter_text_icon_banner();
            arrayAdapter6.icon = ReturnTileButtonStates.loadAppIcons(0, 0, "", "", packageName, String.valueOf(iconResourceID),
                    null, bgColor, "drawableresource", "square", getContext(), 0, null);
            if (arrayAdapter6.icon.getIntrinsicWidth() > (arrayAdapter6.icon.getIntrinsicHeight() + (arrayAdapter6.icon.getIntrinsicHeight() / 2)))
                arrayAdapter6.dimensions = "rectangle";
            else
                arrayAdapter6.dimensions = "square";
            arrayAdapter6.resourceID = iconResourceID;
            arrayAdapter6.backgroundColor = bgColor;
            list_options.add(arrayAdapter6);

            ArrayAdapter_text_icon_banner arrayAdapter7 = new ArrayAdapter_text_icon_banner();
            arrayAdapter7.icon = ReturnTileButtonStates.loadAppIcons(0, 0, "", "", packageName, String.valueOf(iconResourceID),
                    null, contrastColor, "drawableresource", "square", getContext(), 0, null);
            if (arrayAdapter7.icon.getIntrinsicWidth() > (arrayAdapter7.icon.getIntrinsicHeight() + (arrayAdapter7.icon.getIntrinsicHeight() / 2)))
                arrayAdapter7.dimensions = "rectangle";
            else
                arrayAdapter7.dimensions = "square";
            arrayAdapter7.resourceID = iconResourceID;
            arrayAdapter7.backgroundColor = contrastColor;
            list_options.add(arrayAdapter7);

            ArrayAdapter_text_icon_banner arrayAdapter77 = new ArrayAdapter_text_icon_banner();
            arrayAdapter77.icon = ReturnTileButtonStates.loadAppIcons(0, 0, "", "", packageName, String.valueOf(iconResourceID),
                    null, averageColor, "drawableresource", "square", getContext(), 0, null);
            if (arrayAdapter77.icon.getIntrinsicWidth() > (arrayAdapter77.icon.getIntrinsicHeight() + (arrayAdapter77.icon.getIntrinsicHeight() / 2)))
                arrayAdapter77.dimensions = "rectangle";
            else
                arrayAdapter77.dimensions = "square";
            arrayAdapter77.resourceID = iconResourceID;
            arrayAdapter77.backgroundColor = averageColor;
            list_options.add(arrayAdapter77);

            ArrayAdapter_text_icon_banner arrayAdapter8 = new ArrayAdapter_text_icon_banner();
            arrayAdapter8.icon = ReturnTileButtonStates.loadAppIcons(0, 0, "", "", packageName, String.valueOf(iconResourceID),
                    null, Color.BLACK, "drawableresource", "square", getContext(), 0, null);
            if (arrayAdapter8.icon.getIntrinsicWidth() > (arrayAdapter8.icon.getIntrinsicHeight() + (arrayAdapter8.icon.getIntrinsicHeight() / 2)))
                arrayAdapter8.dimensions = "rectangle";
            else
                arrayAdapter8.dimensions = "square";
            arrayAdapter8.resourceID = iconResourceID;
            arrayAdapter8.backgroundColor = Color.BLACK;
            list_options.add(arrayAdapter8);

            ArrayAdapter_text_icon_banner arrayAdapter9 = new ArrayAdapter_text_icon_banner();
            arrayAdapter9.icon = ReturnTileButtonStates.loadAppIcons(0, 0, "", "", packageName, String.valueOf(iconResourceID),
                    null, Color.WHITE, "drawableresource", "square", getContext(), 0, null);
            if (arrayAdapter9.icon.getIntrinsicWidth() > (arrayAdapter9.icon.getIntrinsicHeight() + (arrayAdapter9.icon.getIntrinsicHeight() / 2)))
                arrayAdapter9.dimensions = "rectangle";
            else
                arrayAdapter9.dimensions = "square";
            arrayAdapter9.resourceID = iconResourceID;
            arrayAdapter9.backgroundColor = Color.WHITE;
            list_options.add(arrayAdapter9);
        }

        try {
            // The logo is appended last. A failure here is only logged, so the list keeps
            // everything built so far.
            if (logoResourceID != 0) {
                ArrayAdapter_text_icon_banner arrayAdapter10 = new ArrayAdapter_text_icon_banner();
                arrayAdapter10.icon = resources.getDrawable(logoResourceID);
                arrayAdapter10.resourceID = logoResourceID;
                if (arrayAdapter10.icon.getIntrinsicWidth() > (arrayAdapter10.icon.getIntrinsicHeight() + (arrayAdapter10.icon.getIntrinsicHeight() / 2)))
                    arrayAdapter10.dimensions = "rectangle";
                else
                    arrayAdapter10.dimensions = "square";
                list_options.add(arrayAdapter10);
            }
        } catch (Exception ex) {
            Log.d("DXITag", "24: " + ex);
        }
    }

    /**
     * Inflates custom_dialog_white and keeps it in rootView, which the worker thread's posts use
     * to show and hide progressBar1.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.custom_dialog_white, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setListAdapter relies on this field. If it is still null when the post runs, that call
        // throws and the catch there pops the fragment.
        options = view.findViewById(R.id.options);
    }

    /**
     * Reads the clicked entry by position, so the row order and the list_options order must match.
     * With exportingIconToImage 0 and quickAddMode 1 or 2, it adds a tile through
     * HomeActivity.addTile. With exportingIconToImage 0 and any other quickAddMode, it hands the
     * choice to the open CreateEditTileFragment. With a non-zero exportingIconToImage, it saves
     * the entry's picture.
     */
    private void addClickListener() {
        options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                String chosenDimensions = list_options.get(position).dimensions;
                int resourceID = list_options.get(position).resourceID;
                int chosenColor = list_options.get(position).backgroundColor;
                if (exportingIconToImage == 0) {
                    if (quickAddMode == 1 || quickAddMode == 2) {
                        //if app was added from first app added scenario, ask if user wants to add another app
                        if (quickAddMode == 1) {
                            // In mode 1 a dialog asks whether to add another app. show() does not
                            // block, so addTile below runs right away whatever the answer. The
                            // answer only decides whether focus returns to
                            // CreateTileFromApplicationFragment or HomeActivity closes any open
                            // fragment.
                            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setTitle(appName + " has been added.");
                            builder.setMessage("Would you like to add another application?");
                            View alertDialogLayout = LayoutInflater.from(getContext()).inflate(R.layout.alertdiag_layout,
                                    (ViewGroup) getView(), false);
                            builder.setView(alertDialogLayout);
                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    CreateTileFromApplicationFragment.getInstance().requestFocus();
                                }
                            });
                            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    homeActivity.closeAnyOpenFragment();
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                        ((HomeActivity) getActivity()).addTile(rowID, appName, "drawableresource", packageName, String.valueOf(resourceID),
                                chosenColor, chosenDimensions, 0, null, quickAddMode, 0, prefs.getInt("showTileNameLastUsed"), null,
                                "3,3", null, null, 1, null, null);
                    } else {
                        // Passes the package, resource ID, chosen color and type to the editor's
                        // updateDrawable and restores focus to that editor. It then pops through
                        // HomeActivity.popBackStack; a failing pop is only logged.
                        CreateEditTileFragment.getInstance().updateDrawable(packageName,
                                String.valueOf(resourceID), chosenColor, "drawableresource", null);
                        CreateEditTileFragment.getInstance().requestFocus();
                        try {
                            ((HomeActivity) getActivity()).popBackStack(1, 1, 0);
                        } catch (Exception exx) {
                            Log.d("DXITag", "26: " + exx);
                        }
                    }
                } else {
                    // The bitmap comes from the entry's displayed drawable, so for composed
                    // entries it includes the background color. appName and the resource ID are
                    // passed along with it.
                    HomeActivityHelper.saveImageBitmap(HomeActivityHelper.getBitmapFromDrawable(list_options.get(position).icon)
                            , appName, resourceID, getContext(), getActivity());
                }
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
