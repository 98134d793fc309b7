/*
 * Lets the user pick one drawable from an installed icon pack, sorted into letter pages, and hands
 * the chosen resource either to CreateEditRowFragment or to HomeActivity as a new tile.
 * onViewCreated marks button A and starts loadAppsInThread, whose worker thread calls
 * loadIconPackIcons. The first call parses the pack's appfilter XML once and files every drawable
 * name into the totalA–total0 lists through addToLists on the UI thread; later calls only read
 * those lists. A runnable posted to the UI thread copies the result into iconPackIcons, the list
 * shared with the grid adapter, then runs loadListView to build the two-column grid and its
 * selection, focus and click listeners. Letter buttons only react once the first grid exists,
 * because their listener checks that adapter is not null.
 */
package ellanix.sideloadchannel3;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CreateTileFromIconPackFragment extends Fragment{

	/**
	 * Rebuilt by each loadListView call over the same iconPackIcons list. It stays null until the
	 * first load reaches the UI thread, which keeps the letter buttons inert until then.
	 */
	private ArrayAdapter<ArrayAdapter_text_icon_banner> adapter;
	private GridView gridViewList;

	private View v;
	/**
	 * Upper-cased first character of the latest tidied label, written on the loader thread during
	 * the first parse.
	 */
	private String firstLetter = "";
	private String tileID;
	private String rowID;
	/**
	 * 1 sends the picked drawable to CreateEditRowFragment; any other value creates a tile through
	 * HomeActivity.
	 */
	private int isChannelIcon;
	private String tileDimension;
	
	/**
	 * Passed unchanged to HomeActivity when a tile is created.
	 */
	private int createSpecificSizeTile;
	/**
	 * Key of the letter page on show. It is compared with each parsed name's first letter and used
	 * to choose one of the total lists. It starts at A to match the button marked in
	 * onViewCreated.
	 */
	private String p_firstLetterOfIcons = "A";
	private PackageManager manager;
	private String packageNameOfIcons;
	/**
	 * Backing list of the grid adapter. It is only changed on the UI thread, by the posted
	 * runnable in loadAppsInThread and by the letter click handler.
	 */
	private List<ArrayAdapter_text_icon_banner> iconPackIcons;
	/**
	 * Names already taken during the first parse, so a drawable listed by several appfilter items
	 * is filed and shown once.
	 */
	private ArrayList<String> mPackagesDrawables = new ArrayList<String>();

	/**
	 * Drawable names grouped by the first letter of their tidied label, in appfilter order. total0
	 * takes every name whose first character is not A–Z.
	 */
	private ArrayList <String> totalA = new ArrayList<String> ();
	private ArrayList <String>totalB = new ArrayList<String> ();
	private ArrayList <String>totalC = new ArrayList<String> ();
	private ArrayList <String>totalD = new ArrayList<String> ();
	private ArrayList <String>totalE = new ArrayList<String> ();
	private ArrayList <String>totalF = new ArrayList<String> ();
	private ArrayList <String>totalG = new ArrayList<String> ();
	private ArrayList <String>totalH = new ArrayList<String> ();
	private ArrayList <String>totalI = new ArrayList<String> ();
	private ArrayList <String>totalJ = new ArrayList<String> ();
	private ArrayList <String>totalK = new ArrayList<String> ();
	private ArrayList <String>totalL = new ArrayList<String> ();
	private ArrayList <String>totalM = new ArrayList<String> ();
	private ArrayList <String>totalN = new ArrayList<String> ();
	private ArrayList <String>totalO = new ArrayList<String> ();
	private ArrayList <String>totalP = new ArrayList<String> ();
	private ArrayList <String>totalQ = new ArrayList<String> ();
	private ArrayList <String>totalR = new ArrayList<String> ();
	private ArrayList <String>totalS = new ArrayList<String> ();
	private ArrayList <String>totalT = new ArrayList<String> ();
	private ArrayList <String>totalU = new ArrayList<String> ();
	private ArrayList <String>totalV = new ArrayList<String> ();
	private ArrayList <String>totalW = new ArrayList<String> ();
	private ArrayList <String>totalX = new ArrayList<String> ();
	private ArrayList <String>totalY = new ArrayList<String> ();
	private ArrayList <String>totalZ = new ArrayList<String> ();
	private ArrayList <String>total0 = new ArrayList<String> ();

	private SharedPreference prefs;
	FragmentActivity listener;
	public String name ;
	private int quickAddApplication;
	/**
	 * Count of distinct existing drawables found by the parse.
	 */
	private int totalIcons;
	private Button currentlySelectedLetter;
	private SQLDatabase SQLDatabase;
	private String ListName;
	 /**
	  * Grid position to draw highlighted, or -1 when the grid has no selection or has lost focus;
	  * mLastSelectedItem holds the position while focus is away.
	  */
	 private int mSelectedItem;
	    private int mLastSelectedItem;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments read are tileID, rowID, isChannelIcon as a numeric string, packageName,
		// tileDimension and createSpecificSizeTile as an int. Any exception, such as a missing
		// bundle or a non-numeric isChannelIcon, skips every later assignment. That leaves
		// packageNameOfIcons and iconPackIcons null for the rest of the fragment.
		try {
			this.tileID = getArguments().getString("tileID");

		this.rowID = getArguments().getString("rowID");
		this.isChannelIcon = Integer.parseInt(getArguments().getString("isChannelIcon"));
		prefs = new SharedPreference(getContext());
		packageNameOfIcons = getArguments().getString("packageName");
		tileDimension = getArguments().getString("tileDimension");
		createSpecificSizeTile = getArguments().getInt("createSpecificSizeTile");
		manager = getContext().getPackageManager();
		iconPackIcons = new ArrayList<ArrayAdapter_text_icon_banner>();
		
		   // Created once per fragment; getView reads the label text size from it through
		   // HomeActivityHelper.getTextSize.
		   if (SQLDatabase == null) {
               SQLDatabase = new SQLDatabase(getContext());
           }
		} catch (Exception e) {
			Log.d("DXITag", "30: " + e);
			Toast.makeText(getContext(), "Error: " + e, Toast.LENGTH_SHORT).show();
		}
		

	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout holds the letter buttons, the progressBar1 spinner and the items grid, which
		// the other methods look up through v.
		v= inflater.inflate(R.layout.gridviewcolumns_iconpack, container , false);
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A is marked here because p_firstLetterOfIcons starts at A and no click has happened yet.
		currentlySelectedLetter = (Button) v.findViewById(R.id.A);
		currentlySelectedLetter.setBackgroundColor(Color.LTGRAY);
		currentlySelectedLetter.setTextColor(Color.BLACK);

		// The load starts before the listeners are set. Clicks that arrive before the first grid
		// is built are dropped by the adapter check in loadDifferentLetter.
		loadAppsInThread();

		setOnClickListenerForLetters();

	}
	
	
	/**
	 * Binds the same click handler to all 27 buttons; _0 is the button addToLists marks for names
	 * outside A–Z.
	 */
	private void setOnClickListenerForLetters() {
		 loadDifferentLetter((Button) v.findViewById(R.id.A)); 
		 loadDifferentLetter((Button) v.findViewById(R.id.B)); 
		 loadDifferentLetter((Button) v.findViewById(R.id.C)); 
		 loadDifferentLetter((Button) v.findViewById(R.id.D)); 
		 loadDifferentLetter((Button) v.findViewById(R.id.E)); 
		 loadDifferentLetter((Button) v.findViewById(R.id.F)); 
		 loadDifferentLetter((Button) v.findViewById(R.id.G)); 
		 loadDifferentLetter((Button) v.findViewById(R.id.H)); 
		 loadDifferentLetter((Button) v.findViewById(R.id.I)); 
		 loadDifferentLetter((Button) v.findViewById(R.id.J)); 
		 loadDifferentLetter((Button) v.findViewById(R.id.K)); 
		 loadDifferentLetter((Button) v.findViewById(R.id.L)); 
		 loadDifferentLetter((Button) v.findViewById(R.id.M)); 
		 loadDifferentLetter((Button) v.findViewById(R.id.N)); 
		 loadDifferentLetter((Button) v.findViewById(R.id.O)); 
		 loadDifferentLetter((Button) v.findViewById(R.id.P)); 
		 loadDifferentLetter((Button) v.findViewById(R.id.Q)); 
		 loadDifferentLetter((Button) v.findViewById(R.id.R)); 
		 loadDifferentLetter((Button) v.findViewById(R.id.S)); 
		 loadDifferentLetter((Button) v.findViewById(R.id.T)); 
		 loadDifferentLetter((Button) v.findViewById(R.id.U)); 
		 loadDifferentLetter((Button) v.findViewById(R.id.V)); 
		 loadDifferentLetter((Button) v.findViewById(R.id.W)); 
		 loadDifferentLetter((Button) v.findViewById(R.id.X)); 
		 loadDifferentLetter((Button) v.findViewById(R.id.Y)); 
		 loadDifferentLetter((Button) v.findViewById(R.id.Z)); 
		 loadDifferentLetter((Button) v.findViewById(R.id._0)); 
	}



	/**
	 * Runs loadIconPackIcons on a worker thread and applies the sorted result through mHandler.
	 * The method is called from onViewCreated and from the letter click handler, both on the UI
	 * thread.
	 */
	public void loadAppsInThread() {
        // A no-argument Handler binds to the calling thread's Looper, so posts run on the UI
        // thread only because this method is called from there.
        final Handler mHandler = new Handler();
        // A letter picked while this load runs starts a load of its own; only the load for the
        // letter still selected fills the grid.
        final String letter = p_firstLetterOfIcons;
        Thread loaderThread = new Thread(new Runnable() {
            @Override
            public void run() {
            	Thread.currentThread().setPriority(Thread.MAX_PRIORITY);  
	        	try {
					// Shows the spinner. getActivity() returns null once the fragment is detached,
					// and the resulting exception is only logged.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							v.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
						}
					});
				} catch (Exception e1) {
					Log.d("DXITag", "31: " + e1);
				}
	
				
				// Starts empty so a failed parse or sort still gives an empty page rather than
				// null.
				List<ArrayAdapter_text_icon_banner> parsedIcons = new ArrayList<ArrayAdapter_text_icon_banner>();
				try {
					// The list is built here, off the UI thread, and only handed to the grid's
					// backing list on the UI thread below; its element type has to be Comparable.
					parsedIcons = loadIconPackIcons(packageNameOfIcons);
					Collections.sort(parsedIcons);
				} catch (Exception e1) {
					Log.d("DXITag", "31a: " + e1);
				}	
				// Final copy so the posted runnable can capture it.
				final List<ArrayAdapter_text_icon_banner> loadedIcons = parsedIcons;
            	
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    	// Example: the user picks B, then C before B's load returns. C's load
                    	// starts, and B's result arrives with p_firstLetterOfIcons already C, so
                    	// it is dropped. The spinner stays up until C's result hides it.
                    	if (!letter.equals(p_firstLetterOfIcons)) {
                    		return;
                    	}
                    	// Clearing and refilling keeps the same list object, which every adapter
                    	// built by loadListView holds.
                    	iconPackIcons.clear();
                    	iconPackIcons.addAll(loadedIcons);
			        	try {
							// This block already runs on the UI thread, so runOnUiThread runs it
							// at once.
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									v.findViewById(R.id.progressBar1).setVisibility(View.GONE);
								}
							});
						} catch (Exception e) {
							Log.d("DXITag", "32: " + e);
						}
	
	
						try {
							 // Builds a fresh adapter and listeners each time a load lands,
							 // including after every letter change.
							 loadListView();
						} catch (Exception e) {
							
							// If the grid cannot be built, the fragment is left by popping the
							// back stack through HomeActivity.
							try {
								 ((HomeActivity)getActivity()).popBackStack(0,1,0);
							} catch (Exception e2) {
								Log.d("DXITag", "33: " + e2);
							}
						} 
                    }
                });
            }
        });
        loaderThread.start();
        
	}

	
	
	
	/**
	 * Must run on the UI thread after iconPackIcons is filled. It replaces the grid's adapter and
	 * listeners, then requests focus for the grid so key navigation starts in it.
	 */
	private void loadListView() {
		
		gridViewList = (GridView )v.findViewById(R.id.items);
		adapter = new ArrayAdapter<ArrayAdapter_text_icon_banner>(getContext(), R.layout.gridviewitem_textrightoficon, iconPackIcons) {
			

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled row when the grid offers one; otherwise it inflates the row
				// layout without a parent.
				View v = convertView;
				if (v == null) {
					LayoutInflater vi = getActivity().getLayoutInflater();
					v = vi.inflate(R.layout.gridviewitem_textrightoficon, null);
				}

				ImageView imageView = (ImageView) v.findViewById(R.id.item_icon);
				
				imageView.setImageDrawable(iconPackIcons.get(position).icon);
				
				TextView item_label = (TextView) v.findViewById(R.id.item_label);
				item_label.setText(iconPackIcons.get(position).label);
				
				TextView item_app_name = (TextView) v.findViewById(R.id.item_app_name);
				item_app_name.setText(iconPackIcons.get(position).name);
				

		       // The highlight needs mSelectedItem and the grid's own selection to agree. A row
		       // stays plain while the grid lacks focus, because mSelectedItem is then -1.
		       if (position == mSelectedItem && mSelectedItem == gridViewList.getSelectedItemPosition() ) {
		       	
		           v.setBackground(getResources().getDrawable(R.drawable.rounded_corners_white));

					item_label.setTextColor(getResources().getColor(R.color.DimGray2));	
					 
		       } else {
		           v.setBackgroundColor(Color.TRANSPARENT);
		           item_label.setTextColor(getResources().getColor(R.color.placeholder_grey));
		           // Unselected labels are one sp smaller than the size stored in the settings
		           // database.
		           item_label.setTextSize(TypedValue.COMPLEX_UNIT_SP,HomeActivityHelper.getTextSize(SQLDatabase)-1);
				}
		       
				return v;
			}	

		};
		gridViewList.setNumColumns(2);
		gridViewList.setAdapter(adapter);

		addClickListener();
		addOnFocusChange(gridViewList);
		gridViewList.requestFocusFromTouch();
		gridViewList.requestFocus();	
	}	
	
	
	
	
	/**
	 * Keeps mSelectedItem in step with the grid's selection and focus, and redraws so getView
	 * moves the highlight. Example: item 5 is selected and focus moves to a letter button, so
	 * mSelectedItem becomes -1 and mLastSelectedItem 5. Back in the grid, mSelectedItem is 5
	 * again.
	 */
	private void addOnFocusChange(AdapterView adapterView) {
		 adapterView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        @Override
		        public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
		          mSelectedItem=position;
		          adapter.notifyDataSetChanged();
		        }

		        @Override
		        public void onNothingSelected(AdapterView<?> parent) {
		          mSelectedItem=-1;
		          adapter.notifyDataSetChanged();
		        }
		      });
		      adapterView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

		        @Override
		        public void onFocusChange(View v, boolean hasFocus) {
		          if (hasFocus) {
		            mSelectedItem=mLastSelectedItem;
		          }
		          else {
		            mLastSelectedItem=mSelectedItem;
		            mSelectedItem=-1;
		          }
		          adapter.notifyDataSetChanged();
		        }
		      });		
	}
	

	/**
	 * Turns the clicked entry's drawable name back into a resource id in the pack, using the
	 * Resources object saved by the first parse. getIdentifier gives 0 for a name it cannot find.
	 */
	private void addClickListener( ) {
		gridViewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View arg1, int position, long arg3) {

	        	int drawable =  iconPackresource.getIdentifier(iconPackIcons.get(position).name.toString(), "drawable", packageNameOfIcons);
				// Channel icon path: the id goes to CreateEditRowFragment as a string with the
				// type drawableresource, focus returns there and this fragment is popped.
				if (isChannelIcon ==1) {
		        	
	        		CreateEditRowFragment.getInstance().updateDrawable(packageNameOfIcons, String.valueOf(drawable), 0, "drawableresource" , null,tileDimension);
		        	CreateEditRowFragment.getInstance().requestFocus();
		        	try {
						((HomeActivity) getActivity()).popBackStack(1,1,0);
					} catch (Exception e) {
						Log.d("DXITag", "35: " + e);
					}
		        	
				} else { 
					((HomeActivity) getActivity()).createTileFromApplicationResource_Icon_Banner_Logo2( 
							rowID,"",packageNameOfIcons, drawable,0,0,0,0,createSpecificSizeTile,0);
					// Tile path: HomeActivity creates the tile in rowID from the pack's resource
					// id before the same back-stack pop. A failed pop is ignored.
					try {
						((HomeActivity) getActivity()).popBackStack(1,1,0);
					} catch (Exception e) {
					}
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

	    /**
	     * Resources of the icon pack, set by the first parse and read by the drawable loaders and
	     * the click listener. It stays null if the pack's resources could not be loaded.
	     */
	    Resources iconPackresource = null;
	    /**
	     * Latest drawable attribute read by the parse.
	     */
	    String drawableName ;
		/**
		 * The first call parses the pack's appfilter, filling every letter list and returning the
		 * icons of the current letter only. Later calls only return the stored names for
		 * p_firstLetterOfIcons, loading their drawables from iconPackPackageName.
		 */
		public List<ArrayAdapter_text_icon_banner> loadIconPackIcons(String iconPackPackageName) {
			List<ArrayAdapter_text_icon_banner> icons = new ArrayList<ArrayAdapter_text_icon_banner>();
			
			// Parse path. hasAlreadyParsedXML is set after this block whether or not it succeeded.
			// A pack that failed to load is therefore not parsed again, and later letters read
			// empty lists.
			if(!hasAlreadyParsedXML) {
		    PackageManager pm =getContext().getPackageManager();  
		    Resources res = null;
	                int resourceId = 0;
		            try {
		                res = pm.getResourcesForApplication(iconPackPackageName);
		                iconPackresource = res;
  
		                // Looks for appfilter as a compiled XML resource first; getIdentifier
		                // returns 0 when there is none, which selects the asset fallback.
		                resourceId = res.getIdentifier("appfilter", "xml", iconPackPackageName);
		                XmlPullParser parseAppTypes = null;
		                InputStream input = null;

		                if (resourceId > 0) {
		                	parseAppTypes = res.getXml(resourceId);
		                		            		
		                } else {

		                	try {
		                        // The fallback reads assets/appfilter.xml with a namespace-aware
		                        // pull parser decoding UTF-8. If the asset is missing, the parser
		                        // stays null and the method returns an empty list.
		                        input = res.getAssets().open("appfilter.xml");
		                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		                        factory.setNamespaceAware(true);
		                     	parseAppTypes = factory.newPullParser();
		                     	parseAppTypes.setInput(input, "utf-8");
		                		
		                	 } catch (IOException e) {
							HomeActivityHelper.showToastFromAnyThread(getContext(), "Error: " + e);
		                	 }
		                }
		                
		                if (parseAppTypes != null) {
		                	
		                // Walks every parse event to the end of the document. Only start tags
		                // named item are examined, and each drawable attribute on them is a
		                // candidate name.
		                for (int eventtype = parseAppTypes.getEventType(); eventtype != XmlPullParser.END_DOCUMENT; eventtype=parseAppTypes.next())  {

		                    switch (eventtype) {
		                        case XmlPullParser.START_TAG :
		                            if (parseAppTypes.getName().equals("item")) {
		                                for (int i = 0; i < parseAppTypes.getAttributeCount(); i++) {
		                                    if (parseAppTypes.getAttributeName(i).equals("drawable")) {
		                                        drawableName = parseAppTypes.getAttributeValue(i);
		                                        String n = drawableName;
		                                        // A name counts only if it is non-empty and the pack
		                                        // has a drawable of that name. Example: drawable
		                                        // apps_google_maps is tidied to google maps and
		                                        // filed under G. It is added to icons only when the
		                                        // page on show is G.
		                                        if (n.length() > 0) {
		                                        	if (res.getIdentifier(n, "drawable", iconPackPackageName) != 0) {
		                                        		

				    		                        if(!mPackagesDrawables.contains(n))
				    		                        	try { 
				    		                        	mPackagesDrawables.add(n);
				    		                        	totalIcons ++;
				    		                        	
				    		                        	//extract first letter for categorisation 
				    		                        	label = tidyLabel(drawableName);
				    		                        	// A name whose tidied label is empty throws here.
				    		                        	// The catch below shows the error, and the name
				    		                        	// stays in mPackagesDrawables and the count without
				    		                        	// being filed.
				    		                        	firstLetter = label.substring(0, 1).toUpperCase();
				    		                        	// Buttons may only be recoloured on the UI thread. The grid
				    		                        	// is built there after the parse, so the name is filed first.
				    		                        	final String letterOfIcon = firstLetter;
				    		                        	getActivity().runOnUiThread(new Runnable() {
				    		                        		public void run() {
				    		                        			addToLists(letterOfIcon, n);
				    		                        		}
				    		                        	});
				    		                        	
				    		                        	// The 0-9 page takes labels whose first character is
				    		                        	// not a letter.
				    		                        	if(firstLetter.equals(p_firstLetterOfIcons)|| (p_firstLetterOfIcons.equals("0-9") && !Character.isLetter(label.charAt(0)))) {
			    		                        		ArrayAdapter_text_icon_banner app = new ArrayAdapter_text_icon_banner();
						    		                        app.label =(label);
						    						        app.name =n;
						    						        app.icon = loadSmallDrawable(n, iconPackPackageName);
		                                    				// Entries without a usable icon, such as non-bitmap
		                                    				// drawables, are left out of the first page.
		                                    				if (app.name != "" && app.name!= null &&  app.icon!= null) 
		                                    					icons.add(app);
		                                    				
		                                    			 }
			    		                        	} catch (Exception e) {
						    								HomeActivityHelper.showToastFromAnyThread(getContext(), "Error: " + e);
				    									}
				    									
														
		                                        			
		                                                }
		                                        }
		                                    }
		                                }
		                            }	
		                    }// end switch
		                } //end for
		                // Closes the asset stream or the compiled-resource parser after a complete
		                // walk.
		                if (input != null) input.close();
		                if (parseAppTypes instanceof XmlResourceParser) ((XmlResourceParser) parseAppTypes).close();
		                }

		             } catch (Exception e) {
						HomeActivityHelper.showToastFromAnyThread(getContext(), "Error: " + e);
		             }
		            hasAlreadyParsedXML = true;
			} else {
				// Later loads map the page key to its list; any key other than A–Z selects total0.
				ArrayList<String> whichOne_totalIcons = null;
				
				if (p_firstLetterOfIcons.equals("A")) 			{whichOne_totalIcons= totalA;}
				else if (p_firstLetterOfIcons.equals("B")) 		{whichOne_totalIcons= totalB;}
				else if (p_firstLetterOfIcons.equals("C")) 		{whichOne_totalIcons= totalC;}
				else if (p_firstLetterOfIcons.equals("D")) 		{whichOne_totalIcons= totalD;}
				else if (p_firstLetterOfIcons.equals("E")) 		{whichOne_totalIcons= totalE;}
				else if (p_firstLetterOfIcons.equals("F")) 		{whichOne_totalIcons= totalF;}
				else if (p_firstLetterOfIcons.equals("G")) 		{whichOne_totalIcons= totalG;}
				else if (p_firstLetterOfIcons.equals("H")) 		{whichOne_totalIcons= totalH;}
				else if (p_firstLetterOfIcons.equals("I")) 		{whichOne_totalIcons= totalI;}
				else if (p_firstLetterOfIcons.equals("J")) 		{whichOne_totalIcons= totalJ;}
				else if (p_firstLetterOfIcons.equals("K")) 		{whichOne_totalIcons= totalK;}
				else if (p_firstLetterOfIcons.equals("L")) 		{whichOne_totalIcons= totalL;}
				else if (p_firstLetterOfIcons.equals("M")) 		{whichOne_totalIcons= totalM;}
				else if (p_firstLetterOfIcons.equals("N")) 		{whichOne_totalIcons= totalN;}
				else if (p_firstLetterOfIcons.equals("O")) 		{whichOne_totalIcons= totalO;}
				else if (p_firstLetterOfIcons.equals("P")) 		{whichOne_totalIcons= totalP;}
				else if (p_firstLetterOfIcons.equals("Q")) 		{whichOne_totalIcons= totalQ;}
				else if (p_firstLetterOfIcons.equals("R")) 		{whichOne_totalIcons= totalR;}
				else if (p_firstLetterOfIcons.equals("S")) 		{whichOne_totalIcons= totalS;}
				else if (p_firstLetterOfIcons.equals("T")) 		{whichOne_totalIcons= totalT;}
				else if (p_firstLetterOfIcons.equals("U")) 		{whichOne_totalIcons= totalU;}
				else if (p_firstLetterOfIcons.equals("V")) 		{whichOne_totalIcons= totalV;}
				else if (p_firstLetterOfIcons.equals("W")) 		{whichOne_totalIcons= totalW;}
				else if (p_firstLetterOfIcons.equals("X")) 		{whichOne_totalIcons= totalX;}
				else if (p_firstLetterOfIcons.equals("Y")) 		{whichOne_totalIcons= totalY;}
				else if (p_firstLetterOfIcons.equals("Z")) 		{whichOne_totalIcons= totalZ;}
				else 											{whichOne_totalIcons= total0;}

					 // Rebuilds entries from the stored names in filing order, tidying each label
					 // again. Unlike the parse path, it keeps entries whose icon came back null.
					 for (int i = 0; i < whichOne_totalIcons.size(); i++) {		
						 ArrayAdapter_text_icon_banner app = new ArrayAdapter_text_icon_banner();
						 app.label = tidyLabel(whichOne_totalIcons.get(i));
					        app.name = whichOne_totalIcons.get(i);
					        app.icon = loadSmallDrawable(whichOne_totalIcons.get(i), iconPackPackageName);
					        icons.add(app);
							}

			}
			return icons;
		} 
		boolean alreadyTidied = false;
		  public String tidyLabel(String p) {
		  		  		/*
		  		  		Some icon packs use names like:
		  		  		apps_name_of_app
		  		  		app_name_of_app
		  		  		The first name seen with one of these prefixes switches on prefix stripping for all later names.
		  		  		Underscores are then replaced with spaces.
		  		  */  
		  		  alreadyTidied = false;
		  		  // Example: apps_google_maps is longer than five characters and starts with
		  		  // apps_, so the flag turns on, five characters are cut and the result is google
		  		  // maps. With the flag on, app_camera becomes camera. A five-character name such
		  		  // as app_x never turns the flag on.
		  		  if(!hasDoneCheck) {	  
					   if(p.length() > 5 && (p.substring(0,5).equals("apps_") || p.substring(0,4).equals("app_"))) 
						   {	    firstItemWhichWillBeAddedIsAffected = true;  hasDoneCheck = true;}
		  		  }
 		  		  // alreadyTidied stops a name from losing both prefixes: apps_app_x loses apps_
 		  		  // only and ends as app x.
 		  		  if(p.length() > 5 && p.substring(0,5).equals("apps_") && firstItemWhichWillBeAddedIsAffected)	 															
		  			{p = p.substring(5); alreadyTidied = true;}
		  		  if(p.length() > 4 && !alreadyTidied && firstItemWhichWillBeAddedIsAffected && (p.substring(0,4).equals("app_"))) 							
		  			{p = p.substring(4);}
					p = p.replace("_", " ");
					p = p.trim();

					return p;
				  }
		/**
		 * Set by the first prefixed name and never cleared, so stripping stays on for the
		 * fragment's lifetime; hasDoneCheck then skips further checks.
		 */
		boolean firstItemWhichWillBeAddedIsAffected = false;
		boolean hasDoneCheck = false;
		/**
		 * Label of the name being parsed; shared field written on the loader thread.
		 */
		String label;
		
		/**
		 * Runs on the UI thread for each filed name: it appends the name to its letter list and
		 * recolours that letter's button WhiteSmoke. Example: G appends to totalG and recolours
		 * button G. A digit or any character outside A–Z goes to total0 and button _0.
		 */
		public void addToLists(String letter, String drawable) {
			if (letter.equals("A"))			{totalA.add(drawable);  ((Button) v.findViewById(R.id.A)).setTextColor(getActivity().getResources().getColor(R.color.WhiteSmoke));	}
			else if (letter.equals("B"))		{totalB.add(drawable);	((Button) v.findViewById(R.id.B)).setTextColor(getActivity().getResources().getColor(R.color.WhiteSmoke));	}
			else if (letter.equals("C"))		{totalC.add(drawable);	((Button) v.findViewById(R.id.C)).setTextColor(getActivity().getResources().getColor(R.color.WhiteSmoke)); }
			else if (letter.equals("D"))		{totalD.add(drawable);	((Button) v.findViewById(R.id.D)).setTextColor(getActivity().getResources().getColor(R.color.WhiteSmoke));	}
			else if (letter.equals("E"))		{totalE.add(drawable);	((Button) v.findViewById(R.id.E)).setTextColor(getActivity().getResources().getColor(R.color.WhiteSmoke));	}
			else if (letter.equals("F"))		{totalF.add(drawable);	((Button) v.findViewById(R.id.F)).setTextColor(getActivity().getResources().getColor(R.color.WhiteSmoke));	}
			else if (letter.equals("G"))		{totalG.add(drawable);	((Button) v.findViewById(R.id.G)).setTextColor(getActivity().getResources().getColor(R.color.WhiteSmoke));	}
			else if (letter.equals("H"))		{totalH.add(drawable);	((Button) v.findViewById(R.id.H)).setTextColor(getActivity().getResources().getColor(R.color.WhiteSmoke));	}
			else if (letter.equals("I"))		{totalI.add(drawable);	((Button) v.findViewById(R.id.I)).setTextColor(getActivity().getResources().getColor(R.color.WhiteSmoke));	}
			else if (letter.equals("J"))		{totalJ.add(drawable);	((Button) v.findViewById(R.id.J)).setTextColor(getActivity().getResources().getColor(R.color.WhiteSmoke));	}
			else if (letter.equals("K"))		{totalK.add(drawable);	((Button) v.findViewById(R.id.K)).setTextColor(getActivity().getResources().getColor(R.color.WhiteSmoke));	}
			else if (letter.equals("L"))		{totalL.add(drawable);	((Button) v.findViewById(R.id.L)).setTextColor(getActivity().getResources().getColor(R.color.WhiteSmoke));	}
			else if (letter.equals("M"))		{totalM.add(drawable);	((Button) v.findViewById(R.id.M)).setTextColor(getActivity().getResources().getColor(R.color.WhiteSmoke));	}
			else if (letter.equals("N"))		{totalN.add(drawable);	((Button) v.findViewById(R.id.N)).setTextColor(getActivity().getResources().getColor(R.color.WhiteSmoke));	}
			else if (letter.equals("O"))		{totalO.add(drawable);	((Button) v.findViewById(R.id.O)).setTextColor(getActivity().getResources().getColor(R.color.WhiteSmoke));	}
			else if (letter.equals("P"))		{totalP.add(drawable);	((Button) v.findViewById(R.id.P)).setTextColor(getActivity().getResources().getColor(R.color.WhiteSmoke));	}
			else if (letter.equals("Q"))		{totalQ.add(drawable);	((Button) v.findViewById(R.id.Q)).setTextColor(getActivity().getResources().getColor(R.color.WhiteSmoke));	}
			else if (letter.equals("R"))		{totalR.add(drawable);	((Button) v.findViewById(R.id.R)).setTextColor(getActivity().getResources().getColor(R.color.WhiteSmoke));	}
			else if (letter.equals("S"))		{totalS.add(drawable);	((Button) v.findViewById(R.id.S)).setTextColor(getActivity().getResources().getColor(R.color.WhiteSmoke));	}
			else if (letter.equals("T"))		{totalT.add(drawable);	((Button) v.findViewById(R.id.T)).setTextColor(getActivity().getResources().getColor(R.color.WhiteSmoke));	}
			else if (letter.equals("U"))		{totalU.add(drawable);	((Button) v.findViewById(R.id.U)).setTextColor(getActivity().getResources().getColor(R.color.WhiteSmoke));	}
			else if (letter.equals("V"))		{totalV.add(drawable);	((Button) v.findViewById(R.id.V)).setTextColor(getActivity().getResources().getColor(R.color.WhiteSmoke));	}
			else if (letter.equals("W"))		{totalW.add(drawable);	((Button) v.findViewById(R.id.W)).setTextColor(getActivity().getResources().getColor(R.color.WhiteSmoke));	}
			else if (letter.equals("X"))		{totalX.add(drawable);	((Button) v.findViewById(R.id.X)).setTextColor(getActivity().getResources().getColor(R.color.WhiteSmoke));	}
			else if (letter.equals("Y"))		{totalY.add(drawable);	((Button) v.findViewById(R.id.Y)).setTextColor(getActivity().getResources().getColor(R.color.WhiteSmoke));	}
			else if (letter.equals("Z"))		{totalZ.add(drawable);	((Button) v.findViewById(R.id.Z)).setTextColor(getActivity().getResources().getColor(R.color.WhiteSmoke));	}
			else 							{total0.add(drawable);	((Button) v.findViewById(R.id._0)).setTextColor(getActivity().getResources().getColor(R.color.WhiteSmoke));	}
		}		

		
	    /**
	     * Full-size counterpart of loadSmallDrawable: returns the pack's drawable for the name, or
	     * null when the name is not found.
	     */
	    private Drawable loadDrawable(String drawableName, String packageName) {
	       
	        int id = iconPackresource.getIdentifier(drawableName, "drawable", packageName);
	        if (id > 0) {

                return iconPackresource.getDrawable(id);

	        }
	        return null;
	    } 
	    /**
	     * Only bitmap drawables are scaled, to 70 by 70 pixels without filtering; other drawable
	     * types and unknown names give null.
	     */
	    private Drawable loadSmallDrawable(String drawableName, String packageName) {
		       
	        int id = iconPackresource.getIdentifier(drawableName, "drawable", packageName);
	        if (id > 0) {
                Drawable d = iconPackresource.getDrawable(id);
                if (d instanceof BitmapDrawable) {
                    Bitmap b = ((BitmapDrawable)d).getBitmap();
                    Bitmap bitmapResized = Bitmap.createScaledBitmap(b, 70, 70, false);
                    return new BitmapDrawable(bitmapResized);
                } else {
                    return null;
                }
	        }
	        return null;
	    } 
	    
	    /**
	     * Switches loadIconPackIcons from parsing to reading the letter lists after the first
	     * call.
	     */
	    boolean hasAlreadyParsedXML = false;      

	    /**
	     * Attaches the page switch to one letter button. The button's tag becomes the page key, so
	     * each letter button needs a tag in the layout. The previous button gets its selector
	     * background and WhiteSmoke text back before the new one is marked light grey.
	     */
	    public void loadDifferentLetter(final View view) {
	    	view.setOnClickListener(new View.OnClickListener() {
	    		
                @Override
                public void onClick(View v) {
            		// Ignored until the first load has built the adapter, since the grid and
            		// letter lists are not ready before then.
            		if(adapter != null ){	
            			if(currentlySelectedLetter != null) {
            			      currentlySelectedLetter.setBackgroundDrawable(  getResources().getDrawable(R.drawable.focus_pressed_selector)      );
            			      currentlySelectedLetter.setTextColor(getActivity().getResources().getColor(R.color.WhiteSmoke));
            			}            			
            			currentlySelectedLetter = (Button) view;
            			currentlySelectedLetter.setBackgroundColor(Color.LTGRAY);
                        currentlySelectedLetter.setTextColor(Color.BLACK);
                        
            			p_firstLetterOfIcons = currentlySelectedLetter.getTag().toString();

            			// The grid is emptied while the new letter loads.
            			// mPackagesDrawables matters only to the first parse.
            			mPackagesDrawables.clear();
            			iconPackIcons.clear();
            			adapter.notifyDataSetChanged();
            			gridViewList.invalidateViews();
            			
            			loadAppsInThread();
            		}
                }
            });	
        	
        }






}
