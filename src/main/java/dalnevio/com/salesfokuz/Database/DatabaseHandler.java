package dalnevio.com.salesfokuz.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dalnevio.com.salesfokuz.utils.LogUtils;

/**
 * Local SQLite store for tracked locations, meeting alarms, contacts, products, projects, lead
 * sources and lead sub-sources. Every table has its own INTEGER PRIMARY KEY "id"; ids coming from
 * outside are kept in separate TEXT columns.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 11;
    // Database Name
    private static final String DATABASE_NAME = "trackerdatabase";
    // Table names
    private static final String TABLE_LOCATIONS = "locationtracker";
    private static final String TABLE_MEETINGS_ALARM = "meetingalarm";
    private static final String TABLE_CONTACTS = "contacts";
    private static final String TABLE_PRODUCTS = "products";
    private static final String TABLE_PROJECTS = "projects";
    private static final String TABLE_LEAD_SOURCE = "leadsource";
    private static final String TABLE_LEAD_SOURCE_SUB = "leadsource_subsource";

    // Column names
    private static final String KEY_ID = "id";
    /**
     * Holds an external id as TEXT in contacts and projects. It is separate from the INTEGER
     * PRIMARY KEY "id", which SQLite assigns on insert.
     */
    private static final String KEY_ID1 = "_id";
    private static final String KEY_LONG = "longitude";
    private static final String KEY_LAT = "latitude";
    private static final String KEY_BATT = "battery";
    private static final String KEY_DATE_TIME = "date_time";
    /**
     * Stored as TEXT, so whatever the Location object carries is saved and returned unchanged.
     */
    private static final String KEY_MOCK_LOCATION_FLAG = "mock_location_flag";

    private static final String KEY_ORG = "organisation";
    private static final String KEY_DESIGN = "designation";
    private static final String KEY_CONTACT = "contact_person";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PHONE = "phone";

    private static final String KEY_MEETING_ID = "meeting_id";
    private static final String KEY_EVENT_ID = "event_id";
    private static final String KEY_MEETING_NAME = "meeting_name";
    private static final String KEY_ALARM = "isalarm";

    private static final String KEY_PRO_ID = "product_id";
    private static final String KEY_PRO_NAME = "product_name";
    private static final String KEY_PROJECT="project";

    /**
     * Shared by the lead source and lead sub-source tables, so one constant names the id column in
     * both.
     */
    private static final String KEY_LEADSOURCE_ID = "leadsource_id";
    private static final String KEY_LEADSOURCE_NAME = "leadsource_name";
    /**
     * The status columns are INTEGER. The queries below compare them with the literal '1'; INTEGER
     * column affinity makes that match rows holding 1.
     */
    private static final String KEY_LEADSOURCE_STATUS = "leadsource_status";
    private static final String KEY_LEADSOURCE_SUB_STATUS = "leadsource_sub_status";


    /**
     * Despite its name, this creates the location table. onCreate refers to each statement by
     * constant, so keep the constant names in step with the table they create.
     */
    private static final String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_LOCATIONS + "("
            + KEY_ID + " INTEGER PRIMARY KEY," + KEY_LONG + " TEXT,"
            + KEY_LAT + " TEXT," + KEY_BATT + " INTEGER," + KEY_DATE_TIME + " TEXT,"
            + KEY_MOCK_LOCATION_FLAG + " TEXT"
            + ")";

    /**
     * Creates the contacts table.
     */
    private static final String CREATE_CONTACTS_TABLE2 = "CREATE TABLE " + TABLE_CONTACTS + "("
            + KEY_ID + " INTEGER PRIMARY KEY," + KEY_ID1 + " TEXT,"
            + KEY_CONTACT + " TEXT," + KEY_ORG + " TEXT," + KEY_DESIGN + " TEXT,"
            + KEY_EMAIL + " TEXT," + KEY_PHONE + " TEXT"
            + ")";

    private static final String CREATE_ALARM_TABLE = "CREATE TABLE " + TABLE_MEETINGS_ALARM + "("
            + KEY_ID + " INTEGER PRIMARY KEY," + KEY_MEETING_ID + " TEXT," + KEY_EVENT_ID + " TEXT,"
            + KEY_MEETING_NAME + " TEXT," + KEY_ALARM + " TEXT"
            + ")";

    private static final String CREATE_PRODUCTS_TABLE = "CREATE TABLE " + TABLE_PRODUCTS + "("
            + KEY_ID + " INTEGER PRIMARY KEY," + KEY_PRO_ID + " TEXT," + KEY_PRO_NAME + " TEXT"
            + ")";

    private static final String CREATE_LEAD_SOURCE_TABLE = "CREATE TABLE " + TABLE_LEAD_SOURCE + "("
            + KEY_ID + " INTEGER PRIMARY KEY," + KEY_LEADSOURCE_ID + " TEXT," + KEY_LEADSOURCE_NAME + " TEXT,"
            + KEY_LEADSOURCE_STATUS + " INTEGER"
            + ")";

    private static final String CREATE_LEAD_SOURCE_SUB_TABLE = "CREATE TABLE " + TABLE_LEAD_SOURCE_SUB + "("
            + KEY_ID + " INTEGER PRIMARY KEY," + KEY_LEADSOURCE_ID + " TEXT," + KEY_LEADSOURCE_NAME + " TEXT,"
            + KEY_LEADSOURCE_SUB_STATUS + " INTEGER"
            + ")";

    /**
     * Creates the projects table.
     */
    private static final String CREATE_CONTACTS_PROJECT = "CREATE TABLE " + TABLE_PROJECTS + "("
            + KEY_ID + " INTEGER PRIMARY KEY," + KEY_ID1 + " TEXT," + KEY_PROJECT + " TEXT"
            + ")";

    public DatabaseHandler(Context context) {
        // A null cursor factory gives the default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs only when the database file does not yet exist, or again from onUpgrade after all
        // tables are dropped. Any new table has to be added here and dropped in onUpgrade, or an
        // upgrade fails on an existing table.
        db.execSQL(CREATE_CONTACTS_TABLE);
        db.execSQL(CREATE_ALARM_TABLE);
        db.execSQL(CREATE_CONTACTS_TABLE2);
        db.execSQL(CREATE_PRODUCTS_TABLE);
        db.execSQL(CREATE_LEAD_SOURCE_TABLE);
        db.execSQL(CREATE_LEAD_SOURCE_SUB_TABLE);
        db.execSQL(CREATE_CONTACTS_PROJECT);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATIONS);
        // Every table is dropped, whatever oldVersion and newVersion are, so no data survives any
        // version change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEETINGS_ALARM);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LEAD_SOURCE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LEAD_SOURCE_SUB);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROJECTS);

        // Create tables again
        onCreate(db);

    }

    // Adding new location
    public void addLocation(dalnevio.com.salesfokuz.pojo.Location loc) {
        // Each call appends one row, and nothing here checks for an existing identical point, so
        // repeated calls store duplicates.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_LONG, loc.getLon());
        LogUtils.d("LONG", loc.getLon());
        values.put(KEY_LAT, loc.getLat());
        LogUtils.d("LAT", loc.getLat());
        values.put(KEY_BATT, loc.getBat());
        LogUtils.d("BAT", String.valueOf(loc.getBat()));
        values.put(KEY_DATE_TIME, loc.getDat());
        LogUtils.d("DAT", loc.getDat());
        // The mock-location flag is stored as given and read back by getAllLocations and
        // convertCursorToJSON.
        values.put(KEY_MOCK_LOCATION_FLAG,loc.getMock_location());

        // Inserting Row
        db.insert(TABLE_LOCATIONS, null, values);
        LogUtils.d("Database", "Values added");

        // Closes the shared helper connection; later calls reopen it through getWritableDatabase.
        db.close(); // Closing database connection
    }

    // Getting All Location Details
    public List<dalnevio.com.salesfokuz.pojo.Location> getAllLocations() {
        // Returns an empty list when the table has no rows. On SQLException the rows read so far
        // are returned.
        List<dalnevio.com.salesfokuz.pojo.Location> locationsList = new ArrayList<dalnevio.com.salesfokuz.pojo.Location>();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // Select All Query
            String selectQuery = "SELECT  * FROM " + TABLE_LOCATIONS;

            // Rows come back with no ORDER BY, in whatever order SQLite scans them.
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int number = cursor.getCount();
                        String longitude = cursor.getString(cursor.getColumnIndex(KEY_LONG));
                        String latitude = cursor.getString(cursor.getColumnIndex(KEY_LAT));
                        // battery is INTEGER, so it is read with getInt; a NULL battery reads as
                        // 0.
                        int battery = cursor.getInt(cursor.getColumnIndex(KEY_BATT));
                        String datetime = cursor.getString(cursor.getColumnIndex(KEY_DATE_TIME));
                        String mock_location_flag=cursor.getString(cursor.getColumnIndex(KEY_MOCK_LOCATION_FLAG));

                        // Adding location to list
                        locationsList.add(new dalnevio.com.salesfokuz.pojo.Location(longitude, latitude,
                                battery, datetime,mock_location_flag));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                db.close();
            } else {
                LogUtils.d("DATABASE LOG", "DATABASE EMPTY");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // return locations list
        return locationsList;
    }

    //ADDING PROJECTS
    public void addprojects(dalnevio.com.salesfokuz.pojo.Projects projects) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        // The project id goes into the TEXT "_id" column. The row's own integer id is assigned by
        // SQLite.
        contentValues.put(KEY_ID1, projects.getId());
        contentValues.put(KEY_PROJECT,projects.getProject_name());

        db.insert(TABLE_PROJECTS, null, contentValues);
        LogUtils.d("projects inserted");
    }

    //GETTING PROJECTS ID AND PROJECT NAME
    public ArrayList<dalnevio.com.salesfokuz.pojo.Projects> getprojects() {
        // Returns every stored project as (id, name) pairs, with an empty list when there are
        // none.
        ArrayList<dalnevio.com.salesfokuz.pojo.Projects> projectslist = new ArrayList<dalnevio.com.salesfokuz.pojo.Projects>();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String projects_id = "SELECT  * FROM " + TABLE_PROJECTS;
            Cursor cursor = db.rawQuery(projects_id, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int projects_position = cursor.getCount();
                        String projectId = cursor.getString(cursor.getColumnIndex(KEY_ID1));
                        String projectname = cursor.getString(cursor.getColumnIndex(KEY_PROJECT));
                        projectslist.add(new dalnevio.com.salesfokuz.pojo.Projects(projectId, projectname));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                db.close();
            } else {
                LogUtils.d("DATABASE LOG", "DATABASE EMPTY");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // return projects list
        return projectslist;
    }

    //ADDING PRODUCTS
    public void addproducts(dalnevio.com.salesfokuz.pojo.Products pro) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // Product id and name are stored in one row. getproducts_id and getproducts_name read them
        // back as two separate lists.
        values.put(KEY_PRO_ID, pro.getId());
        LogUtils.d("PROducts id", pro.getId());
        values.put(KEY_PRO_NAME, pro.getName());
        LogUtils.d("PROducts name", pro.getName());

        // Inserting Row
        db.insert(TABLE_PRODUCTS, null, values);
        LogUtils.d("Database", "Values added");
    }

    //GETTING PRODUCTS ID
    public ArrayList<String> getproducts_id() {
        // Same query as getproducts_name, with no ORDER BY. Index i of both lists refers to the
        // same product only if the table is not changed between the two calls.
        ArrayList<String> productslist = new ArrayList<String>();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String products = "SELECT  * FROM " + TABLE_PRODUCTS;
            Cursor cursor = db.rawQuery(products, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int position = cursor.getCount();
                        String productsId = cursor.getString(cursor.getColumnIndex(KEY_PRO_ID));
                        productslist.add(productsId);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                db.close();
            } else {
                LogUtils.d("DATABASE LOG", "DATABASE EMPTY");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // return products list
        return productslist;
    }

    //GETTING PRODUCTS NAME
    public ArrayList<String> getproducts_name() {
        // Index-aligned with getproducts_id under the same condition.
        ArrayList<String> productsname = new ArrayList<String>();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String products = "SELECT  * FROM " + TABLE_PRODUCTS;
            Cursor cursor = db.rawQuery(products, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int position = cursor.getCount();
                        String productsName = cursor.getString(cursor.getColumnIndex(KEY_PRO_NAME));
                        productsname.add(productsName);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                db.close();
            } else {
                LogUtils.d("DATABASE LOG", "DATABASE EMPTY");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // return products list
        return productsname;
    }

    //ADD LEAD SOURCE
    public void addlead_source(dalnevio.com.salesfokuz.pojo.Lead_Source lead) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_LEADSOURCE_ID,lead.getId());
        LogUtils.d("source id",lead.getId());
        System.out.println("source id"+lead.getId());
        values.put(KEY_LEADSOURCE_NAME, lead.getName());
        LogUtils.d("source name", lead.getName());
        System.out.println("source name"+lead.getName());
        // The status decides visibility. Only rows with status 1 are returned by getleadsource_id
        // and getleadsource_name.
        values.put(KEY_LEADSOURCE_STATUS,lead.getStatus());
        System.out.println("source status"+lead.getStatus());

        // Inserting Row
        db.insert(TABLE_LEAD_SOURCE, null, values);
        LogUtils.d("Database", "Values added");
    }

    //GETTING LEADSOURCE ID
    public ArrayList<String> getleadsource_id() {
        // Lists ids of lead sources with status 1 only. Index-aligned with getleadsource_name
        // while the table is unchanged between the calls.
        ArrayList<String> leadsourcelist = new ArrayList<String>();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String query = "SELECT  * FROM " + TABLE_LEAD_SOURCE +" WHERE "+ KEY_LEADSOURCE_STATUS +"= '1'";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int position = cursor.getCount();
                        String source_id = cursor.getString(cursor.getColumnIndex(KEY_LEADSOURCE_ID));
                        System.out.println("id"+source_id);
                        leadsourcelist.add(source_id);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                db.close();
            } else {
                LogUtils.d("DATABASE LOG", "DATABASE EMPTY");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // return id list
        return leadsourcelist;
    }

    //GETTING LEAD SOURCE NAME
    public ArrayList<String> getleadsource_name() {
        // Lists names of lead sources with status 1, in the same row order as getleadsource_id.
        ArrayList<String> leadsourcelist = new ArrayList<String>();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String query = "SELECT  * FROM " + TABLE_LEAD_SOURCE +" WHERE "+ KEY_LEADSOURCE_STATUS +"= '1'";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int position = cursor.getCount();
                        String source_name = cursor.getString(cursor.getColumnIndex(KEY_LEADSOURCE_NAME));
                        System.out.println("name"+source_name);
                        leadsourcelist.add(source_name);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                db.close();
            } else {
                LogUtils.d("DATABASE LOG", "DATABASE EMPTY");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // return name list
        return leadsourcelist;
    }

    //EDIT LEADSOURCE ID
    public ArrayList<String> editleadsource_id(String leadsource) {
        // Returns ids of all active lead sources plus the one whose id equals leadsource, even if
        // that one is inactive. An edit screen can then still show a source that has since been
        // disabled. A source that is active and also matches appears once, because the OR is
        // evaluated per row.
        ArrayList<String> leadsourcelist = new ArrayList<String>();
        // The id is bound as a query argument, so its text is never spliced into the SQL.
        String query = "SELECT  * FROM " + TABLE_LEAD_SOURCE +" WHERE " + KEY_LEADSOURCE_STATUS +"= '1' OR " +KEY_LEADSOURCE_ID+ "= ?";
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(leadsource)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int position = cursor.getCount();
                        String leadsource_id = cursor.getString(cursor.getColumnIndex(KEY_LEADSOURCE_ID));
                        System.out.println("id"+leadsource_id);
                        leadsourcelist.add(leadsource_id);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                db.close();
            } else {
                LogUtils.d("DATABASE LOG", "DATABASE EMPTY");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // return edit id list
        return leadsourcelist;
    }

    //EDIT LEADSOURCE NAME
    public ArrayList<String> editleadsource_name(String leadsource) {
        // Names for the same row set as editleadsource_id, in the same order, so the two lists
        // pair by index.
        ArrayList<String> leadsourcelist = new ArrayList<String>();
        String query = "SELECT  * FROM " + TABLE_LEAD_SOURCE +" WHERE " + KEY_LEADSOURCE_STATUS +"= '1' OR " +KEY_LEADSOURCE_ID+ "= ?";
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(leadsource)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int position = cursor.getCount();
                        String leadsource_name = cursor.getString(cursor.getColumnIndex(KEY_LEADSOURCE_NAME));
                        System.out.println("name"+leadsource_name);
                        leadsourcelist.add(leadsource_name);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                db.close();
            } else {
                LogUtils.d("DATABASE LOG", "DATABASE EMPTY");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // return edit names list
        return leadsourcelist;
    }

    //ADD LEAD SOURCE SUB
    public void addlead_source_sub(dalnevio.com.salesfokuz.pojo.Lead_Source_Sub leadsub) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_LEADSOURCE_ID,leadsub.getId());
        LogUtils.d("source id",leadsub.getId());
        values.put(KEY_LEADSOURCE_NAME, leadsub.getName());
        LogUtils.d("source name", leadsub.getName());
        // The sub-source activity flag is stored in leadsource_sub_status; only rows holding 1
        // count as active below.
        values.put(KEY_LEADSOURCE_SUB_STATUS,leadsub.getActive());
        System.out.println("Data"+leadsub.getId()+" "+leadsub.getName()+" "+leadsub.getActive());
        // Inserting Row
        db.insert(TABLE_LEAD_SOURCE_SUB, null, values);
        LogUtils.d("Database", "Values added");
    }

    //GETTING LEAD SOURCE SUB ID
    public ArrayList<String> getleadsource_sub_id() {
        // Lists ids of active sub-sources. Pairs by index with getleadsource_sub_name and
        // getleadsource_sub_status.
        ArrayList<String> leadsourcelist = new ArrayList<String>();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String query = "SELECT  * FROM " + TABLE_LEAD_SOURCE_SUB +" WHERE "+ KEY_LEADSOURCE_SUB_STATUS +"= '1'";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int position = cursor.getCount();
                        String source_id = cursor.getString(cursor.getColumnIndex(KEY_LEADSOURCE_ID));
                        leadsourcelist.add(source_id);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } else {
                LogUtils.d("DATABASE LOG", "DATABASE EMPTY");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // return id list
        return leadsourcelist;
    }

    //GETTING LEADSOURCE SUB NAME
    public ArrayList<String> getleadsource_sub_name() {
        // Names of active sub-sources, in the same order as getleadsource_sub_id.
        ArrayList<String> leadsourcelist = new ArrayList<String>();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String query = "SELECT  * FROM " + TABLE_LEAD_SOURCE_SUB +" WHERE "+ KEY_LEADSOURCE_SUB_STATUS +"= '1'";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int position = cursor.getCount();
                        String source_name = cursor.getString(cursor.getColumnIndex(KEY_LEADSOURCE_NAME));
                        leadsourcelist.add(source_name);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } else {
                LogUtils.d("DATABASE LOG", "DATABASE EMPTY");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // return name list
        return leadsourcelist;
    }

    //GETTING LEADSOURCE SUB STATUS
    public ArrayList<Integer> getleadsource_sub_status() {
        // Because of the status = 1 filter, every element of this list is 1. Its length equals the
        // number of active sub-sources.
        ArrayList<Integer> leadsourcelist = new ArrayList<Integer>();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String query = "SELECT  * FROM " + TABLE_LEAD_SOURCE_SUB +" WHERE "+ KEY_LEADSOURCE_SUB_STATUS +"= '1'";
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int position = cursor.getCount();
                        int source_status = cursor.getInt(cursor.getColumnIndex(KEY_LEADSOURCE_SUB_STATUS));
                        leadsourcelist.add(source_status);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } else {
                LogUtils.d("DATABASE LOG", "DATABASE EMPTY");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // return status list
        return leadsourcelist;
    }

    //EDIT SUB LEADSOURCE ID
    public ArrayList<String> editleadsource_sub_id(String leadsource_sub) {
        // All active sub-sources plus the one matching leadsource_sub by id, whatever its status.
        ArrayList<String> leadsourcelist = new ArrayList<String>();
        String query = "SELECT  * FROM " + TABLE_LEAD_SOURCE_SUB +" WHERE " + KEY_LEADSOURCE_SUB_STATUS +"= '1' OR " +KEY_LEADSOURCE_ID+ "= ?";
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(leadsource_sub)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int position = cursor.getCount();
                        String leadsource_id = cursor.getString(cursor.getColumnIndex(KEY_LEADSOURCE_ID));
                        leadsourcelist.add(leadsource_id);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } else {
                LogUtils.d("DATABASE LOG", "DATABASE EMPTY");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // return edit id list
        return leadsourcelist;
    }

    //EDIT SUB LEADSOURCE NAME
    public ArrayList<String> editleadsource_sub_name(String leadsource_sub) {
        // Names for the same rows as editleadsource_sub_id, in matching order.
        ArrayList<String> leadsourcelist = new ArrayList<String>();
        String query = "SELECT  * FROM " + TABLE_LEAD_SOURCE_SUB +" WHERE " + KEY_LEADSOURCE_SUB_STATUS +"= '1' OR " +KEY_LEADSOURCE_ID+ "= ?";
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(leadsource_sub)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int position = cursor.getCount();
                        String leadsource_name = cursor.getString(cursor.getColumnIndex(KEY_LEADSOURCE_NAME));
                        leadsourcelist.add(leadsource_name);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } else {
                LogUtils.d("DATABASE LOG", "DATABASE EMPTY");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // return edit names list
        return leadsourcelist;
    }

    //EDIT SUB LEADSOURCE STATUS
    public ArrayList<Integer> editleadsource_sub_status(String leadsource_sub) {
        // Unlike getleadsource_sub_status, this can contain a value other than 1, namely the
        // status of the row matched by id when that row is inactive.
        ArrayList<Integer> leadsourcelist = new ArrayList<Integer>();
        String query = "SELECT  * FROM " + TABLE_LEAD_SOURCE_SUB +" WHERE " + KEY_LEADSOURCE_SUB_STATUS +"= '1' OR " +KEY_LEADSOURCE_ID+ "= ?";
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(leadsource_sub)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int position = cursor.getCount();
                        int source_status = cursor.getInt(cursor.getColumnIndex(KEY_LEADSOURCE_SUB_STATUS));
                        leadsourcelist.add(source_status);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } else {
                LogUtils.d("DATABASE LOG", "DATABASE EMPTY");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // return status list
        return leadsourcelist;
    }

    //ADD CONTACTS
    public void addcontacts(dalnevio.com.salesfokuz.pojo.Contact_Details contacts) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // The external contact id is kept as TEXT in "_id". Inserting the same contact twice
        // stores two rows.
        values.put(KEY_ID1, contacts.getId());
        values.put(KEY_ORG, contacts.getOrg());
        values.put(KEY_DESIGN, contacts.getDesign());
        values.put(KEY_CONTACT, contacts.getName());
        values.put(KEY_EMAIL,contacts.getEmail());
        values.put(KEY_PHONE, contacts.getPhno());

        // Inserting Row
        db.insert(TABLE_CONTACTS, null, values);
        LogUtils.d("Database", "Contacts Values added");

        db.close(); // Closing database connection
    }

    // GETTING ALL CONTACTS DETAILS
    public ArrayList<dalnevio.com.salesfokuz.pojo.Contact_Details> getcontacts() {
        // Reads every contact. getcontacts_org and the getcontacts__ methods return single columns
        // from the same rows.
        ArrayList<dalnevio.com.salesfokuz.pojo.Contact_Details> contactslist = new ArrayList<dalnevio.com.salesfokuz.pojo.Contact_Details>();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // Select All Query
            String select = "SELECT  * FROM " + TABLE_CONTACTS;

            Cursor cursor = db.rawQuery(select, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int contact = cursor.getCount();
                        String contacts_id = cursor.getString(cursor.getColumnIndex(KEY_ID1));
                        String contacts_org = cursor.getString(cursor.getColumnIndex(KEY_ORG));
                        String contacts_design = cursor.getString(cursor.getColumnIndex(KEY_DESIGN));
                        String contacts_contact = cursor.getString(cursor.getColumnIndex(KEY_CONTACT));
                        String contacts_email = cursor.getString(cursor.getColumnIndex(KEY_EMAIL));
                        String contacts_phone = cursor.getString(cursor.getColumnIndex(KEY_PHONE));

                        // Adding contacts to list
                        contactslist.add(new dalnevio.com.salesfokuz.pojo.Contact_Details(contacts_id, contacts_design,
                                contacts_org, contacts_contact, contacts_email,contacts_phone));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                db.close();
            } else {
                LogUtils.d("DATABASE LOG", "DATABASE EMPTY");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // return contacts list
        return contactslist;
    }

    //GETTING CONTACTS ORGANISATION
    public ArrayList<String> getcontacts_org() {
        // Organisation column only, in table order. It lines up by index with the other
        // single-column contact lists while the table is unchanged.
        ArrayList<String> contact = new ArrayList<String>();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String contacts_org = "SELECT  * FROM " + TABLE_CONTACTS;
            Cursor cursor = db.rawQuery(contacts_org, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int Contact_pos = cursor.getCount();
                        String contact_org = cursor.getString(cursor.getColumnIndex(KEY_ORG));
                        contact.add(contact_org);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                db.close();
            } else {
                LogUtils.d("DATABASE LOG", "DATABASE EMPTY");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // return organisation list
        return contact;
    }


    //GETTING CONTACTS NAME
    public ArrayList<String> getcontacts__name() {
        // Contact person names, aligned by index with getcontacts__id, getcontacts__email and
        // getcontacts__phone.
        ArrayList<String> contactslist = new ArrayList<String>();
        SQLiteDatabase DB = this.getWritableDatabase();
        try {
            String contact_name = "SELECT  * FROM " + TABLE_CONTACTS;
            Cursor cursor = DB.rawQuery(contact_name, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int Contact_pos = cursor.getCount();
                        String contact_name1 = cursor.getString(cursor.getColumnIndex(KEY_CONTACT));
                        contactslist.add(contact_name1);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                DB.close();
            } else {
                LogUtils.d("DATABASE LOG", "DATABASE EMPTY");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // return name list
        return contactslist;
    }

    //GETTING CONTACTS DESIGNATION
    public ArrayList<String> getcontacts__design() {
        // Designations, one per contact row.
        ArrayList<String> contactslist = new ArrayList<String>();
        SQLiteDatabase DB = this.getWritableDatabase();
        try {
            String contact_design = "SELECT  * FROM " + TABLE_CONTACTS;
            Cursor cursor = DB.rawQuery(contact_design, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int Contact_pos = cursor.getCount();
                        String contact_org = cursor.getString(cursor.getColumnIndex(KEY_DESIGN));
                        contactslist.add(contact_org);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                DB.close();
            } else {
                LogUtils.d("DATABASE LOG", "DATABASE EMPTY");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // return list
        return contactslist;
    }

    //GETTING CONTACTS EMAIL
    public ArrayList<String> getcontacts__email() {
        // Emails, one per contact row. A NULL email is added as null.
        ArrayList<String> contactslist = new ArrayList<String>();
        SQLiteDatabase DB = this.getWritableDatabase();
        try {
            String contact_email = "SELECT  * FROM " + TABLE_CONTACTS;
            Cursor cursor = DB.rawQuery(contact_email, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int Contact_pos = cursor.getCount();
                        String email = cursor.getString(cursor.getColumnIndex(KEY_EMAIL));
                        contactslist.add(email);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                DB.close();
            } else {
                LogUtils.d("DATABASE LOG", "DATABASE EMPTY");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // return list
        return contactslist;
    }

    //GETTING CONTACTS ID
    public ArrayList<String> getcontacts__id() {
        // External contact ids from "_id", in the same row order as the other contact lists.
        ArrayList<String> contactslist = new ArrayList<String>();
        SQLiteDatabase DB = this.getWritableDatabase();
        try {
            String contact_id = "SELECT  * FROM " + TABLE_CONTACTS;
            Cursor cursor = DB.rawQuery(contact_id, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int Contact_pos = cursor.getCount();
                        String id = cursor.getString(cursor.getColumnIndex(KEY_ID1));
                        contactslist.add(id);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                DB.close();
            } else {
                LogUtils.d("DATABASE LOG", "DATABASE EMPTY");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // return id list
        return contactslist;
    }

    //GETTING CONTACTS PHONE
    public ArrayList<String> getcontacts__phone() {
        // Phone numbers are stored as TEXT, so formatting and leading zeros are kept.
        ArrayList<String> contactslist = new ArrayList<String>();
        SQLiteDatabase DB = this.getWritableDatabase();
        try {
            String contact_phone = "SELECT  * FROM " + TABLE_CONTACTS;
            Cursor cursor = DB.rawQuery(contact_phone, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int Contact_pos = cursor.getCount();
                        String phone = cursor.getString(cursor.getColumnIndex(KEY_PHONE));
                        contactslist.add(phone);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                DB.close();
            } else {
                LogUtils.d("DATABASE LOG", "DATABASE EMPTY");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // return phone number list
        return contactslist;
    }

    //GETTING EVENT ID
    public String event_id(String meet_id) {
        // Returns the event_id for the meeting, or null when no row matches. With several matches
        // the last row read wins. An empty stored value is reported as "0".
        SQLiteDatabase db = this.getWritableDatabase();
        String id = null;
        try {
            // TRIM on the column and trim() on the argument let ids match despite surrounding
            // spaces; for example, " 42" and "42 " both match "42". meet_id must not be null,
            // because trim() is called on it.
            String check = "SELECT event_id FROM " + TABLE_MEETINGS_ALARM + " WHERE TRIM(" + KEY_MEETING_ID + ") = ?";
            Cursor cursor = db.rawQuery(check, new String[]{meet_id.trim()});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        id = cursor.getString(cursor.getColumnIndex(KEY_EVENT_ID));
                        if (id.isEmpty()) {
                            id = "0";
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
                db.close();
            } else {
                LogUtils.d("DATABASE LOG", "TABLE EMPTY");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return id;
    }

    //DELETE LOCATIONS
    public void deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes all location rows but keeps the table. Without AUTOINCREMENT, ids assigned
        // afterwards can start again from 1.
        db.execSQL("delete from " + TABLE_LOCATIONS);
        LogUtils.d("Database", "Table Deleted");
    }

    // Removes the uploaded location rows by their "id", so rows stored while the upload was on
    // its way stay for the next one.
    public void deleteLocations(JSONArray rows) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (int i = 0; i < rows.length(); i++) {
            db.delete(TABLE_LOCATIONS, KEY_ID + " = ?", new String[]{rows.optJSONObject(i).optString(KEY_ID)});
        }
        LogUtils.d("Database", "Uploaded rows deleted");
    }

    //DELETE CONTACTS
    public void deleteAllContacts() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears contacts so a fresh list can be inserted with addcontacts without duplicates.
        db.execSQL("delete from " + TABLE_CONTACTS);
        LogUtils.d("Database", "Table Deleted");
    }

    //DELETE PRODUCTS
    public void deleteAllProducts() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears products before a fresh list is added with addproducts.
        db.execSQL("delete from " + TABLE_PRODUCTS);
        LogUtils.d("Database", "Table Deleted");
    }

    //DELETE LEAD SOURCE DETAILS
    public void deleteAllLeadsource() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears the lead source table only; sub-sources are cleared separately by
        // deleteAllLeadsource_sub.
        db.execSQL("delete from " + TABLE_LEAD_SOURCE);
        LogUtils.d("Database", "Table Deleted");
    }

    //DELETE PROJECTS
    public void deleteAllProjects() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears projects before a fresh list is added with addprojects.
        db.execSQL("delete from " + TABLE_PROJECTS);
        LogUtils.d("Database", "Table Deleted");
    }

    //DELETE LEAD SOURCE SUB DETAILS
    public void deleteAllLeadsource_sub() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Clears the sub-source table only.
        db.execSQL("delete from " + TABLE_LEAD_SOURCE_SUB);
        LogUtils.d("Database", "Table Deleted");
    }


    //ADD ALARM
    public void addAlarm(dalnevio.com.salesfokuz.pojo.Alarm al) {
        // Each call appends an alarm row. event_id(String) later looks the event up by meeting id
        // from these rows.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues value = new ContentValues();

        value.put(KEY_MEETING_ID, al.getMeet_id());
        value.put(KEY_EVENT_ID, al.getEvent_id());
        value.put(KEY_MEETING_NAME, al.getMeet_name());
        value.put(KEY_ALARM, al.getIsalarm());

        db.insert(TABLE_MEETINGS_ALARM, null, value);
        LogUtils.d("Database", "Values added");

        db.close(); // Closing database connection
    }

    //CONVERT TO JSON FORMAT
    public JSONArray convertCursorToJSON() {
        // Serialises every location row into a JSONArray, one object per row, keyed by column
        // name.
        String selectQuery = "SELECT  * FROM " + TABLE_LOCATIONS;
        SQLiteDatabase db = this.getWritableDatabase();
        JSONArray resultSet = new JSONArray();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Includes the integer "id" column as well as the data columns.
        int totalcolumn = cursor.getColumnCount();
        // moveToNext from the start position visits every row, and yields an empty array when the
        // table is empty.
        while (cursor.moveToNext()) {
            JSONObject rowObject = new JSONObject();
            for (int i = 0; i < totalcolumn; i++) {
                try {
                    // Every value is taken with getString, so numbers become strings; for example,
                    // battery 80 is put as "80" and id 1 as "1". A NULL column gives a null value,
                    // which JSONObject.put removes for that key.
                    rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Rows keep cursor order and there is no ORDER BY, so no time ordering is guaranteed.
            resultSet.put(rowObject);
        }
        cursor.close();
        return resultSet;
    }
}
