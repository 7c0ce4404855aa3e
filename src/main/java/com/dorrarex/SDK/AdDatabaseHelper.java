/*
 * Creates and migrates the local SQLite database "dorrarex_db", which holds downloaded ad records,
 * ad and splash event logs, exposure data and tracking URLs. onCreate builds every table of the
 * version-4 schema through createTable and then installs the triggers. onUpgrade runs each
 * per-version step from the installed version up to 4. The triggers copy each insert, delete and
 * MD5 update on ADDownloadedTable into ADFileTable. SQLite drops a table's triggers together with
 * the table, which is why every path that drops ADDownloadedTable ends by creating all three
 * triggers.
 */
package com.dorrarex.SDK;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the "dorrarex_db" schema. ADFileTable is kept in step with ADDownloadedTable by three
 * triggers, so any code that drops or rebuilds ADDownloadedTable must create the triggers again
 * afterwards.
 */
public class AdDatabaseHelper extends SQLiteOpenHelper {

    public AdDatabaseHelper(Context context) {
        // Version 4 is the schema onCreate builds, and a database installed at a lower number goes
        // through onUpgrade; the null factory selects the default cursor factory.
        super(context, "dorrarex_db", null, 4);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, "ADDownloadedTable");
        createTable(db, "VideoADEventTable");
        createTable(db, "SplashADEventTable");
        createTable(db, "BuryingPointTable");
        createTable(db, "ADFileTable");
        createTable(db, "SaveExpose");
        createTable(db, "TrackingEventTable");
        createTable(db, "TrackingTable");
        // The triggers come last because each is attached to ADDownloadedTable, which must already
        // exist when the trigger is created.
        createInsertTrigger(db);
        createDeleteTrigger(db);
        createUpdateTrigger(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cases fall through so every later step runs as well
        switch (oldVersion + 1){
            // Each case is the step to its version, so every step after the installed version
            // runs.
            case 1:
            case 2:
                // Step to version 2: rebuilds ADDownloadedTable with wider columns and recreates
                // VideoADEventTable and BuryingPointTable empty, so their earlier rows are
                // discarded; it also creates TrackingEventTable.
                migrateDownloadedTable(db);
                db.execSQL("drop table if exists VideoADEventTable");
                db.execSQL("drop table if exists BuryingPointTable");
                db.execSQL("create table  VideoADEventTable (" +
                        "campaignID TEXT," +
                        "creativeID TEXT," +
                        "eventID varchar(20)," +
                        "playID varchar(20)," +
                        "eventTime TEXT," +
                        "eventType Integer," +
                        "actionResult boolean," +
                        "eventVideoLength Integer," +
                        "duration Integer," +
                        "isMute boolean" +
                        ")");
                db.execSQL("create table BuryingPointTable(type Integer,timestamp varchar(20),duration varchar(20),info TEXT,subType Integer)");
                db.execSQL("create table  TrackingEventTable (" +
                        "campaignID TEXT," +
                        "creativeID TEXT," +
                        "playID varchar(20)," +
                        "eventTime TEXT," +
                        "eventType Integer," +
                        "adType Integer," +
                        "trackingURL varchar(500)," +
                        "clickid varchar(20)" +
                        ")");
            case 3:
                // Step to version 3: rows already in ADDownloadedTable get NULL in the new
                // marketName column.
                addColumn(db, "ADDownloadedTable", "marketName", "varchar(200)");
            case 4:
                // Step to version 4: ADFileTable is emptied so it matches the empty
                // ADDownloadedTable rebuilt just below. Unlike migrateDownloadedTable, this step
                // does not carry downloaded rows over.
                db.execSQL("DELETE FROM ADFileTable;");
                db.execSQL("DROP TABLE ADDownloadedTable;");
                createTable(db, "ADDownloadedTable");
                // TrackingTable is new in version 4, so it is created here or by onCreate.
                createTable(db, "TrackingTable");
                createInsertTrigger(db);
                createDeleteTrigger(db);
                createUpdateTrigger(db);
                break;
            default:
                break;
        }
    }



    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The base SQLiteOpenHelper implementation throws an SQLiteException, so opening with a
        // version lower than the installed one fails and the schema is left alone.
        super.onDowngrade(db, oldVersion, newVersion);
    }

    /**
     * The statement is built by plain concatenation, so the arguments must be a valid table name,
     * column name and column type; existing rows receive NULL for the new column.
     */
    private void addColumn(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        db.execSQL(" ALTER TABLE " + tableName + " ADD COLUMN "
                + columnName + " " + columnType + ";");
    }

    /**
     * Rebuilds ADDownloadedTable in the layout of createDownloadedTable: it creates
     * NewADDownloadedTable, copies rows when there are any, drops the old table and renames the
     * new one into its place. The row count only chooses between the two branches. Both branches
     * end with the same table name and the same three triggers.
     */
    private void migrateDownloadedTable(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        int count = 0;
        Cursor cursor = null;
        try {
            if (db != null) {
                cursor = db.query("ADDownloadedTable", null, null, null, null, null, null);
                count = cursor.getCount();
            }
        } catch (Exception e) {
            // an unreadable table is treated as empty
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Only the listed columns are copied, so expireTime, impressionTrackingUrl,
        // clickTrackingUrl, requestID, ifClientTracking and actionURL start as NULL in every
        // copied row.
        if (count != 0) {
            createDownloadedTable(db, "NewADDownloadedTable");
            // NewADDownloadedTable has no triggers yet, so this copy leaves ADFileTable unchanged.
            db.execSQL("INSERT INTO NewADDownloadedTable (campaignID,creativeID,mp4DisplayUrl,endCardURL," +
                    "videoSize,videoWidth,videoHeight,score," +
                    "displayZipUrl,createTime,endCardFileSize,displayZipMD5," +
                    "mp4URL,endCardMD5,videoMD5,displayZipFileSize," +
                    "playCount,ifCanPlay,actionType,iecOrientionType,autorotation) SELECT " +
                    "campaignID,creativeID,mp4DisplayUrl,endCardURL,videoSize,videoWidth,videoHeight,score," +
                    "displayZipUrl,createTime,endCardFileSize,displayZipMD5,mp4URL,endCardMD5,videoMD5,displayZipFileSize," +
                    "playCount,ifCanPlay,actionType,iecOrientionType,autorotation FROM ADDownloadedTable;");
            // Dropping the old table also drops its triggers, and the renamed table has none until
            // they are created again below.
            db.execSQL("DROP TABLE ADDownloadedTable;");
            db.execSQL("ALTER TABLE NewADDownloadedTable RENAME TO ADDownloadedTable;");
        } else {
            createDownloadedTable(db, "NewADDownloadedTable");
            db.execSQL("DROP TABLE ADDownloadedTable;");
            db.execSQL("ALTER TABLE NewADDownloadedTable RENAME TO ADDownloadedTable;");
        }
        createInsertTrigger(db);
        createDeleteTrigger(db);
        createUpdateTrigger(db);
    }

    /**
     * This layout differs from the version-4 ADDownloadedTable in createTable: it lacks marketName
     * and tpat and has mp4, zip and tracking-URL columns. The name is concatenated into the
     * statement as given.
     */
    private void createDownloadedTable(SQLiteDatabase db, String name) {
        db.execSQL("create table  " + name + " (" +
                "campaignID TEXT UNIQUE," +
                "creativeID TEXT," +
                "mp4DisplayUrl varchar(200)," +
                "endCardURL varchar(200)," +
                "expireTime Integer," +
                "videoSize Integer," +
                "videoWidth Integer," +
                "videoHeight Integer," +
                "score Integer," +
                "displayZipUrl varchar(200)," +
                "createTime Integer," +
                "endCardFileSize Integer," +
                "displayZipMD5 varchar(200)," +
                "mp4URL varchar(200)," +
                "endCardMD5 varchar(200)," +
                "videoMD5 varchar(200)," +
                "displayZipFileSize Integer," +
                "playCount Integer," +
                "ifCanPlay Integer," +
                "actionType Integer," +
                "iecOrientionType Integer," +
                "impressionTrackingUrl varchar(200)," +
                "clickTrackingUrl varchar(200)," +
                "requestID varchar(200)," +
                "ifClientTracking Integer," +
                "actionURL varchar(2000)," +
                "autorotation boolean" +
                ")");

    }

    /**
     * Fires once per inserted row, because SQLite triggers are row triggers even without FOR EACH
     * ROW, and adds the matching ADFileTable row. Since campaignID is UNIQUE in ADFileTable, a
     * campaignID already present there aborts the trigger and, with it, the insert into
     * ADDownloadedTable.
     */
    void createInsertTrigger(SQLiteDatabase db) {
        db.execSQL("create trigger flie_insert after insert on " +
                "ADDownloadedTable" +
                " begin" +
                " insert into " +
                "ADFileTable" +
                "(campaignID,creativeID,videoMD5,endCardMD5) values" +
                " (new.campaignID,new.creativeID,new.videoMD5,new.endCardMD5);" +
                " end;");
    }

    /**
     * Removes the ADFileTable row whose campaignID matches each deleted row, so a delete on
     * ADDownloadedTable alone clears both tables.
     */
    void createDeleteTrigger(SQLiteDatabase db) {
        db.execSQL("create trigger file_delete after delete on " +
                "ADDownloadedTable" +
                " for each row begin" +
                " delete from " +
                "ADFileTable" +
                " where campaignID=old.campaignID;" +
                " end;");
    }

    /**
     * Only the two MD5 columns are copied, matched on the old campaignID; campaignID and
     * creativeID in ADFileTable keep their earlier values even if the update changed them.
     */
    void createUpdateTrigger(SQLiteDatabase db) {
        db.execSQL("create trigger flie_update after update on " +
                "ADDownloadedTable" +
                " begin update " +
                "ADFileTable" +
                " set videoMD5=new.videoMD5,endCardMD5=new.endCardMD5" +
                " where campaignID=old.campaignID;" +
                " end;");
    }

    /**
     * Runs the CREATE statement for one known table name, and a name without a case does nothing
     * and raises no error. No statement uses IF NOT EXISTS, so calling this for a table that
     * already exists throws an SQLiteException.
     */
    public void createTable(SQLiteDatabase db, String tableName) {
        switch (tableName) {
            case "ADDownloadedTable":
                // This is the version-4 layout: campaignID is UNIQUE, and marketName and tpat
                // exist here but not in the layout built by createDownloadedTable.
                db.execSQL("create table  ADDownloadedTable (" +
                        "campaignID TEXT UNIQUE," +
                        "creativeID TEXT," +
                        "expireTime Integer," +
                        "videoWidth Integer," +
                        "videoHeight Integer," +
                        "score Integer," +
                        "createTime Integer," +
                        "clickID varchar(200)," +
                        "impressionID varchar(200)," +
                        "videoURL varchar(200)," +
                        "videoMD5 varchar(200)," +
                        "endCardURL varchar(200)," +
                        "endCardMD5 varchar(200)," +
                        "playCount Integer," +
                        "actionType Integer," +
                        "ifClientTracking Integer," +
                        "iecOrientionType Integer," +
                        "marketName varchar(200)," +
                        "requestID varchar(200)," +
                        "actionURL varchar(2000)," +
                        "tpat varchar(4000)" +
                        ")");
                break;
            case "VideoADEventTable":
                db.execSQL("create table  VideoADEventTable (" +
                        "campaignID TEXT," +
                        "creativeID TEXT," +
                        "eventID varchar(20)," +
                        "playID varchar(20)," +
                        "eventTime TEXT," +
                        "eventType Integer," +
                        "actionResult boolean," +
                        "eventVideoLength Integer," +
                        "duration Integer," +
                        "isMute boolean" +
                        ")");
                break;
            case "SplashADEventTable":
                db.execSQL("create table  SplashADEventTable (" +
                        "campaignID TEXT ," +
                        "creativeID TEXT ," +
                        "eventID varchar(20)," +
                        "playID varchar(20)," +
                        "eventTime TEXT," +
                        "eventType Integer," +
                        "actionResult boolean" +
                        ")");
                break;
            case "TrackingEventTable":
                db.execSQL("create table  TrackingEventTable (" +
                        "campaignID TEXT," +
                        "creativeID TEXT," +
                        "playID varchar(20)," +
                        "eventTime TEXT," +
                        "eventType Integer," +
                        "adType Integer," +
                        "trackingURL varchar(500)," +
                        "clickid varchar(20)" +
                        ")");
                break;
            case "BuryingPointTable":
                db.execSQL("create table BuryingPointTable(type Integer,timestamp varchar(20),duration varchar(20),info TEXT,subType Integer)");
                break;
            // Kept in step with ADDownloadedTable by the three triggers; its UNIQUE campaignID
            // matches the one there.
            case "ADFileTable":
                db.execSQL("create table " +
                        "ADFileTable" +
                        "(campaignID TEXT UNIQUE," +
                        "creativeID TEXT," +
                        "videoMD5 varchar(200)," +
                        "endCardMD5 varchar(200)" +
                        ")");
                break;
            case "SaveExpose":
                db.execSQL("create table SaveExpose(token varchar(200),exposeitem_json varchar(800))");
                break;
            case "TrackingTable":
                db.execSQL("create table  TrackingTable(" +
                        "time varchar(1000)," +
                        "trackingURL varchar(2000)" +
                        ")");
                break;
        }
    }

}
