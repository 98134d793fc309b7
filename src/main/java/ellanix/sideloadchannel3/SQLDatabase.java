/*
 * Stores a launcher's layout in one SQLite database: profiles, rows, the tiles on each row, items
 * attached to tiles, per-profile parameters and per-profile wallpapers. One static connection,
 * opened by the first constructor call and swapped by importDatabase, serves every static and
 * instance method. Most row, wallpaper and parameter queries are scoped to the profile whose
 * IsProfileCurrentlyLoaded flag is 1, found through getCurrentLoadedProfileID. Each row points
 * through its tbltile column to a header tile stored with tblrow = -1, which carries the row's
 * name and image, while ordinary tiles point back to their row through their tblrow column.
 * Multi-statement writes are wrapped in StartTransaction and EndTransaction, with
 * RollbackTransaction in the catch, and most getters catch failures and return a fixed default
 * instead.
 */
package ellanix.sideloadchannel3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Instance and static methods all go through the same static connection, so it makes no difference
 * which instance a caller holds once any instance has opened it.
 */
public class SQLDatabase {
    /*
    SQLDatabase class handles all of the interactions with the Sqlite database
    The constructor for this class will require a context in order to be instantiated
     */

    //TABLES---------------------------------------------------------------
    private static final String TBLROW = "tblrow";
    /**
     * Also used as a column name: tblrow and tbltile_item both have a column called tbltile that
     * holds a tile _id, and TBLROW likewise names the column in tbltile that holds the owning row
     * _id.
     */
    private static final String TBLTILE = "tbltile";
    /**
     * Same string as TBLROW, so TABLE1 and TBLROW both address tblrow and the code uses them
     * interchangeably; TABLE2 and TBLTILE relate the same way.
     */
    private static final String TABLE1 = "tblrow";
    private static final String TABLE2 = "tbltile";
    /**
     * Rows of param/value pairs attached to one tile through its tbltile column; a tbltile value
     * of -1 marks items staged before their tile exists.
     */
    private static final String TABLE3 = "tbltile_item";
    /**
     * Profiles table; the flag column named by ISLOADED marks the profile that every
     * profile-scoped query uses.
     */
    private static final String TABLE4 = "tblprofiles";
    /**
     * Per-profile key/value settings, read by getParamValue and written by updateParamValue and
     * addParamToDB.
     */
    private static final String TABLE5 = "tblsys_params";
    /**
     * Wallpaper paths per profile, with at most one per profile flagged as loaded by the methods
     * that set the flag.
     */
    private static final String TABLE6 = "tbl_wallpapers";
    private static final String TABLE7 = "tbl_other";

    // DATABASE FIELDS---------------------------------------------------------------
    private static final String ID = "_id"; //for all tables
    /**
     * CreateRow stores an empty string here, and UpdateChannelID fills it in later.
     */
    private static final String CHANNELID = "ChannelID"; //for tblrow
    private static final String CUSTOMWALLPAPER = "CustomWallpaper"; //for tblrow and tbltile
    private static final String PADDINGLEFTRIGHT = "PaddingLeftRight"; //for tbltile
    private static final String WIDGETMINIMUMDIMENSIONS = "WidgetMinimumDimensions"; //for tbltile
    /**
     * Declared with DEFAULT 0, so every new tile starts at 0 until setTileLoaded sets it to 1.
     */
    private static final String ISTILELOADED = "ISTILELOADED"; //for tbltile
    private static final String ONCLICKACTION = "OnClickAction"; //for tblrow
    private static final String ROWHEIGHT = "RowHeight"; //for tblrow
    private static final String ROWORDER = "RowOrder"; //for tblrow
    private static final String ROWTYPE = "RowType"; //for tblrow
    private static final String SUBREDDITNAME = "Subreddit"; //for tblrow
    private static final String REDDITSHOWTILENAME = "Reddit_Show_Tile_Name"; //for tblrow
    private static final String REDDITNOOFRESULTS = "Reddit_Number_Of_Results"; //for tblrow
    private static final String REDDITNEXTKEY = "Reddit_Next_Key"; //for tblrow
    private static final String REDDITORDERBY = "Reddit_Order_By"; //for tblrow
    private static final String PADDINGTOPBOTTOM = "PaddingTopBottom"; //for tblrow
    private static final String CENTERROW = "CenterRow"; //for tblrow
    private static final String HIDECHANNELLOGO = "HideChannelLogo"; //for tblrow
    private static final String FONT = "Font"; //for tbltile
    private static final String FONTSIZE = "FontSize"; //for tbltile
    /**
     * Stored per row in tblrow; getBiggestChannelIconSizeHeight takes its maximum across the
     * current profile.
     */
    private static final String CHANNELICONHEIGHT = "ChannelIconHeight";
    private static final String SHOWTILENAME = "ShowTileName"; //for tbltile
    private static final String FONTCOLOR = "TextColor"; //for tbltile
    private static final String CUSTOMCOLOR = "CustomColor"; //for tbltile
    /**
     * Holds the value HomeActivityHelper.getUri returns when called with the tile's row id; tiles
     * where this is NULL are left out of getNumberOfTilesOnRowWithoutWidgets and the
     * "tbltile_withoutWidgets" list.
     */
    private static final String CONTENTURI_FOR_SAVE_TO_ATV_HOME_IMAGES = "ContentUri"; //for tbltile
    private static final String IMAGETYPE = "ImageType"; //for tbltile
    private static final String IMAGESRC = "ImageSource"; //for tbltile
    private static final String IMAGERESOURCEID = "ImageResourceID"; //for tbltile
    private static final String IMAGERESOURCENAME = "ImageResourceName"; //for tbltile
    /**
     * Column name reused in two tables: in tbltile it holds getUri's result computed with 1 as the
     * last argument, and in tblprofiles it holds the profile image string.
     */
    private static final String IMAGEBYTEARRAY = "byteArrayOutputStream"; //for tbltile
    private static final String DIMENSIONS = "dimensions"; //for tbltile
    private static final String NAME = "Name"; //for tbltile
    /**
     * ProfileID column in tblrow, tblsys_params, tbl_wallpapers and tbl_other; it ties each record
     * to an _id in tblprofiles.
     */
    private static final String PROFILEID = "ProfileID";
    /**
     * Position of a tile within its row. Neighbour lookups compare with < and >, so the values
     * need not be consecutive and gaps left by deletes are harmless.
     */
    private static final String TILEORDER = "TileOrder";
    private static final String REQUIREPIN = "RequirePIN";
    /**
     * param, value and value2 are shared column names across tbltile_item, tblsys_params and
     * tbl_other.
     */
    private static final String PARAM = "param"; //for tbltile_item
    private static final String VALUE = "value";  //for tbltile_item
    private static final String VALUE2 = "value2"; //for tbltile_item
    private static final String PROFILENAME = "ProfileName";
    /**
     * Flag column used in both tblprofiles and tbl_wallpapers; writers clear the flag on every
     * candidate before setting it on one record.
     */
    private static final String ISLOADED = "IsProfileCurrentlyLoaded";
    private static final String OTHER = "Other"; //for all tables
    private static final String OTHER2 = "Other2"; //for all tables
    private static final String OTHER3 = "Other3"; //for all tables
    private static final String OTHERINT = "OtherInt"; //for all tables
    private static final String OTHERINT2 = "OtherInt2"; //for all tables
    private static final String OTHERINT3 = "OtherInt3"; //for all tables
    private static final String INT_OTHER = "INT_OTHER";


    //section for strings that are not fields in the table--------------------------------------
    private static final String DATABASE_NAME="ellanix_sideload_channel3.slc3";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade the next time the file is opened.
     */
    private static final int DATABASE_VERSION=1;
    /**
     * Shared by every instance and by the static methods, which dereference it directly, so some
     * instance must have been constructed before any static method is called.
     */
    private static volatile SQLiteDatabase database;//Read access allowed from different threads.
    /**
     * Holds the instance that getInstance returns.
     */
    private static volatile SQLDatabase single_db_instance = null;//Read access allowed from different threads.

    /*
    ------------------------------------------------------------CONSTRUCTOR AND DATABASE HELPER METHODS (Singleton pattern)
    */

    public static SQLDatabase getInstance(Context context) {//get the singleton instance for this database class
        // The first call builds the instance; later calls return it and ignore the context they
        // are given.
        if (single_db_instance == null){//Once initialized, the vm will always have 1 instance for this class
            single_db_instance = new SQLDatabase(context);
            }
        return single_db_instance;
    }

    /**
     * Public as well as reachable through getInstance. A later direct construction builds a helper
     * but reuses the connection already held in the static field.
     */
    public SQLDatabase(Context context) {

        try{
            DatabaseOpenHelper open_helper = new DatabaseOpenHelper(context);
            // Opens only once per process; later constructions skip the open because the static
            // connection is already set.
            if(database == null){
                // On first use this creates the file and runs onCreate, which builds all seven
                // tables.
                database = open_helper.getWritableDatabase();
                }
            }
        catch (SQLException e){
                // If opening fails, the static connection stays null and the user sees a short
                // toast; later calls that use the connection will then fail as well.
                Log.d("DXITag","200: "+e);
                Toast.makeText(context, "Something went wrong with the database", Toast.LENGTH_SHORT).show();
            }
    }

    /**
     * Non-static inner class, so creating it needs an instance of SQLDatabase, as the constructor
     * and importDatabase provide.
     */
    private class DatabaseOpenHelper extends SQLiteOpenHelper{//helper class to create and upgrade database

            DatabaseOpenHelper(Context context){
                // The null cursor factory means the platform's default cursors are used.
                super(context, DATABASE_NAME, null, DATABASE_VERSION);
            }

            @Override
            public void onCreate(SQLiteDatabase db){  //should be called only when the database is first created

                // tblrow: the tbltile column holds the header tile's _id, RowOrder sorts the rows,
                // RowType distinguishes 'reddit' rows from the others, and ProfileID scopes the
                // row to a profile.
                String CREATE_DB_TABLE1 = "CREATE TABLE " + TABLE1 +
                            "( " +
                            ID + " INTEGER PRIMARY KEY, " +
                            TBLTILE + " INTEGER, " +
                            CUSTOMWALLPAPER + " TEXT, " +
                            ONCLICKACTION + " TEXT, " +
                            CHANNELID + " TEXT, " +
                            ROWHEIGHT + " INTEGER, " +
                            CHANNELICONHEIGHT + " INTEGER, " +
                            PADDINGTOPBOTTOM + " TEXT, " +
                            CENTERROW + " TEXT, " +
                            HIDECHANNELLOGO + " INTEGER, " +
                            ROWORDER + " INTEGER, " +
                            ROWTYPE + " TEXT, " +
                            SUBREDDITNAME + " TEXT, " +
                            REDDITNOOFRESULTS + " TEXT, " +
                            REDDITORDERBY + " TEXT, " +
                            REDDITNEXTKEY + " TEXT, " +
                            REDDITSHOWTILENAME + " INTEGER, " +
                            PROFILEID + " INTEGER, " +
                            OTHER + " TEXT, " +
                            OTHER2 + " TEXT, " +
                            OTHER3 + " TEXT, " +
                            OTHERINT + " INTEGER, " +
                            OTHERINT2 + " INTEGER, " +
                            OTHERINT3 + " INTEGER " +
                            ")";
                // Each table is created by its own execSQL call, since execSQL runs a single
                // statement.
                db.execSQL(CREATE_DB_TABLE1);

                // tbltile: tblrow holds the owning row's _id, or -1 for a row's header tile, and
                // TileOrder orders tiles within that row.
                String CREATE_DB_TABLE2 = "CREATE TABLE " + TABLE2 +
                        "( " +
                        ID + " INTEGER PRIMARY KEY, " +
                        NAME + " TEXT, " +
                        PADDINGLEFTRIGHT + " TEXT, " +
                        WIDGETMINIMUMDIMENSIONS + " TEXT, " +
                        FONT + " TEXT, " +
                        FONTSIZE + " TEXT, " +
                        CUSTOMWALLPAPER + " TEXT, " +
                        FONTCOLOR + " TEXT, " +
                        SHOWTILENAME + " INTEGER, " +
                        IMAGETYPE + " TEXT, " +
                        IMAGESRC + " TEXT, " +
                        IMAGERESOURCEID + " TEXT, " +
                        IMAGERESOURCENAME + " TEXT, " +
                        CUSTOMCOLOR + " INTEGER, " +
                        CONTENTURI_FOR_SAVE_TO_ATV_HOME_IMAGES + " TEXT, " +
                        IMAGEBYTEARRAY + " TEXT, " +
                        DIMENSIONS + " TEXT, " +
                        TBLROW + " INTEGER, " +
                        TILEORDER + " INTEGER, " +
                        REQUIREPIN + " INTEGER, " +
                        INT_OTHER + " INTEGER, " +
                        ISTILELOADED + " INTEGER DEFAULT 0, " +
                        OTHER + " TEXT, " +
                        OTHER2 + " TEXT, " +
                        OTHER3 + " TEXT, " +
                        OTHERINT + " INTEGER, " +
                        OTHERINT2 + " INTEGER, " +
                        OTHERINT3 + " INTEGER " +
                        ")";
                db.execSQL(CREATE_DB_TABLE2);

                // tbltile_item: the tbltile column links each param/value pair to a tile.
                String CREATE_DB_TABLE3 = "CREATE TABLE " + TABLE3 +
                        "( " +
                        ID + " INTEGER PRIMARY KEY, " +
                        TBLTILE + " INTEGER, " +
                        PARAM + " TEXT, " +
                        VALUE + " TEXT, " +
                        VALUE2 + " TEXT, " +
                        OTHER + " TEXT, " +
                        OTHER2 + " TEXT, " +
                        OTHER3 + " TEXT, " +
                        OTHERINT + " INTEGER, " +
                        OTHERINT2 + " INTEGER, " +
                        OTHERINT3 + " INTEGER " +
                        ")";
                db.execSQL(CREATE_DB_TABLE3);

                // tblprofiles: ProfileName, image string, PIN flag and the loaded flag.
                String CREATE_DB_TABLE4 = "CREATE TABLE " + TABLE4 +
                        "( " +
                        ID + " INTEGER PRIMARY KEY, " +
                        PROFILENAME + " TEXT, " +
                        IMAGEBYTEARRAY + " TEXT, " +
                        REQUIREPIN + " INTEGER, " +
                        ISLOADED+ " INTEGER, " +
                        OTHER + " TEXT, " +
                        OTHER2 + " TEXT, " +
                        OTHER3 + " TEXT, " +
                        OTHERINT + " INTEGER, " +
                        OTHERINT2 + " INTEGER, " +
                        OTHERINT3 + " INTEGER " +
                        ")";
                db.execSQL(CREATE_DB_TABLE4);

                // tblsys_params: a param/value pair scoped by ProfileID.
                String CREATE_DB_TABLE5 = "CREATE TABLE " + TABLE5 +
                        "( " +
                        ID + " INTEGER PRIMARY KEY, " +
                        PROFILEID + " INTEGER, " +
                        PARAM + " TEXT, " +
                        VALUE + " TEXT, " +
                        OTHER + " TEXT, " +
                        OTHER2 + " TEXT, " +
                        OTHER3 + " TEXT, " +
                        OTHERINT + " INTEGER, " +
                        OTHERINT2 + " INTEGER, " +
                        OTHERINT3 + " INTEGER " +
                        ")";
                db.execSQL(CREATE_DB_TABLE5);

                // tbl_wallpapers: a path in value, an owning ProfileID and the loaded flag.
                String CREATE_DB_TABLE6 = "CREATE TABLE " + TABLE6 +
                        "( " +
                        ID + " INTEGER PRIMARY KEY, " +
                        PROFILEID + " INTEGER, " +
                        VALUE + " TEXT, " +
                        ISLOADED+ " INTEGER, " +
                        OTHER + " TEXT, " +
                        OTHER2 + " TEXT, " +
                        OTHER3 + " TEXT, " +
                        OTHERINT + " INTEGER, " +
                        OTHERINT2 + " INTEGER, " +
                        OTHERINT3 + " INTEGER " +
                        ")";
                db.execSQL(CREATE_DB_TABLE6);

                // tbl_other: same pattern as tblsys_params, with its own loaded and PIN flags.
                String CREATE_DB_TABLE7 = "CREATE TABLE " + TABLE7 +
                        "( " +
                        ID + " INTEGER PRIMARY KEY, " +
                        PROFILEID + " INTEGER, " +
                        PARAM + " TEXT, " +
                        VALUE + " TEXT, " +
                        ISLOADED+ " INTEGER, " +
                        REQUIREPIN+ " INTEGER, " +
                        OTHER + " TEXT, " +
                        OTHER2 + " TEXT, " +
                        OTHER3 + " TEXT, " +
                        OTHERINT + " INTEGER, " +
                        OTHERINT2 + " INTEGER, " +
                        OTHERINT3 + " INTEGER " +
                        ")";
                db.execSQL(CREATE_DB_TABLE7);

                }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
                // An upgrade runs the same CREATE TABLE statements as a fresh install, with no
                // separate migration step.
                onCreate(db);
                }
        }

    public static void StartTransaction(){
        // Android transactions nest: a call made while another transaction is open, such as
        // CreateTile inside CreateRow, opens an inner one, and only the outermost end commits.
        database.beginTransaction();
        }
    /**
     * Must pair with an earlier StartTransaction on the same thread; with none open,
     * setTransactionSuccessful throws IllegalStateException.
     */
    public static void EndTransaction(){
        // Success is marked, so everything written since StartTransaction commits.
        database.setTransactionSuccessful();
        database.endTransaction();
        }
    /**
     * For catch blocks: ends the transaction without marking success, so what the failed block
     * wrote is rolled back, together with any transaction it is nested in.
     */
    public static void RollbackTransaction(){
        database.endTransaction();
        }

    /**
     * Makes the given path the current profile's loaded wallpaper: every wallpaper of the profile
     * is unflagged, then the path is inserted with the flag set. Both steps share one transaction,
     * so either both apply or neither does. Inserting the same path again adds another row.
     */
    public void insertWallpaper (String wallpaperPath){
        try{
                StartTransaction();
                // The profile id is inlined as quoted text; because ProfileID has INTEGER
                // affinity, SQLite converts '3' to 3 before comparing, so rows stored as 3 match.
                database.execSQL("UPDATE tbl_wallpapers "
                        + "SET IsProfileCurrentlyLoaded = 0 "
                        + "WHERE ProfileID = '"+getCurrentLoadedProfileID()+"';");

                ContentValues values = new ContentValues();
                values.put(VALUE, wallpaperPath);
                values.put(PROFILEID, getCurrentLoadedProfileID());
                values.put(ISLOADED, 1);
                database.insert(TABLE6, null, values);
                EndTransaction();
            }catch (Exception e){
            Log.d("DXITagWall","insertWallpaper: "+e); RollbackTransaction();}

        }

    /**
     * Removes every row of the current profile whose path equals the argument, so duplicates all
     * go. If the removed row was the loaded one, no wallpaper stays flagged,
     * getCurrentlyLoadedWallpaperID then returns 0, and getSetNextWallpaperID starts over from the
     * lowest id.
     */
    public void removeWallpaper (String wallpaperPath){
        try{
            database.execSQL("DELETE FROM tbl_wallpapers WHERE "+VALUE+" = ? AND "+PROFILEID+" = "+getCurrentLoadedProfileID(), new Object[]{wallpaperPath});
            }catch(Exception e){Log.d("DXITagWall","deleteAllWallpaperForProfile: "+e);}
        }

    /**
     * Used by deleteProfile; errors are logged and ignored, so profile deletion continues.
     */
    public void deleteAllWallpapersForProfile (int profileID){
        try{
            database.execSQL("DELETE FROM tbl_wallpapers WHERE "+PROFILEID+" = "+profileID);
            }catch(Exception e){Log.d("DXITagWall","deleteAllWallpapersForProfile: "+e);}
        }

    /**
     * The inner subquery picks the current profile's non-'reddit' row with the lowest RowOrder
     * that has at least one tile whose ImageType is neither 'widget' nor 'clockwidget'. The outer
     * query then returns that row's non-widget tile with the lowest TileOrder. Header tiles carry
     * tblrow -1, so they are never selected. With no match, simpleQueryForLong throws
     * SQLiteDoneException and 0 is returned.
     */
    public int getFirstTileIDinProfile(){
        try{ return (int) database.compileStatement("SELECT "+ID+" FROM "+TBLTILE+" WHERE " +
                IMAGETYPE+" != 'widget' AND "+
                IMAGETYPE+" != 'clockwidget' " +
                "AND "+TBLROW+" IN " +
                "(SELECT "+ID+" FROM "+TBLROW+" WHERE "+ROWTYPE+" != 'reddit' AND " +
                " "+PROFILEID+"  = "+getCurrentLoadedProfileID()+" AND "+ID+" " +
                "IN (SELECT "+TBLROW+" FROM "+TBLTILE+" WHERE "+IMAGETYPE+" != " +
                "'widget' AND "+IMAGETYPE+" != 'clockwidget') ORDER BY "+ROWORDER+" LIMIT 1)  ORDER BY "+TILEORDER+" LIMIT 1").simpleQueryForLong();}catch(Exception e){return 0;}
        }

    /**
     * Returns 0 when the current profile has no flagged wallpaper, which getSetNextWallpaperID
     * treats as "start before the first id".
     */
    public int getCurrentlyLoadedWallpaperID(){
        try{ return (int) database.compileStatement("SELECT "+ID+" FROM "+TABLE6+" WHERE "+ISLOADED+" = 1 AND "+PROFILEID+" = "+getCurrentLoadedProfileID()).simpleQueryForLong();}catch(Exception e){return 0;}
        }

    /**
     * Returns an empty string when no wallpaper is flagged for the current profile or the query
     * fails.
     */
    public String getIsLoadedWallpaperForBackground(){
        try{ return database.compileStatement("SELECT "+VALUE+" FROM "+TABLE6+" WHERE "+ISLOADED+" = 1 AND "+PROFILEID+" = "+getCurrentLoadedProfileID()).simpleQueryForString();}catch(Exception e){return "";}
        }

    /**
     * Advances the loaded wallpaper to the next one by _id and wraps around. Example with ids 4, 7
     * and 9: if 7 is loaded, 9 is chosen; if 9 is loaded, the first query finds no row, throws,
     * and the catch picks 4. If none is loaded, the current id reads as 0, so 4 is chosen. With no
     * wallpapers at all, both queries throw and 0 is returned without changes. The statements run
     * outside a transaction.
     */
    public int getSetNextWallpaperID(){
        try{
            long getValue = database.compileStatement("SELECT "+ID+" FROM "+TABLE6+" WHERE "+PROFILEID+" = "+getCurrentLoadedProfileID()+" AND "+ID+" > "+getCurrentlyLoadedWallpaperID()+" " +
                    "ORDER BY "+ID+" ASC LIMIT 1;").simpleQueryForLong();

            // Clears the flag on all of the profile's wallpapers first, so only the chosen id ends
            // up flagged after the next statement.
            database.execSQL("UPDATE tbl_wallpapers "
                    + "SET IsProfileCurrentlyLoaded = 0 "
                    + "WHERE ProfileID = '"+getCurrentLoadedProfileID()+"';");
            database.execSQL("UPDATE tbl_wallpapers "
                    + "SET IsProfileCurrentlyLoaded = 1 "
                    + "WHERE _id = '"+getValue+"';");

            return (int) getValue;
        }
        catch(Exception e){
            try{
                // Wrap-around case: takes the profile's lowest _id.
                long getValue = database.compileStatement("SELECT "+ID+" FROM "+TABLE6+" WHERE "+PROFILEID+" = "+getCurrentLoadedProfileID()+" ORDER BY "+ID+" ASC LIMIT 1;").simpleQueryForLong();
                database.execSQL("UPDATE tbl_wallpapers "
                        + "SET IsProfileCurrentlyLoaded = 0 "
                        + "WHERE ProfileID = '"+getCurrentLoadedProfileID()+"';");
                database.execSQL("UPDATE tbl_wallpapers "
                        + "SET IsProfileCurrentlyLoaded = 1 "
                        + "WHERE _id = '"+getValue+"';");
                return (int) getValue;
            }
            catch (Exception z){return 0;}
        }
        }

    /**
     * Deletion order matters: the tbltile_item and tbltile statements find their targets through
     * subqueries on tblrow, so tblrow is deleted last. The method runs without a transaction or
     * catch, so a failing statement throws to the caller after the earlier deletes have already
     * taken effect.
     */
    public void deleteProfile(int profileID){
        database.execSQL("DELETE FROM "+TABLE4+" WHERE "+ID+" = "+profileID);
        database.execSQL("DELETE FROM "+TABLE5+" WHERE "+PROFILEID+" = "+profileID);
        deleteAllWallpapersForProfile(profileID);
        // Removes items of ordinary tiles on the profile's rows, found through tile.tblrow and
        // then row.ProfileID.
        database.execSQL("DELETE FROM "+TABLE3+" WHERE "+TBLTILE+" IN " +
                "(SELECT "+ID+" FROM "+TBLTILE+" WHERE "+TBLROW+" IN " +
                "(SELECT "+ID+" FROM "+TBLROW+" WHERE "+PROFILEID+" = "+profileID+"))");
        // Removes the header tiles, which are reached through each row's tbltile column because
        // their own tblrow is -1.
        database.execSQL("DELETE FROM "+TBLTILE+" WHERE "+ID+" IN " +
                "(SELECT "+TBLTILE+" FROM "+TBLROW+" WHERE "+PROFILEID+" = "+profileID+")");
        // Removes the ordinary tiles on the profile's rows.
        database.execSQL("DELETE FROM "+TABLE2+" WHERE "+TBLROW+" IN " +
                "(SELECT "+ID+" FROM "+TBLROW+" WHERE "+PROFILEID+" = "+profileID+")");
        // Runs last because every earlier subquery reads these rows.
        database.execSQL("DELETE FROM "+TBLROW+" WHERE "+PROFILEID+" = "+profileID);
        }

    /**
     * Items are deleted before their tiles because the subquery finds them through the tiles'
     * tblrow. The row's header tile has tblrow -1, so it survives and the row keeps its name.
     */
    public void deleteAllTilesFromRow (int rowID){
        try{
            StartTransaction();
            database.execSQL("DELETE FROM "+TABLE3+" WHERE "+TBLTILE+" IN " +
                    "(SELECT "+ID+" FROM "+TBLTILE+" WHERE "+TBLROW+" = "+rowID+")");
            database.execSQL("DELETE FROM "+TBLTILE+" WHERE "+TBLROW+" = "+rowID);
            EndTransaction();
        }
        catch (Exception e){Log.d("DXITag","203: "+e); RollbackTransaction();}
        }


    /*
    ------------------------------------------------------------CREATE METHODS TO ADD NEW ui scheme CONTENT TO THE DATABASE
    */

    public void CreateRow(String rowName,
                          String rowImageType,
                          String imageSRCString,
                          String imageResourceID,
                          String imageResourceName,
                          int customColor,
                          String rowWallpaper,
                          String onClickActionSRCString,
                          int rowHeight,
                          int channelIconHeight,
                          String paddingTopBottom,
                          String centerRow,
                          int hideChannelLogo,
                          int rowOrder,
                          String row_type,
                          String subredditName,
                          String numberOfResults,
                          String orderBy,
                          int showTileName,
                          Context context){
        /*
        A temp tile (tblrow = -1) holding the row's name and image is created first,
        then the row is created in the database with all the appropriate details, pointing at that tile
        */

        try{
            // The header tile goes in through its own transaction (with CreateTile's transaction
            // nested inside), so it is committed before the row insert begins. If the second step
            // fails, the header tile remains.
            StartTransaction();
            // Arguments create a header tile: tblrow -1, the row's name and image fields, "square"
            // dimensions, requirePin 0, showTileName 0, and null temp values so both image columns
            // are computed by getUri.
            CreateTile(-1, rowName,null,null,null,null,null,null,rowImageType,imageSRCString,imageResourceID,imageResourceName, customColor,"square",0,0, context,null,null);
            EndTransaction();
            StartTransaction();
            // New rows receive the largest _id so far, so the highest _id among tblrow = -1 tiles
            // is the header tile inserted just above.
            long tileID = database.compileStatement("SELECT MAX("+ID+") FROM "+TBLTILE+" WHERE " + TBLROW +" = -1;").simpleQueryForLong();
            ContentValues values = new ContentValues();
            values.put(TBLTILE, (int) tileID);
            values.put(CUSTOMWALLPAPER, rowWallpaper);
            values.put(ONCLICKACTION, onClickActionSRCString);
            values.put(CHANNELID, "");
            values.put(ROWHEIGHT, rowHeight);
            values.put(CHANNELICONHEIGHT, channelIconHeight);
            values.put(PADDINGTOPBOTTOM, paddingTopBottom);
            values.put(CENTERROW, centerRow);
            values.put(HIDECHANNELLOGO, hideChannelLogo);
            values.put(ROWORDER, rowOrder);
            values.put(ROWTYPE, row_type);
            values.put(SUBREDDITNAME, subredditName);
            values.put(REDDITNOOFRESULTS, numberOfResults);
            values.put(REDDITORDERBY, orderBy);
            values.put(REDDITSHOWTILENAME, showTileName);
            // The row is bound to whichever profile is loaded at this moment; RowOrder comes from
            // the caller unchanged.
            values.put(PROFILEID, getCurrentLoadedProfileID());
            database.insert(TABLE1, null, values);
            EndTransaction();
            }
        catch(Exception e){Log.d("DXITag","201: "+e); RollbackTransaction();}
        }
    /**
     * Deletes a row and everything under it in one transaction: items of its tiles, its tiles, its
     * header tile and the row itself.
     */
    public void deleteRow(int rowID){

        try{
            StartTransaction();
            database.execSQL("DELETE FROM "+TABLE3+" WHERE "+TBLTILE+" IN " +
                    "(SELECT "+ID+" FROM "+TBLTILE+" WHERE "+TBLROW+" = "+rowID+");");
            database.execSQL("DELETE FROM "+TABLE2+" WHERE "+TBLROW+" = "+rowID+";");
            // Must run before the row is deleted, because getTileIdForRow reads it. For an unknown
            // rowID that call throws, and the catch rolls back the deletes already made.
            database.execSQL("DELETE FROM "+TBLTILE+" WHERE "+ID+" = "+getTileIdForRow(rowID));//Deletes tile that contains rowName and RowSRC funct
            database.execSQL("DELETE FROM "+TBLROW+" WHERE "+ID+" = "+rowID);
            EndTransaction();
            }
        catch (Exception e){Log.d("DXITag","202: "+e); RollbackTransaction();}
        }
    /**
     * Deletes the tile and its items together. The remaining tiles keep their TileOrder values,
     * and the resulting gap does not affect the neighbour lookups, which use < and >.
     */
    public void deleteTile(int tileID){
        try{
            StartTransaction();
            database.execSQL("DELETE FROM "+TABLE2+" WHERE " +ID+" = "+tileID);
            database.execSQL("DELETE FROM "+TABLE3+" WHERE "+TBLTILE+" = "+tileID);
            EndTransaction();
        }
        catch (Exception e){Log.d("DXITag","203: "+e); RollbackTransaction();}
    }

    /**
     * The count is 0 on failure, and a failure after beginTransaction ends the transaction.
     */
    public Long getNumberOfTilesOnRow(int rowID){
        long  getValue = 0;
        try {
            // Non-exclusive mode begins an immediate transaction that holds off other writers
            // while still letting readers proceed.
            database.beginTransactionNonExclusive();
            // The header tile has tblrow -1, so it is not counted for any real row.
            getValue = database.compileStatement("SELECT count(*) FROM "+TABLE2+" WHERE " +TBLROW+" = "+rowID+";").simpleQueryForLong();
            database.setTransactionSuccessful();
            database.endTransaction();
            return getValue;}
        catch (Exception e){Log.d("DXITag","204: "+e); RollbackTransaction(); return getValue;}
        }

    /**
     * Same as getNumberOfTilesOnRow, but tiles whose ContentUri is NULL are not counted.
     */
    public Long getNumberOfTilesOnRowWithoutWidgets(int rowID){
        long  getValue = 0;
        try {
            database.beginTransactionNonExclusive();
            getValue = database.compileStatement("SELECT count(*) FROM "+TABLE2+" " +
                    "WHERE " +
                    TBLROW+" = "+rowID+" AND "+
                    CONTENTURI_FOR_SAVE_TO_ATV_HOME_IMAGES+" IS NOT NULL;").simpleQueryForLong();
            database.setTransactionSuccessful();
            database.endTransaction();
            return getValue;}
        catch (Exception e){Log.d("DXITag","205: "+e); RollbackTransaction(); return getValue;}
        }

    /**
     * Exact, case-sensitive match under SQLite's default text comparison. A failed query also
     * returns 0, which callers cannot tell apart from "no such name".
     */
    public int CheckIfProfileAlreadyExistsWithSameName(String profileNameToCheck){
        try {
            SQLiteStatement statement = database.compileStatement("SELECT count(*) FROM "+TABLE4+" " +
                    "WHERE " +
                    PROFILENAME+" = ?;");
            statement.bindString(1, profileNameToCheck);
            return (int) statement.simpleQueryForLong();}
        catch (Exception e){return 0;}
        }

    /**
     * Returns an empty string when no profile is flagged; if several are flagged, the first row
     * returned is used.
     */
    public static String getCurrentlyLoadedProfileName(){
        try{
            return database.compileStatement("SELECT "+PROFILENAME+" FROM "+TABLE4+" WHERE " +
                    ISLOADED +" = "+1+";").simpleQueryForString();}
            catch(Exception e){return "";}
        }

    /**
     * Both columns change in one transaction, and the values are bound as parameters, so quotes in
     * the name are stored as typed.
     */
    public void updateProfileDetails(int profileID, String profileName, String profileImageBytes){
        try{ StartTransaction();
            database.execSQL("UPDATE "+TABLE4+" " +
                    "SET " +
                    PROFILENAME +" = ? " +
                    "WHERE _id = "+profileID+";", new Object[]{profileName});

            database.execSQL("UPDATE "+TABLE4+" " +
                    "SET " +
                    IMAGEBYTEARRAY+" = ? " +
                    "WHERE _id = "+profileID+";", new Object[]{profileImageBytes});
            EndTransaction();
        }
        catch(Exception e){Log.d("DXITag"," updateProfileDetails "+ e); RollbackTransaction();}
        }

    /**
     * typeOfQuery 1 returns the largest RowOrder across tblrow for all profiles plus 1; any other
     * value returns the largest TileOrder on rowID plus 1. For a row with tiles at 1, 2 and 5, it
     * returns 6. On an empty row MAX is NULL, which reads as 0, so it returns 1, and a failure
     * also returns 1. The transaction nests inside the caller's when one is open.
     */
    public static long getHighestRowOrderValuePLUS1 (int typeOfQuery, int rowID){
        long getValue = 0;
        try{ database.beginTransaction();
            if (typeOfQuery == 1){//Query tblrow
                getValue = database.compileStatement("SELECT MAX("+ROWORDER+") FROM "+TABLE1+";").simpleQueryForLong();
            }
            else {//Query TBLTILE
                getValue = database.compileStatement("SELECT MAX("+TILEORDER+") FROM "+TABLE2+" WHERE " + TBLROW +" = "+rowID+";").simpleQueryForLong();
            }
            database.setTransactionSuccessful();
            database.endTransaction();
            return (getValue + 1);
            }
        catch (Exception e){Log.d("DXITag","206: "+e); RollbackTransaction(); return (getValue + 1);}
        }

    /**
     * _id of the current profile's non-'reddit' row with the highest RowOrder, or 0 when there is
     * none or the query fails.
     */
    public static long getLastRowInDB (){
        long getValue = 0; try{
            getValue = database.compileStatement("SELECT "+ID+" FROM "+TABLE1+" WHERE " +
                    ROWTYPE + " != 'reddit' AND "+
                    PROFILEID+" = "+getCurrentLoadedProfileID()+" " +
                    "ORDER BY "+ROWORDER+" DESC LIMIT 1").simpleQueryForLong();}
            catch(Exception e){Log.d("DXITag","207ab: "+e);}
        return getValue;
    }

    /**
     * Covers header tiles too, since no tblrow filter is applied; on an empty table MAX is NULL
     * and reads as 0.
     */
    public long getHighestTileIDInDB (){
        long getValue = 0; try{
            StartTransaction();
            getValue = database.compileStatement("SELECT MAX("+ID+") FROM "+TABLE2+";").simpleQueryForLong();
            EndTransaction();
            }
        catch(Exception e){Log.d("DXITag","207: "+e); RollbackTransaction();}
        return getValue;
    }

    /**
     * Returns 1 when at least one tile on the row has ShowTileName 1, assuming flags of 0 or 1,
     * and 0 for an empty row or on failure.
     */
    public int getIsTileNameVisibleOnAnyTileForRow(int rowID){
        try{
            return (int) database.compileStatement("SELECT MAX("+SHOWTILENAME+") FROM "+TABLE2+" WHERE " +
                    TBLROW +" = "+rowID+";").simpleQueryForLong();
        }
        catch(Exception e){
            return 0;
        }
    }

    /**
     * Counts the current profile's rows whose RowType is exactly 'reddit'.
     */
    public int getNumberOfRedditRows(){
        long  getValue = 0;
        try {
            database.beginTransactionNonExclusive();
            getValue = database.compileStatement("SELECT " +
                    " count(*) " +
                    "FROM "+TBLROW+" " +
                    "WHERE "+ROWTYPE+" = 'reddit' AND "+PROFILEID+" = "+getCurrentLoadedProfileID()+";").simpleQueryForLong();
            database.setTransactionSuccessful();
            database.endTransaction();
            return (int)getValue;}
        catch (Exception e){Log.d("DXITag","204: "+e); RollbackTransaction(); return (int)getValue;}
    }

    /**
     * Reads the row's Reddit_Show_Tile_Name flag; an unknown row or a failure gives 0.
     */
    public int getRedditShowTileName(int rowID){
        try{
            return (int) database.compileStatement("SELECT " +
                    REDDITSHOWTILENAME+" " +
                    "FROM " +
                    TBLROW+" " +
                    "WHERE " +
                    ID+" = "+rowID+";").simpleQueryForLong();
        }
        catch (Exception e){
            return 0;
        }
    }

    /*
    ------------------------------------------------------------CREATE METHODS TO ADD NEW ui scheme CONTENT TO THE DATABASE
    */


    public static void CreateTile(int tblrowID,
                                  String nameOfTileToBeCreatedString,//Used as the tile's name OR the row's name if the item being created is a row
                                  String widgetMinimumDimensions,
                                  String padding,
                                  String font,
                                  String textColor,
                                  String fontSize,
                                  String customWallpaper,
                                  String imageType,
                                  String imageSrc,
                                  String imageResID,
                                  String imageResName,
                                  int customColor,
                                  String dimensions,int requirePin,int showTileName, Context context, String tempURI, String tempBytes) {
        /*
        CreateTile returns type 'Void' which will create a new Tile with the relevant details to the DB
        */
        try{
            // Static, so CreateRow can call it as the first step in building a row; the
            // transaction nests inside any transaction already open.
            StartTransaction();
            ContentValues values = new ContentValues();
            values.put(NAME, nameOfTileToBeCreatedString);
            values.put(WIDGETMINIMUMDIMENSIONS, widgetMinimumDimensions);
            values.put(PADDINGLEFTRIGHT, padding);
            values.put(FONT, font);
            values.put(FONTSIZE, fontSize);
            values.put(FONTCOLOR, textColor);
            values.put(CUSTOMWALLPAPER, customWallpaper);
            values.put(IMAGETYPE, imageType);
            values.put(IMAGESRC, imageSrc);
            values.put(IMAGERESOURCEID, imageResID);
            values.put(IMAGERESOURCENAME, imageResName);
            values.put(CUSTOMCOLOR, customColor);

            // With no temp URI, the stored value is computed by getUri from the image fields and
            // the row id, so for header tiles it is computed with -1.
            if (tempURI == null) {
                values.put(CONTENTURI_FOR_SAVE_TO_ATV_HOME_IMAGES, HomeActivityHelper.getUri(context,imageSrc,imageType,dimensions,imageResID, customColor, tblrowID));
                }
              else {
                values.put(CONTENTURI_FOR_SAVE_TO_ATV_HOME_IMAGES, tempURI);
                }

            // The same getUri call with 1 as its last argument; supplied temp bytes are stored as
            // given instead.
            if (tempBytes == null) {
                values.put(IMAGEBYTEARRAY, HomeActivityHelper.getUri(context,imageSrc,imageType,dimensions,imageResID, customColor, 1));
                }
              else {
                values.put(IMAGEBYTEARRAY, tempBytes);
                }

            values.put(DIMENSIONS, dimensions);
            // -1 marks the tile as a row's header tile; any other value is the _id of the row it
            // sits on.
            values.put(TBLROW, tblrowID);
            // Appends the tile at the end of its row: with existing orders 1 and 2 the new tile
            // gets 3, and the first tile on a row gets 1. Header tiles all share tblrow -1, so
            // they are numbered among themselves.
            values.put(TILEORDER,getHighestRowOrderValuePLUS1(2,tblrowID));
            values.put(REQUIREPIN, requirePin);
            values.put(SHOWTILENAME, showTileName);
            database.insert(TABLE2, null, values);
            EndTransaction();
        }
        catch(Exception e){Log.d("DXITag","208: "+e); RollbackTransaction();
        }
    }

    /**
     * Adds a profile and makes it the loaded one. The flag reset commits in its own transaction
     * before the insert, so if the insert fails no profile is loaded and getCurrentLoadedProfileID
     * returns 0. Duplicate names are not checked here; CheckIfProfileAlreadyExistsWithSameName
     * performs that lookup separately.
     */
    public void saveProfile(String profileNameToBeSaved, String blankString, int requirePIN){
        try{
            StartTransaction();
            database.execSQL("UPDATE "+TABLE4+" SET "+ISLOADED+" = 0;");//need to cause previously loaded profile to be set as isLoaded = FALSE
            EndTransaction();
            StartTransaction();
            ContentValues values = new ContentValues();
            values.put(PROFILENAME, profileNameToBeSaved);
            values.put(IMAGEBYTEARRAY, blankString);
            values.put(REQUIREPIN, requirePIN);
            values.put(ISLOADED, 1);
            database.insert(TABLE4, null, values);
            EndTransaction();
            }
        catch(Exception e){Log.d("DXITag","208: "+e); RollbackTransaction();
            }
        }

    /**
     * Both updates share one transaction. If no profile has the given name, all flags end at 0 and
     * the current profile id becomes 0; if several share the name, all of them are flagged.
     */
    public void switchProfile(String profileNameOfProfileToLoad){
        try{
            StartTransaction();
            database.execSQL("UPDATE "+TABLE4+" SET "+ISLOADED+" = 0;");//need to cause previously loaded profile to be set as isLoaded = FALSE
            database.execSQL("UPDATE "+TABLE4+" SET "+ISLOADED+" = 1 WHERE "+PROFILENAME+" = ?;", new Object[]{profileNameOfProfileToLoad});
            EndTransaction();}
        catch(Exception e){Log.d("DXITag","208: "+e); RollbackTransaction();
            }
        }

    /**
     * Returns null for an unknown tile or when the query fails.
     */
    public String getImageURI(int tileID){
        try{
            return database.compileStatement("SELECT "+CONTENTURI_FOR_SAVE_TO_ATV_HOME_IMAGES+" FROM "+TABLE2+" WHERE "+ID+" = "+tileID+";").simpleQueryForString();}
        catch (Exception e){return null;}
    }

    public String getImageBytes(int tileID){
        try{
            return database.compileStatement("SELECT "+IMAGEBYTEARRAY+" FROM "+TABLE2+" WHERE "+ID+" = "+tileID+";").simpleQueryForString();}
        catch (Exception e){return null;}
    }


    /**
     * Any table name other than "tbltile" queries tblrow. Since new rows receive the largest _id
     * so far, the highest _id is also the most recent insert; an empty table gives 0.
     */
    public static int getLastInsertedID(String tableName){
        try{
            if (tableName.equals("tbltile")){
                return (int) database.compileStatement("SELECT "+ID+" FROM "+TABLE2+" ORDER BY "+ID+" DESC LIMIT 1;").simpleQueryForLong();}
               else {
                return (int) database.compileStatement("SELECT "+ID+" FROM "+TABLE1+" ORDER BY "+ID+" DESC LIMIT 1;").simpleQueryForLong();}
        }
        catch (Exception e){return 0;}
    }


    /**
     * The stored name is uppercased and "{BTM}" is stripped before the comparison, while the
     * argument is compared as given, so it must already be uppercase. Example: stored
     * "Movies{BTM}" becomes "MOVIES" and matches "MOVIES" but not "Movies". The first match wins,
     * and none gives 0.
     */
    public int getTileIDFromTileName(String tileNameFromThemePack){
        try{
            SQLiteStatement statement = database.compileStatement("SELECT "+ID+" FROM "+TABLE2+" WHERE REPLACE(upper("+NAME+"),'{BTM}','') = ? LIMIT 1;");
            statement.bindString(1, tileNameFromThemePack);
            return (int) statement.simpleQueryForLong();}
        catch(Exception e){return 0;}
    }

    /*
    ----------------------------------------------------------------------UPDATE METHODS FOR ui scheme CONTENT
    */

    public void UpdateTileName(int targetTile, String newString){
        // This setter and the single-column ones after it run outside a transaction and without a
        // catch, so a SQL error reaches the caller; a targetTile that matches no row changes
        // nothing.
        database.execSQL("UPDATE "+TABLE2+" SET " +NAME+" = ? " +
                " WHERE "+ID+" = "+targetTile+";", new Object[]{newString});
        }

    /**
     * UpdateTileImageSRC__MUST_BE_CALLED_LAST reads the stored type back, so this must run before
     * it.
     */
    public void UpdateTileImageType(int targetTile, String newString){
        database.execSQL("UPDATE "+TABLE2+" SET " +IMAGETYPE+" = ? " +
                " WHERE "+ID+" = "+targetTile+";", new Object[]{newString});
        }
    /**
     * Only ImageSource changes; the ContentUri and byte columns keep their earlier values.
     */
    public void UpdateTileImageSourceForReddit(int targetTile, String newString){//Does not call the getUri method
        database.execSQL("UPDATE "+TABLE2+" SET " +IMAGESRC+" = ? " +
                " WHERE "+ID+" = "+targetTile+";", new Object[]{newString});
        }

    /**
     * Writes the new source, then recomputes ContentUri and the byte column through getUri from
     * the type, dimensions, resource id, color and row currently stored, so those setters must run
     * first. The three statements commit separately, and getRowForTileId throws for an unknown
     * tile after the source has already been written.
     */
    public void UpdateTileImageSRC__MUST_BE_CALLED_LAST(int targetTile, String newImageSRC, Context context){//This method to be called after the imageRes and imageType
        database.execSQL("UPDATE "+TABLE2+" SET " +IMAGESRC+" = ? " +
                " WHERE "+ID+" = "+targetTile+";", new Object[]{newImageSRC});

        database.execSQL("UPDATE "+TABLE2+" SET " +CONTENTURI_FOR_SAVE_TO_ATV_HOME_IMAGES+" = ? " +
                " WHERE "+ID+" = "+targetTile+";",
                new Object[]{HomeActivityHelper.getUri(context,newImageSRC,getImageType(targetTile),getTileDimensions(targetTile),getImageResourceID(targetTile), getCustomColor(targetTile),getRowForTileId(targetTile))});

        database.execSQL("UPDATE "+TABLE2+" SET " +IMAGEBYTEARRAY+" = ? " +
                " WHERE "+ID+" = "+targetTile+";",
                new Object[]{HomeActivityHelper.getUri(context,newImageSRC,getImageType(targetTile),getTileDimensions(targetTile),getImageResourceID(targetTile), getCustomColor(targetTile),1)});

        }

    /**
     * Read back as the resource-id argument when UpdateTileImageSRC__MUST_BE_CALLED_LAST
     * recomputes the image columns.
     */
    public void UpdateTileImageResourceID(int targetTile, String newImageRes){
        database.execSQL("UPDATE "+TABLE2+" SET " +IMAGERESOURCEID+" = ? " +
                " WHERE "+ID+" = "+targetTile+";", new Object[]{newImageRes});
        }

    public void UpdatePaddingLeftRight(int targetTile, String newString){
        database.execSQL("UPDATE "+TABLE2+" SET "+PADDINGLEFTRIGHT+" = ? " +
                " WHERE "+ID+" = "+targetTile+";", new Object[]{newString});
        }

    public void UpdateTileImageResourceName(int targetTile, String newImageRes){
        database.execSQL("UPDATE "+TABLE2+" SET " +IMAGERESOURCENAME+" = ? " +
                " WHERE "+ID+" = "+targetTile+";", new Object[]{newImageRes});
        }

    /**
     * The int is inlined as quoted text; with INTEGER affinity, '1' is stored as the integer 1.
     * The other int setters below use the same pattern.
     */
    public void UpdateRequirePIN(int targetTile, int newInt){
        database.execSQL("UPDATE "+TABLE2+" SET "+REQUIREPIN+" = '"+newInt+"' " +
                " WHERE "+ID+" = "+targetTile+";");
    }

    public void UpdateShowTileName(int targetTile, int newInt){
        database.execSQL("UPDATE "+TABLE2+" SET "+SHOWTILENAME+" = '"+newInt+"' " +
                " WHERE "+ID+" = "+targetTile+";");
    }

    /**
     * Also feeds getUri whenever UpdateTileImageSRC__MUST_BE_CALLED_LAST recomputes the image
     * columns.
     */
    public void UpdateTileCustomColor(int targetTile, int newInt){
        database.execSQL("UPDATE "+TABLE2+" SET "+CUSTOMCOLOR+" = '"+newInt+"' " +
                " WHERE "+ID+" = "+targetTile+";");
    }

    /**
     * Read back as the dimensions argument of getUri during recomputation.
     */
    public void UpdateTileDimensions(int targetTile, String newImageRes){
        database.execSQL("UPDATE "+TABLE2+" SET " +DIMENSIONS+" = ? " +
                " WHERE "+ID+" = "+targetTile+";", new Object[]{newImageRes});
        }

    /**
     * Writes the row-level wallpaper path; UpdateWallpaperPathTile writes the tile-level one.
     */
    public void UpdateWallpaperPathRow(int targetRow, String newWallpaperPath){
        database.execSQL("UPDATE "+TABLE1+" SET " +CUSTOMWALLPAPER+" = ? " +
                " WHERE "+ID+" = "+targetRow+";", new Object[]{newWallpaperPath});
        }

    /**
     * The subreddit and result-count values are stored as text, and getRedditNoOfResults falls
     * back to "10" only when the query fails.
     */
    public void UpdateSubredditName(int targetRow, String newString){
        database.execSQL("UPDATE "+TABLE1+" SET "+SUBREDDITNAME+" = ? " +
                " WHERE "+ID+" = "+targetRow+";", new Object[]{newString});
        }

    public void UpdateRedditNoOfResults(int targetRow, String newString){
        database.execSQL("UPDATE "+TABLE1+" SET "+REDDITNOOFRESULTS+" = ? " +
                " WHERE "+ID+" = "+targetRow+";", new Object[]{newString});
        }

    public void UpdateRedditShowTileName(int targetRow, int newInt){
        database.execSQL("UPDATE "+TABLE1+" SET "+REDDITSHOWTILENAME+" = '"+newInt+"' " +
                " WHERE "+ID+" = "+targetRow+";");
        }

    /**
     * Read back by getRedditOrderBy, which falls back to "HOT" only on failure.
     */
    public void UpdateRedditOrderBy(int targetRow, String newString){
        database.execSQL("UPDATE "+TABLE1+" SET "+REDDITORDERBY+" = ? " +
                " WHERE "+ID+" = "+targetRow+";", new Object[]{newString});
        }

    /**
     * Tile-level counterpart of UpdateWallpaperPathRow, stored in the same-named column of
     * tbltile.
     */
    public void UpdateWallpaperPathTile(int tileID, String newWallpaperPath){
        database.execSQL("UPDATE "+TABLE2+" SET " +CUSTOMWALLPAPER+" = ? " +
                " WHERE "+ID+" = "+tileID+";", new Object[]{newWallpaperPath});
        }

    public void updateFont(int targetTile, String newFont){
        database.execSQL("UPDATE "+TABLE2+" " +
                "SET " +FONT+" = ? " +
                " WHERE "+ID+" = "+targetTile+";", new Object[]{newFont});
        }

    public void updateFontSize(int targetTile, String newFontSize){
        database.execSQL("UPDATE "+TABLE2+" " +
                "SET " +FONTSIZE+" = ? " +
                " WHERE "+ID+" = "+targetTile+";", new Object[]{newFontSize});
        }

    /**
     * Unlike the neighbouring setters, this one is wrapped in a transaction whose failure is
     * logged and rolled back instead of thrown.
     */
    public void updateFontColor(int targetTile, String newFontColor){
        try{
            StartTransaction();
            database.execSQL("UPDATE "+TABLE2+" " +
                    "SET " +FONTCOLOR+" = ? " +
                    " WHERE "+ID+" = "+targetTile+";", new Object[]{newFontColor});
            EndTransaction();
            }
        catch(Exception e){
            Log.d("DXITag","216a: "+e); RollbackTransaction();
            }
        }

    /**
     * Only ever sets the flag to 1 here; a new tile starts at 0 through the column default.
     */
    public void setTileLoaded(int targetTile){
        try{
            StartTransaction();
            database.execSQL("UPDATE "+TABLE2+" " +
                    "SET ISTILELOADED = 1 " +
                    " WHERE "+ID+" = "+targetTile+";");
            EndTransaction();
        }
        catch(Exception e){
            Log.d("DXITag","216a: "+e); RollbackTransaction();
        }
    }


    /**
     * Matches rows by their tbltile column, so targetTile must be a row's header tile id, not a
     * row id. For example, a row whose tbltile is 12 is updated by passing 12.
     */
    public void UpdateRowOnClickAction(int targetTile, String newOnClickAction){
        database.execSQL("UPDATE "+TABLE1+" " +
                "SET " +ONCLICKACTION+" = ? " +
                " WHERE "+TBLTILE+" = "+targetTile+";", new Object[]{newOnClickAction});
        }

    /**
     * Inlined as quoted text and stored as an integer because of the column's affinity.
     */
    public void UpdateRowHeight(int targetRow, int rowHeight){
        database.execSQL("UPDATE "+TABLE1+" " +
                "SET " +ROWHEIGHT+" = '"+rowHeight+"' WHERE "+ID+" = "+targetRow+";");
        }

    public void UpdateChannelIconHeight(int targetRow, int channelIconHeight){
        database.execSQL("UPDATE "+TABLE1+" " +
                "SET " +CHANNELICONHEIGHT+" = '"+channelIconHeight+"' WHERE "+ID+" = "+targetRow+";");
        }

    /**
     * Writes in its own transaction and logs failures instead of throwing.
     */
    public void UpdateRedditNextKey(int targetRow, String newNextKey){
        try{
            StartTransaction();
            database.execSQL("UPDATE "+TABLE1+" SET "+REDDITNEXTKEY+" = ? WHERE "+ID+" = "+targetRow+";", new Object[]{newNextKey});
            EndTransaction();
        }
        catch(Exception e){Log.d("DXITag","218: "+e); RollbackTransaction();}
        }

    /**
     * The text is read back by getRowSpacing, which falls back to "0,0" only on failure.
     */
    public void UpdateRowSpacing(int targetRow, String newString){
        database.execSQL("UPDATE "+TABLE1+" " +
                "SET " +PADDINGTOPBOTTOM+" = ? " +
                "WHERE "+ID+" = "+targetRow+";", new Object[]{newString});
        }

    /**
     * Read back by getIsRowCentered, which falls back to "Left" only on failure.
     */
    public void UpdateCenterRow(int targetRow, String newString){
        database.execSQL("UPDATE "+TABLE1+" " +
                "SET " +CENTERROW+" = ? " +
                "WHERE "+ID+" = "+targetRow+";", new Object[]{newString});
        }

    public void UpdateHideChannelLogo(int targetRow, int hideChannelLogo){
        database.execSQL("UPDATE "+TABLE1+" " +
                "SET " + HIDECHANNELLOGO + " = '" + hideChannelLogo + "' " +
                "WHERE " + ID + " = " + targetRow + ";");
    }


    /*
    -----------------------------------------------------------------------GET ui scheme CONTENT FROM DATABASE
    */

    public static int getCurrentLoadedProfileID() {
        // Returns the _id of the profile flagged as loaded. With none, simpleQueryForLong throws
        // SQLiteDoneException and 0 is returned, so profile-scoped queries then match ProfileID 0.
        // With several flagged, the first row returned wins.
        try{ return (int) database.compileStatement("SELECT "+ID+" FROM "+TABLE4+" WHERE " +
                    ISLOADED +" = "+1+";").simpleQueryForLong();
            }
        catch(Exception e){
                return 0;
            }
    }

    /**
     * Same query as the static getCurrentlyLoadedProfileName, available through an instance.
     */
    public String getCurrentLoadedProfileName(){
        try{ return database.compileStatement("SELECT "+PROFILENAME+" FROM "+TABLE4+" WHERE " +
                    ISLOADED +" = "+1+";").simpleQueryForString();
            }
        catch(Exception e){
                return "";
            }
    }

    /**
     * An empty string covers both an unknown id and a failed query.
     */
    public String getProfileName(int profileID){
        try{ return database.compileStatement("SELECT "+PROFILENAME+" FROM "+TABLE4+" WHERE " +
                    ID +" = "+profileID+";").simpleQueryForString();
            }
        catch(Exception e){
                return "";
            }
    }

    /**
     * Reads the image string saved in the loaded profile's byteArrayOutputStream column.
     */
    public String getCurrentLoadedProfileImage(){
        try{ return database.compileStatement("SELECT "+IMAGEBYTEARRAY+" FROM "+TABLE4+" WHERE " +
                    ISLOADED +" = "+1+";").simpleQueryForString();
            }
        catch(Exception e){
                return "";
            }
    }

    /**
     * Same column as above, looked up by profile id instead of the loaded flag.
     */
    public String getProfileImage(int profileID){
        try{ return database.compileStatement("SELECT "+IMAGEBYTEARRAY+" FROM "+TABLE4+" WHERE " +
                    ID +" = "+profileID+";").simpleQueryForString();
            }
        catch(Exception e){
                return "";
            }
    }


    /**
     * Returns a '|'-joined list chosen by a key string; rowID serves as a row id for "tbltile"
     * lists and as a tile id for "tbltile_item". When nothing matches, group_concat yields NULL,
     * so the result is null; unknown keys and failures also return null. Example: with key
     * "tbltile", row 7 holding tile 12 at order 2 and tile 15 at order 1 gives "15|12".
     */
    public String getValues(String tableName, int rowID, int optionalIntForTileItemTable_App1_Phone2_Bookmark3){
        try{
            if (tableName.equals("profiles")){
                    // Names of all profiles, without an ORDER BY.
                    return database.compileStatement("SELECT group_concat("+PROFILENAME+",'|') FROM "+TABLE4).simpleQueryForString();
            }

            else if (tableName.equals("profilesIDs")){
                    // Profile ids sorted by case-insensitive name in the subquery before joining.
                    return database.compileStatement("SELECT group_concat("+ID+",'|') FROM (SELECT "+ID+" FROM "+TABLE4+" ORDER BY upper("+PROFILENAME+") ASC)").simpleQueryForString();
            }

            else if (tableName.equals("wallpapersAddedForProfile")){
                    // Wallpaper paths of the current profile, in the order SQLite returns them.
                    return database.compileStatement("SELECT group_concat("+VALUE+",'|') FROM "+TABLE6+" WHERE "+PROFILEID+" = "+getCurrentLoadedProfileID()).simpleQueryForString();
            }

            else if (tableName.equals("redditRows")){
                    return database.compileStatement("SELECT group_concat("+ID+",'|') FROM (SELECT "+ID+" FROM "+TBLROW + " WHERE "+ROWTYPE+" = 'reddit' AND "+PROFILEID+" = "+getCurrentLoadedProfileID()+" ORDER BY "+ROWORDER+" ASC)").simpleQueryForString();
            }

            else if (tableName.equals(TBLROW)){
                    // Every row of the current profile, 'reddit' ones included, sorted by
                    // RowOrder.
                    return database.compileStatement("SELECT group_concat("+ID+",'|') FROM (SELECT "+ID+" FROM "+TBLROW + " WHERE "+PROFILEID+" = "+getCurrentLoadedProfileID()+" ORDER BY "+ROWORDER+" ASC)").simpleQueryForString();
            }

            else if (tableName.equals(TBLTILE)){
                    return database.compileStatement("SELECT group_concat("+ID+",'|') FROM " +
                            "(" +
                            "SELECT "+ID+" FROM "+TBLTILE + " WHERE " +
                            TBLROW +" = "+rowID+" ORDER BY "+TILEORDER+" ASC)").simpleQueryForString();
            }

            else if (tableName.equals("tbltile_withoutWidgets")){
                    // Like the "tbltile" branch, but tiles with a NULL ContentUri are left out.
                    return database.compileStatement("SELECT group_concat("+ID+",'|') FROM " +
                            "(" +
                            "SELECT "+ID+" FROM "+TBLTILE + " " +
                            "WHERE " +
                            TBLROW +" = "+rowID+" AND " +
                            CONTENTURI_FOR_SAVE_TO_ATV_HOME_IMAGES+" IS NOT NULL ORDER BY "+TILEORDER+" ASC)").simpleQueryForString();
            }

            else if (tableName.equals("savedChannelIDs")){
                    // Covers rows of every profile; rows still holding CreateRow's empty string
                    // show up as empty segments, such as "|abc".
                    return database.compileStatement("SELECT group_concat("+CHANNELID+",'|') FROM "+TABLE1).simpleQueryForString();
            }

            else if (tableName.equals("tbltile_item")){
                // 1 selects 'app' items, 2 selects everything except 'app', 3 selects 'bookmark'
                // items, 4 selects 'load profile' items, and any other value selects all items of
                // the tile.
                if (optionalIntForTileItemTable_App1_Phone2_Bookmark3 == 1){
                    return database.compileStatement("SELECT group_concat("+VALUE+",'|') FROM "+TABLE3+" WHERE "+TBLTILE+" = "+rowID+" AND "+PARAM+" = 'app'").simpleQueryForString();
                    }

                else if (optionalIntForTileItemTable_App1_Phone2_Bookmark3 == 2){
                    return database.compileStatement("SELECT group_concat("+VALUE+",'|') FROM "+TABLE3+" WHERE "+TBLTILE+" = "+rowID+" AND "+PARAM+" != 'app'").simpleQueryForString();
                    }

                else if (optionalIntForTileItemTable_App1_Phone2_Bookmark3 == 3){
                    return database.compileStatement("SELECT group_concat("+VALUE+",'|') FROM "+TABLE3+" WHERE "+TBLTILE+" = "+rowID+" AND "+PARAM+" = 'bookmark'").simpleQueryForString();
                    }

                else if (optionalIntForTileItemTable_App1_Phone2_Bookmark3 == 4){
                    return database.compileStatement("SELECT group_concat("+VALUE+",'|') FROM "+TABLE3+" WHERE "+TBLTILE+" = "+rowID+" AND "+PARAM+" = 'load profile'").simpleQueryForString();
                    }

                else { return database.compileStatement("SELECT group_concat("+VALUE+",'|') FROM "+TABLE3+" WHERE "+TBLTILE+" = "+rowID).simpleQueryForString();
                    }
                }

            else { return null; }

            }
        catch(Exception e){ Log.d("DXITag","getValues EXCEPTION E "+ e);
                return null;}


        }

    /**
     * No catch: an unknown rowID throws SQLiteDoneException, which deleteRow relies on to roll
     * back and which getRowName catches.
     */
    public int getTileIdForRow(int rowID){
            return (int) database.compileStatement("SELECT "+TBLTILE+" FROM "+TABLE1+" WHERE " +
                    ID +" = "+rowID+";").simpleQueryForLong();
            }

    /**
     * Throws for an unknown tile; returns -1 for a header tile.
     */
    public int getRowForTileId(int tileID){
        return (int) database.compileStatement("SELECT "+TBLROW+" FROM "+TABLE2+" WHERE " +
                ID +" = "+tileID+";").simpleQueryForLong();
        }

    /**
     * Throws for an unknown tile rather than returning a default.
     */
    public int getTileOrder(int tileID){
        return (int) database.compileStatement("SELECT "+TILEORDER+" FROM "+TABLE2+" WHERE " +
                ID +" = "+tileID+";").simpleQueryForLong();
        }

    /**
     * No catch here either, so an unknown tile throws to the caller.
     */
    public int getRequirePIN(int tileID){
        return (int) database.compileStatement("SELECT "+REQUIREPIN+" FROM "+TABLE2+" WHERE " +
                ID +" = "+tileID+";").simpleQueryForLong();
        }

    /**
     * The row's name is stored on its header tile, so this takes two lookups; an unknown row gives
     * an empty string.
     */
    public String getRowName(int rowID){
        try{ return database.compileStatement("SELECT "+NAME+" FROM "+TABLE2+" WHERE " +
                    ID +" = "+ getTileIdForRow(rowID) +";").simpleQueryForString();
        }
        catch(Exception e){
                return "";
            }
    }

    public int getRowHeight(int rowID){
        try{ return (int) database.compileStatement("SELECT "+ROWHEIGHT+" FROM "+TABLE1+" WHERE " +
                ID + " = "+rowID+";").simpleQueryForLong();
        }
        catch(Exception e){
            // The 250 fallback applies only to a failed query or a missing row; a stored NULL
            // reads as 0.
            return 250;
        }
    }

    public int getChannelIconHeight(int rowID){
            try{ return (int) database.compileStatement("SELECT "+CHANNELICONHEIGHT+" FROM "+TABLE1+" WHERE " +
                    ID + " = "+rowID+";").simpleQueryForLong();
            }
            catch(Exception e){
                // On failure this falls back to the row height, which itself falls back to 250.
                return getRowHeight(rowID);
            }
    }

    public String getRowSpacing(int rowID){
        try{ return database.compileStatement("SELECT " + PADDINGTOPBOTTOM + " FROM "+TABLE1+" WHERE " +
                ID +" = "+rowID+";").simpleQueryForString();
        }
        catch(Exception e){
            // Returned only on failure; a stored NULL comes back as null.
            return "0,0";
            }
    }

    public String getIsRowCentered(int rowID){
        try{ return database.compileStatement("SELECT " + CENTERROW + " FROM "+TABLE1+" WHERE " +
                ID +" = "+rowID+";").simpleQueryForString();
            }
        catch(Exception e){
            return "Left";
            }
    }

    public String getRowType(int rowID){
        try{ return database.compileStatement("SELECT " +
                ROWTYPE + " FROM "+TABLE1+" WHERE " +
                ID +" = "+rowID+";").simpleQueryForString();
        }
        catch(Exception e){
                return "";
            }
    }

    public String getSubredditname(int rowID){
        try{ return database.compileStatement("SELECT " +
                SUBREDDITNAME + " FROM "+TABLE1+" WHERE " +
                ID +" = "+rowID+";").simpleQueryForString();
        }
        catch(Exception e){
                return "";
            }
    }

    public String getRedditNoOfResults(int rowID){
        try{ return database.compileStatement("SELECT " +
                REDDITNOOFRESULTS + " FROM "+TABLE1+" WHERE " +
                ID +" = "+rowID+";").simpleQueryForString();
            }
        catch(Exception e){
            // Default result count used when the row cannot be read.
            return "10";
            }
    }

    public String getRedditOrderBy(int rowID){
        try{ return database.compileStatement("SELECT " +
                REDDITORDERBY+ " FROM "+TABLE1+" WHERE " +
                ID +" = "+rowID+";").simpleQueryForString();
            }
        catch(Exception e){
                return "HOT";
            }
    }

    public String getRedditNextKey(int rowID){
        try{ return database.compileStatement("SELECT " +
                REDDITNEXTKEY+ " FROM "+TABLE1+" WHERE " +
                ID +" = "+rowID+";").simpleQueryForString();
        }
        catch(Exception e){
                // Null is returned both on failure and when no key has been stored yet.
                return null;
            }
    }

    /**
     * Reads HideChannelLogo for the row, which is 0 on failure.
     */
    public int getIsChannelLogoHidden1__OR__EntireRow2__OR__hideImage3__OR__hideName4(int rowID){
        try{ return (int) database.compileStatement("SELECT " +
                HIDECHANNELLOGO + " FROM "+TABLE1+" WHERE " +
                ID +" = "+rowID+";").simpleQueryForLong();
        }
        catch(Exception e){
                return 0;
            }
    }

    public int getLongestChannelName(){
        try {
            // Length of the longest name among the current profile's header tiles, which are the
            // tblrow = -1 tiles referenced from its rows. Names "News" and "Movies" give 6; no
            // rows give 0.
            return (int) database.compileStatement("SELECT LENGTH(" +
                    NAME+") FROM "+TABLE2 +
                    " WHERE "+
                    TBLROW+" = -1 "+
                    " AND "+ID+" IN " +
                    "("+
                    "SELECT "+TBLTILE+" FROM "+TBLROW+" WHERE "+PROFILEID+" = "+getCurrentLoadedProfileID() +
                    ")"+
                    " ORDER BY LENGTH("+NAME+") DESC LIMIT 1;")
                    .simpleQueryForLong();
            }
        catch(Exception e){
            return 0;
        }
    }

    public int getBiggestChannelIconSizeHeight(){
        try {
            // With no rows, MAX is NULL and reads as 0; the 220 fallback applies only when the
            // query throws.
            return (int) database.compileStatement("SELECT MAX("+CHANNELICONHEIGHT+") FROM "+TBLROW+" WHERE "+PROFILEID+" = "+getCurrentLoadedProfileID()+";")
                    .simpleQueryForLong();
        }
        catch(Exception e){
            return 220;
        }
    }

    public String getChannelID(int rowID){
        try{ return database.compileStatement("SELECT " + CHANNELID + " FROM " +
                TABLE1 +" WHERE " + ID + " = " + rowID + ";").simpleQueryForString();
            }
        catch(Exception e){
                return "";
            }
    }

    public String getTileName(int tileID){
        try{ return database.compileStatement("SELECT " + NAME + " FROM " +
                TABLE2 +" WHERE " + ID + " = " + tileID + ";").simpleQueryForString();
            }
        catch(Exception e){
                return "";
            }
    }

    public String getImageType(int tileID){
        try{
            return database.compileStatement("SELECT " + IMAGETYPE +
                    " FROM "+TABLE2+" WHERE " + ID + " = "+tileID+";").simpleQueryForString();
            }
        catch(Exception e){
                return "";
                }
    }

    /**
     * Reverse lookup on a tile's items: returns the param of the first item whose value equals the
     * argument, or an empty string if none matches.
     */
    public String getParamType(int tileID, String param){
        try{
            SQLiteStatement statement = database.compileStatement("SELECT " + PARAM +
                    " FROM "+TABLE3+" WHERE " +
                    TBLTILE+" = "+tileID+" " +
                    "AND "+VALUE+" = ?;");
            statement.bindString(1, param);
            return statement.simpleQueryForString();
        }catch(Exception e){
            return "";
            }
    }

    /**
     * Per-profile lookup; when duplicate rows exist, the first one returned wins.
     */
    public String getParamValue(String param){
        try{ SQLiteStatement statement = database.compileStatement("SELECT " + VALUE +
                " FROM "+TABLE5+" WHERE " +
                PARAM+" = ? AND "+PROFILEID+" = "+getCurrentLoadedProfileID()+";");
            statement.bindString(1, param);
            return statement.simpleQueryForString();
        }catch(Exception e){ return "";
            }
    }

    /**
     * Ignores ProfileID and returns the first matching value from any profile.
     */
    public String getSharedParamValue(String param){
        try{ SQLiteStatement statement = database.compileStatement("SELECT " + VALUE +
                " FROM "+TABLE5+" WHERE " +
                PARAM+" = ? LIMIT 1;");
            statement.bindString(1, param);
            return statement.simpleQueryForString();
        }catch(Exception e){ return "";
            }
    }

    /**
     * The text value is read as a number: "12" gives 12, while text that is not numeric or a
     * missing row gives 0.
     */
    public int getParamValueInt(String param){
        try{ SQLiteStatement statement = database.compileStatement("SELECT " + VALUE +
                " FROM "+TABLE5+" WHERE " +
                PARAM+" = ? AND "+PROFILEID+" = "+getCurrentLoadedProfileID()+";");
            statement.bindString(1, param);
            return (int) statement.simpleQueryForLong();
        }catch(Exception e){ return 0;
            }
    }

    /**
     * Upsert: if the current profile has a row for the param, its value is updated; otherwise a
     * blank row is inserted through addParamToDB, which nests its own transaction, and then
     * updated. Both paths commit together in the outer transaction.
     */
    public void updateParamValue(String param, String newValue){
        try {
            StartTransaction();
            Cursor cursor = database.rawQuery("SELECT * FROM  "+TABLE5+" WHERE "+PARAM +" = ?  AND "+ PROFILEID + " = "+getCurrentLoadedProfileID()+";", new String[]{param});
            if (cursor.moveToFirst()) {//cursor moved to first element and so there is a result
                database.execSQL("UPDATE "+TABLE5+" SET "+ VALUE + " = ?  WHERE " + PARAM + " = ?  AND "+ PROFILEID + " = "+getCurrentLoadedProfileID()+";", new Object[]{newValue, param});
            }
            else {//cursor is empty and need to add value to database
                addParamToDB(param, "");
                database.execSQL("UPDATE "+TABLE5+" SET "+ VALUE + " = ?  WHERE " + PARAM + " = ?  AND "+ PROFILEID + " = "+getCurrentLoadedProfileID()+";", new Object[]{newValue, param});
            }
            cursor.close();
            EndTransaction();
        }catch(Exception e){Log.d("DXITag","230: "+e); RollbackTransaction();}
        }

    /**
     * Holds the image path, or the widget source when the tile is a widget.
     */
    public String getImageOrWidgetSrc(int tileID){
        try{ return database.compileStatement("SELECT " + IMAGESRC +
                " FROM " + TABLE2+" WHERE " +
                ID + " = "+tileID+";").simpleQueryForString();
            }
        catch(Exception e){
                return "";
            }
    }

    public String getImageResourceID(int tileID){
        try{
            return database.compileStatement("SELECT " + IMAGERESOURCEID +
                    " FROM " + TABLE2+" WHERE " +
                    ID + " = "+tileID+";").simpleQueryForString();
            }
        catch(Exception e){
                return "";
                }
    }

    public String getImageResourceName(int tileID){
        try{
            return database.compileStatement("SELECT " + IMAGERESOURCENAME +
                    " FROM " + TABLE2+" WHERE " +
                    ID + " = "+tileID+";").simpleQueryForString();
            }
        catch(Exception e){
                return "";
                }
    }

    public String getPaddingLeftRight(int tileID){
        try{
            return database.compileStatement("SELECT " + PADDINGLEFTRIGHT +
                    " FROM " + TABLE2+" WHERE " +
                    ID + " = "+tileID+";").simpleQueryForString();
        }
        catch(Exception e){
            // Unlike its neighbours, this getter returns null instead of an empty string on
            // failure.
            return null;
        }
    }

    public int getCustomColor(int tileID){
        try{ return (int) database.compileStatement("SELECT " + CUSTOMCOLOR +
                " FROM " + TABLE2+" WHERE " +
                ID + " = "+tileID+";").simpleQueryForLong();
            }
        catch(Exception e){
                return 0;
                }
    }

    public int getShowTileName(int tileID){
        try{ return (int) database.compileStatement("SELECT " + SHOWTILENAME +
                    " FROM " + TABLE2+" WHERE " +
                    ID + " = "+tileID+";").simpleQueryForLong();
            }
        catch(Exception e){
                return 0;
                }
    }

    public String getTileDimensions(int tileID){
        try{
            return database.compileStatement("SELECT " + DIMENSIONS +
                    " FROM " + TABLE2+" WHERE " +
                    ID + " = "+tileID+";").simpleQueryForString();
            }
        catch(Exception e){
                return "";
                }
    }

    public String getRowWallpaper(int rowID){
        try{ return database.compileStatement("SELECT " + CUSTOMWALLPAPER +
                " FROM "+TABLE1+" WHERE " +
                ID +" = "+rowID+";").simpleQueryForString();
            }
        catch(Exception e){
                return "";
            }
    }

    public String getFont(int tileID){
        try{ return database.compileStatement("SELECT " + FONT + " FROM " + TABLE2+
                " WHERE " + ID + " = " + tileID+";").simpleQueryForString();
            }
        catch(Exception e){
                return "";
            }
    }

    public String getFontSize(int tileID){
        try{ return database.compileStatement("SELECT " + FONTSIZE + " FROM " + TABLE2+
                " WHERE " + ID + " = " + tileID+";").simpleQueryForString();
            }
        catch(Exception e){
                return "";
            }
    }

    public String getWidgetMinimumDimensions(int tileID){
        try{ return database.compileStatement("SELECT " + WIDGETMINIMUMDIMENSIONS + " FROM " + TABLE2+
                " WHERE " + ID + " = " + tileID+";").simpleQueryForString();
        }
        catch(Exception e){
            return "";
            }
    }

    public String getTextColor(int tileID){
        try{ return database.compileStatement("SELECT " + FONTCOLOR +
                " FROM "+TABLE2+" WHERE " +
                ID +" = "+tileID+";").simpleQueryForString(); }
            catch(Exception e){
                return ""; }
    }

    public String getCustomWallpaper(int tileID){
        try{ return database.compileStatement("SELECT " + CUSTOMWALLPAPER +
                " FROM "+TABLE2+" WHERE " +
                ID +" = "+tileID+";").simpleQueryForString();
            }
            catch(Exception e){
                return "";
            }
    }

    /**
     * Moves items staged under tile -1 onto the newly created tile. The quoted '-1' matches stored
     * -1 through INTEGER affinity.
     */
    public void updateTempTilesToNewTileID(int newTileID){
        try{
            StartTransaction();
            database.execSQL("UPDATE "+TABLE3+" " +
                    "SET "+TBLTILE+" = '"+newTileID+"' " +
                    " WHERE "+TBLTILE+" = '-1';");
            EndTransaction();
        }catch(Exception e){Log.d("DXITag","230: "+e); RollbackTransaction();}
    }

    /**
     * Discards items staged under tile -1 that were never attached to a tile.
     */
    public void clearAnyTempTiles(){
        try{
            StartTransaction();
            database.execSQL("DELETE FROM "+TABLE3+" WHERE "+TBLTILE+" = '-1'");
            EndTransaction();
        }catch(Exception e){Log.d("DXITag","231: "+e); RollbackTransaction();}
        }

    /**
     * Returns [TileOrder, _id] of the nearest tile on the row with a smaller ("left") or larger
     * (any other string) TileOrder. Example: orders 1, 3 and 4 with the tile at 3 give the tile at
     * 1 for "left" and the tile at 4 otherwise. At either end of the row the query finds nothing,
     * throws, and null is returned.
     */
    public ArrayList<String> getNeighbouringTileValues(int tileID, int rowID, String leftOrRightString){
        try{ArrayList<String> getNeightbourTileInfo = new ArrayList<>();
            if (leftOrRightString.equals("left")){
                String leftTileOrder = database.compileStatement("SELECT "+TILEORDER+" FROM "+TABLE2+" WHERE "+TBLROW+" = "+rowID+" AND "+TILEORDER+
                        "< "+getCurrentTileOrderValueForTile(tileID)+" ORDER BY "+TILEORDER+" DESC LIMIT 1;").simpleQueryForString();
                String leftTileID = database.compileStatement("SELECT "+ID+" FROM "+TABLE2+" WHERE "+TBLROW+" = "+rowID+" AND "+TILEORDER+
                        " < "+getCurrentTileOrderValueForTile(tileID)+" ORDER BY "+TILEORDER+" DESC LIMIT 1;").simpleQueryForString();
                getNeightbourTileInfo.add(leftTileOrder);
                getNeightbourTileInfo.add(leftTileID);
                }
              else {
                String rightTileOrder = database.compileStatement("SELECT "+TILEORDER + " FROM "+TABLE2+" WHERE "+TBLROW+" = "+rowID+" AND "+TILEORDER+
                        " > "+getCurrentTileOrderValueForTile(tileID)+" ORDER BY "+TILEORDER+" ASC LIMIT 1;").simpleQueryForString();
                String rightTileID = database.compileStatement("SELECT "+ID + " FROM "+TABLE2+" WHERE "+TBLROW+" = "+rowID+" AND "+TILEORDER+
                        " > "+getCurrentTileOrderValueForTile(tileID)+" ORDER BY "+TILEORDER+" ASC LIMIT 1;").simpleQueryForString();
                getNeightbourTileInfo.add(rightTileOrder);
                getNeightbourTileInfo.add(rightTileID);
                }
            return getNeightbourTileInfo;
            }
        catch(Exception e){ return null; }
    }

    /**
     * Throws for an unknown tile; getNeighbouringTileValues catches this and returns null.
     */
    public int getCurrentTileOrderValueForTile(int originalTileID){
        return (int) database.compileStatement("SELECT " + TILEORDER + " FROM "+ TABLE2 +" WHERE "+ID+" = "+originalTileID+";").simpleQueryForLong();
        }

    /**
     * Swaps the TileOrder of two tiles in one transaction. Example: tile A at 3 and its left
     * neighbour B at 1, called as (A, B, 1), leaves B at 3 and A at 1.
     */
    public void UpdateTilePosition(int originalTileID, int tileIDToSwapPosition, int newTileOrder){

        StartTransaction();
        // The original tile's order is read before it is overwritten by the next statement. The
        // caller passes the swap partner's old order as newTileOrder, which completes the
        // swap.
        database.execSQL("UPDATE "+TABLE2+" SET "+TILEORDER+" = '"+getTileOrder(originalTileID)+"' WHERE "+ID+" = "+tileIDToSwapPosition+";");

        database.execSQL("UPDATE "+TABLE2+" SET "+TILEORDER+" = '"+newTileOrder+"' WHERE "+ID+" = "+originalTileID+";");
        EndTransaction();
        }

    /**
     * Same [RowOrder, _id] result as the tile version, limited to the current profile's
     * non-'reddit' rows; "up" looks at smaller RowOrder, and any other string looks at larger. At
     * either end it returns null.
     */
    public ArrayList<String> getNeighbouringRowValuesWithoutReddit(int rowID, String directionToLookString){
        try{
            ArrayList<String> getNeightbourRow = new ArrayList<>();
            if (directionToLookString.equals("up")){
                String upRowOrder = database.compileStatement("SELECT "+ROWORDER+" FROM "+TABLE1+" WHERE "+ROWTYPE+" != 'reddit' AND "+ROWORDER+" < "+getCurrentRowOrderValueForRow(rowID) +" " +
                        "AND "+PROFILEID+" = "+getCurrentLoadedProfileID()+" " +
                        "ORDER BY "+ROWORDER+" DESC LIMIT 1;").simpleQueryForString();
                String upRowID = database.compileStatement("SELECT _id FROM "+TABLE1+" WHERE "+ROWTYPE+" != 'reddit' AND "+ROWORDER+" < "+getCurrentRowOrderValueForRow(rowID) +" " +
                        "AND "+PROFILEID+" = "+getCurrentLoadedProfileID()+" ORDER BY "+ROWORDER+" DESC LIMIT 1;").simpleQueryForString();
                getNeightbourRow.add(upRowOrder);
                getNeightbourRow.add(upRowID);
                }
                else{
                String downRowOrder = database.compileStatement("SELECT "+ROWORDER+" FROM "+TABLE1+" WHERE "+ROWTYPE+" != 'reddit' AND "+ROWORDER+" > "+getCurrentRowOrderValueForRow(rowID)+" " +
                        "AND "+PROFILEID+" = "+getCurrentLoadedProfileID()+" " +
                        "ORDER BY "+ROWORDER+" ASC LIMIT 1;").simpleQueryForString();
                String downRowID = database.compileStatement("SELECT _id FROM "+TABLE1+" WHERE "+ROWTYPE+" != 'reddit' AND "+ROWORDER+" > "+getCurrentRowOrderValueForRow(rowID)+" " +
                        "AND "+PROFILEID+" = "+getCurrentLoadedProfileID()+" " +
                        "ORDER BY "+ROWORDER+" ASC LIMIT 1;").simpleQueryForString();
                getNeightbourRow.add(downRowOrder);
                getNeightbourRow.add(downRowID);
                }
            return getNeightbourRow;
            }
        catch(Exception e){
            Log.d("DXITag"," getNeighbouringRowValuesWithoutReddit "+ e);
            return null;
            }
        }

    /**
     * Same as the method above, but 'reddit' rows count as neighbours too.
     */
    public ArrayList<String> getNeighbouringRowValuesWithReddit(int rowID, String directionToLookString){
        try{
            ArrayList<String> getNeightbourRow = new ArrayList<>();
            if (directionToLookString.equals("up")){
                String upRowOrder = database.compileStatement("SELECT "+ROWORDER+" FROM "+TABLE1+" WHERE "+ROWORDER+" < "+getCurrentRowOrderValueForRow(rowID)+" " +
                        "AND "+PROFILEID+" = "+getCurrentLoadedProfileID()+" ORDER BY "+ROWORDER+" DESC LIMIT 1;").simpleQueryForString();
                String upRowID = database.compileStatement("SELECT _id FROM "+TABLE1+" WHERE "+ROWORDER+" < "+getCurrentRowOrderValueForRow(rowID)+" " +
                        "AND "+PROFILEID+" = "+getCurrentLoadedProfileID()+" ORDER BY "+ROWORDER+" DESC LIMIT 1;").simpleQueryForString();
                getNeightbourRow.add(upRowOrder);
                getNeightbourRow.add(upRowID);
                }
                else{
                String downRowOrder = database.compileStatement("SELECT "+ROWORDER+" FROM "+TABLE1+" WHERE "+ROWORDER+" > "+getCurrentRowOrderValueForRow(rowID)+" " +
                        "AND "+PROFILEID+" = "+getCurrentLoadedProfileID()+" ORDER BY "+ROWORDER+" ASC LIMIT 1;").simpleQueryForString();
                String downRowID = database.compileStatement("SELECT _id FROM "+TABLE1+" WHERE "+ROWORDER+" > "+getCurrentRowOrderValueForRow(rowID)+" " +
                        "AND "+PROFILEID+" = "+getCurrentLoadedProfileID()+" ORDER BY "+ROWORDER+" ASC LIMIT 1;").simpleQueryForString();
                getNeightbourRow.add(downRowOrder);
                getNeightbourRow.add(downRowID);
                }
            return getNeightbourRow;
            }
        catch(Exception e){
            Log.d("DXITag"," getNeighbouringRowValuesWithoutReddit "+ e);
            return null;
            }
        }

    /**
     * No catch: an unknown row throws, which the neighbour methods turn into null.
     */
    public int getCurrentRowOrderValueForRow (int originalRowID){
        return (int) database.compileStatement("SELECT "+ROWORDER+" FROM "+TABLE1+" WHERE "+ID+" = "+originalRowID+";").simpleQueryForLong();
    }

    /**
     * Moves a tile to another row and appends it at the end. The order is computed after tblrow
     * changes, so the moved tile's old order counts: with the new row at 1 and 2 and the tile at
     * 5, MAX becomes 5 and the tile gets 6.
     */
    public void UpdateTileRow(int tileID, int newRowID){
        StartTransaction();
        database.execSQL("UPDATE "+TABLE2+" SET "+TBLROW+" = '"+newRowID+"' WHERE "+ID+" = "+tileID+";");
        database.execSQL("UPDATE "+TABLE2+" SET "+TILEORDER+" = '"+getHighestRowOrderValuePLUS1(2,newRowID)+"' WHERE "+ID+" = "+tileID+";");
        EndTransaction();
        }

    /**
     * Both orders are read before either update, so the swap is exact: rows at 2 and 5 end at 5
     * and 2.
     */
    public void UpdateRowPosition(int originalRowID, int rowIDToSwapPosition){
        StartTransaction();
        int originalRow_currentRowOrderValue = getCurrentRowOrderValueForRow(originalRowID);
        int rowIDToSwapPosition_currentRowOrderValue = getCurrentRowOrderValueForRow(rowIDToSwapPosition);
        database.execSQL("UPDATE "+TABLE1+" SET "+ROWORDER+" = '"+originalRow_currentRowOrderValue+"' WHERE "+ID+" = "+rowIDToSwapPosition+";");
        database.execSQL("UPDATE "+TABLE1+" SET "+ROWORDER+" = '"+rowIDToSwapPosition_currentRowOrderValue+"' WHERE "+ID+" = "+originalRowID+";");
        EndTransaction();
        }

    /**
     * The channel id is bound as a parameter and written in its own transaction.
     */
    public void UpdateChannelID(int rowID, String newChannelID){
        try{
            StartTransaction();
            database.execSQL("UPDATE "+TABLE1+" SET "+CHANNELID+
                    " = ? WHERE " + ID +" = " + rowID + ";", new Object[]{newChannelID});
            EndTransaction();
        }catch(Exception e){Log.d("DXITag","232: "+e); RollbackTransaction();}
        }


    /**
     * Static insert of one item on a tile. A targetTile of -1 stages the item for
     * updateTempTilesToNewTileID or clearAnyTempTiles.
     */
    public static void addAppActionToTile__OR__addParamToDB(int targetTile, String param, String appPackageString, String value2String){
        try{
            StartTransaction();

            ContentValues values = new ContentValues();
            values.put(TBLTILE, targetTile);
            values.put(PARAM, param);
            values.put(VALUE, appPackageString);
            values.put(VALUE2, value2String);
            database.insert(TABLE3, null, values);
            EndTransaction();}
        catch (Exception e){Log.d("DXITag","233: "+e); RollbackTransaction();}
        }

    /**
     * Always inserts without checking for an existing row; updateParamValue checks first, and with
     * duplicates getParamValue returns the first match.
     */
    public void addParamToDB(String param, String value){
        try {
            StartTransaction();
                ContentValues values = new ContentValues();
                values.put(PARAM, param);
                values.put(VALUE, value);
                values.put(PROFILEID, getCurrentLoadedProfileID());
                database.insert(TABLE5, null, values);
                EndTransaction();
            }
        catch (Exception e){Log.d("DXITag","233: "+e); RollbackTransaction();}
        }

    /**
     * Deletes every item matching all three values, so duplicates are removed together.
     */
    public void removeAppFromTile(int targetTile, String param, String appPackageString){
        try{
            StartTransaction();
            database.execSQL("DELETE FROM "+TABLE3+" WHERE "+TBLTILE+" = "+targetTile+" AND "+PARAM+" = ? AND "+VALUE+" = ?;", new Object[]{param, appPackageString});
            EndTransaction();
        }
        catch (Exception e){ Log.d("DXITag","234: "+e); RollbackTransaction();}
    }



    /**
     * Replaces the whole database with the given file: flushes the WAL, deletes the current file
     * and its -shm and -wal companions, copies the source into place, reopens, records the file
     * name as a parameter, and restarts the app. An IOException from the copy propagates after the
     * old files are already deleted.
     */
    public void importDatabase(String inFileName,
                               Context context,
                               SharedPreference profileState,SQLDatabase dbInstance) throws IOException{
            /*
              Copy the database from a given source to the standard location
            */
            File sourceFile = new File(inFileName);
            String importedFileName = sourceFile.getName();
            if(sourceFile.exists()){

                // Flushes pending WAL pages into the main file before the files are removed.
                saveDBCheckpoint();
                File deleteCurrentDB = context.getDatabasePath(DATABASE_NAME);
                if (deleteCurrentDB.exists()){
                    deleteCurrentDB.delete();}

                // The -shm and -wal files belong to the old file and are removed along with it.
                File deleteCurrentDB_SHM = new File(context.getDatabasePath(DATABASE_NAME) + "-shm"); if (deleteCurrentDB_SHM.exists()){deleteCurrentDB_SHM.delete();}
                File deleteCurrentDB_WAL = new File(context.getDatabasePath(DATABASE_NAME) + "-wal"); if (deleteCurrentDB_WAL.exists()){deleteCurrentDB_WAL.delete();}

                DatabaseOpenHelper open_helper = new DatabaseOpenHelper(context);
                open_helper.close();

                File destDBFile = context.getDatabasePath(DATABASE_NAME);
                FileInputStream fileInputStream = new FileInputStream(sourceFile);
                FileOutputStream fileOutputStream = new FileOutputStream(destDBFile);
                // Byte-for-byte copy into the platform's database path for DATABASE_NAME.
                FileUtil.copyFile(fileInputStream, fileOutputStream);
                // Opening once runs SQLiteOpenHelper's version check against the copied file
                // before the connection is kept.
                open_helper.getWritableDatabase().close();
                // Replaces the shared static connection, so every later call reads the imported
                // data.
                database = open_helper.getWritableDatabase();
                saveDBCheckpoint();
                // Stored under param "ProfileName" for the profile loaded in the imported file;
                // for example, "/sdcard/Kids.slc3" is stored as "Kids".
                updateParamValue(PROFILENAME, importedFileName.replace(".slc3",""));
                saveDBCheckpoint();

                // Restarting reloads the UI from the imported data.
                HomeActivityHelper.restartApplication(context);
                }
            else{
                // The existing database is left untouched when the source file is missing.
                Toast.makeText(context, "Profile file cannot be found", Toast.LENGTH_LONG).show();
                }
        }
    public String getDBPath(Context context){
            // Full path of the live database file, as used by importDatabase.
            return context.getDatabasePath(DATABASE_NAME).toString();
        }

    public String getDatabaseName(){
            return DATABASE_NAME;
        }

    /**
     * Any exception, including the one thrown below for a blocked checkpoint, ends in the empty
     * catch, so the method returns normally either way.
     */
    public void saveDBCheckpoint(){
        // WAL checkpoint in truncate mode: pending write-ahead-log pages are copied into the main
        // file and the -wal file is cut to zero length. Column 0 of the single result row is the
        // busy flag, and 1 means the checkpoint could not finish. The cursor closes on leaving.
        try (Cursor cursor = database.rawQuery("pragma wal_checkpoint(truncate)", null)) {
            if (cursor.moveToFirst() && cursor.getInt(0) == 1) {
                throw new RuntimeException("Checkpoint was blocked from completing");
                }
            }
        catch(Exception e){}
        }

    /**
     * Empties rows, tiles, items, profiles and params in one transaction; tbl_wallpapers and
     * tbl_other keep their rows. Afterwards no profile is loaded, so getCurrentLoadedProfileID
     * returns 0.
     */
    public void clearDatabseCompletely(){
        StartTransaction();
        database.execSQL("DELETE FROM "+TBLROW);
        database.execSQL("DELETE FROM "+TBLTILE);
        database.execSQL("DELETE FROM "+TABLE3);
        database.execSQL("DELETE FROM "+TABLE4);
        database.execSQL("DELETE FROM "+TABLE5);
        EndTransaction();
        }

    }
