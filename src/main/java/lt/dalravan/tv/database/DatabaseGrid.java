/*
 * Keeps the TV programme schedule in table_grid, where each ObjGridItem fills eleven columns keyed
 * by the string key_id (its EPG id), with start, stop and start-day values in milliseconds. Items
 * come in one at a time, as a list inside one transaction, or straight from a JSON array that
 * JsonGrid parses with a timezone offset. Queries filter by channel, time window or the current
 * moment, and each one turns rows back into items through parseCursor, which reads columns by
 * position. Housekeeping methods remove rows missing from an id list, rows that start before
 * today, or every row.
 */
package lt.dalravan.tv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.DB;
import lt.dalravan.tv.json.JsonGrid;
import lt.dalravan.tv.models.ObjGridItem;

import org.json.JSONArray;
import org.json.JSONException;

public class DatabaseGrid {

    /**
     * Used on every call to fetch the shared database helper; no database handle is kept between
     * calls.
     */
    Context ctx;

    public DatabaseGrid(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Plain insert with no existence check; addOrChangeEpg runs the check first when duplicates
     * must be avoided.
     */
    public void addGridItem(ObjGridItem obj) {

        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        ContentValues insertValues = new ContentValues();

        insertValues.put("key_id", obj.getEpgId());
        insertValues.put("key_title", obj.getTitle());
        insertValues.put("key_original_title", obj.getOrgintitle());
        insertValues.put("key_tv_show_id", obj.getTvShowId());
        insertValues.put("key_description", obj.getDescription());
        insertValues.put("key_start", obj.getStart());
        insertValues.put("key_stop", obj.getStop());
        insertValues.put("key_channel_id", obj.getChannelId());
        insertValues.put("key_rating_star", obj.getRatingStar());
        insertValues.put("key_genre_id", obj.getGenreId());
        insertValues.put("key_start_day", obj.getStartDayMills());

        db.insert("table_grid", null, insertValues);
    }
    /**
     * All inserts run in one transaction, so they are committed together when endTransaction runs
     * after setTransactionSuccessful. An empty list commits nothing.
     */
    public void addGridItems(List<ObjGridItem> values) {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        db.beginTransaction();

        for (int i =0; i<values.size();i++){
            ObjGridItem obj = values.get(i);
            ContentValues insertValues = new ContentValues();
            insertValues.put("key_id", obj.getEpgId());
            insertValues.put("key_title", obj.getTitle());
            insertValues.put("key_original_title", obj.getOrgintitle());
            insertValues.put("key_tv_show_id", obj.getTvShowId());
            insertValues.put("key_description", obj.getDescription());
            insertValues.put("key_start", obj.getStart());
            insertValues.put("key_stop", obj.getStop());
            insertValues.put("key_channel_id", obj.getChannelId());
            insertValues.put("key_rating_star", obj.getRatingStar());
            insertValues.put("key_genre_id", obj.getGenreId());
            insertValues.put("key_start_day", obj.getStartDayMills());
            db.insert("table_grid", null, insertValues);

        }
        db.setTransactionSuccessful();
        db.endTransaction();


    }

    /**
     * Parses and stores each JSON schedule entry inside one transaction; a parse failure throws
     * out before setTransactionSuccessful, so the transaction ends with the rows not committed.
     */
    public void addGridItemsFormJson(JSONArray arry,long timezoneoffset ) throws ParseException, JSONException {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i =0; i<arry.length();i++){
                // Each array element is parsed into an item before it is written, and the offset
                // is handed to the parser unchanged. A JSONException or ParseException on any
                // element stops the whole batch.
                ObjGridItem obj =  JsonGrid.parseJson(arry.getJSONObject(i), timezoneoffset);
                ContentValues insertValues = new ContentValues();

                insertValues.put("key_id", obj.getEpgId());
                insertValues.put("key_title", obj.getTitle());
                insertValues.put("key_original_title", obj.getOrgintitle());
                insertValues.put("key_tv_show_id", obj.getTvShowId());
                insertValues.put("key_description", obj.getDescription());
                insertValues.put("key_start", obj.getStart());
                insertValues.put("key_stop", obj.getStop());
                insertValues.put("key_channel_id", obj.getChannelId());
                insertValues.put("key_rating_star", obj.getRatingStar());
                insertValues.put("key_genre_id", obj.getGenreId());
                insertValues.put("key_start_day", obj.getStartDayMills());
                // update the existing row, insert when no row matched
                if (db.update("table_grid", insertValues, "key_id=?", new String[]{String.valueOf(obj.getEpgId())}) < 1) {
                    db.insert("table_grid", null, insertValues);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
    public void updateGriditem(ObjGridItem obj, String id) {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        ContentValues insertValues = new ContentValues();

        insertValues.put("key_id", obj.getEpgId());
        insertValues.put("key_title", obj.getTitle());
        insertValues.put("key_original_title", obj.getOrgintitle());
        insertValues.put("key_tv_show_id", obj.getTvShowId());
        insertValues.put("key_description", obj.getDescription());
        insertValues.put("key_start", obj.getStart());
        insertValues.put("key_stop", obj.getStop());
        insertValues.put("key_channel_id", obj.getChannelId());
        insertValues.put("key_rating_star", obj.getRatingStar());
        insertValues.put("key_genre_id", obj.getGenreId());
        insertValues.put("key_start_day", obj.getStartDayMills());

        // Rows are matched by the id argument, while key_id is rewritten from obj.getEpgId(), so
        // the row's key can change.
        db.update("table_grid", insertValues, "key_id=?", new String[]{String.valueOf(id)});

    }

    public List<ObjGridItem> getAllGridItems() {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        List<ObjGridItem> list = new ArrayList<ObjGridItem>();
        String selectQuery = "SELECT * FROM table_grid ;";
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            ObjGridItem item = parseCursor(cursor);

            list.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }
    /**
     * GROUP BY key_start_day returns one row per distinct start day, ordered by start time. It
     * serves as a list of days that have programmes. SQLite picks an arbitrary row of each day for
     * the other columns.
     */
    public List<ObjGridItem> getAllGridItemsDistinctDay() {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        List<ObjGridItem> list = new ArrayList<ObjGridItem>();
        String selectQuery = "SELECT * FROM table_grid"
                + " GROUP BY key_start_day ORDER BY"
                + " key_start ASC ;";
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ObjGridItem item = parseCursor(cursor);
            list.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public List<ObjGridItem> getAllgridItemsByChannel(int chId) {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        List<ObjGridItem> list = new ArrayList<ObjGridItem>();
        String selectQuery = "SELECT * FROM table_grid"
                + " WHERE key_channel_id = '" +  chId  +"' ;";
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ObjGridItem item = parseCursor(cursor);
            list.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * The window starts at the current time and lasts milsUpNext milliseconds, and both bounds are
     * exclusive. Example: now 1,000,000 and milsUpNext 3,600,000 return this channel's programmes
     * with a start strictly between 1,000,000 and 4,600,000, earliest first.
     */
    public List<ObjGridItem> getAllgridItemsByChannelandDay(int chId, long milsUpNext) {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        List<ObjGridItem> list = new ArrayList<ObjGridItem>();
        long nowDate = System.currentTimeMillis();
        long plus = milsUpNext + nowDate;
        String selectQuery = "SELECT * FROM table_grid"
                + " WHERE key_channel_id = '" +  chId
                +"' AND key_start > '" +  nowDate
                +"' AND key_start < '" +  plus + "' ORDER BY"
                + " key_start ASC ;";
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ObjGridItem item = parseCursor(cursor);
            list.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }
    /**
     * Both bounds are exclusive here, unlike the all-channel and multi-channel interval queries
     * below, which include from and to.
     */
    public List<ObjGridItem> getAllgridItemsByChannelAndInterval(int chId,long from, long to) {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        List<ObjGridItem> list = new ArrayList<ObjGridItem>();
        String selectQuery = "SELECT * FROM table_grid"
                + " WHERE key_channel_id = '" +  chId +
                "' AND key_start > '" +  from +
                "' AND key_start < '" +  to + "' ORDER BY" +
                " key_start ASC ;";
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ObjGridItem item = parseCursor(cursor);
            list.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Covers every channel, with both bounds inclusive, so a programme starting exactly at from or
     * at to is returned.
     */
    public List<ObjGridItem> getAllgridItemsByInterval(long from, long to) {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        List<ObjGridItem> list = new ArrayList<ObjGridItem>();
        String selectQuery = "SELECT * FROM table_grid"
                + " WHERE"
                + " key_start >= '" +  from +
                "' AND key_start <= '" +  to  +"' ORDER BY" +
                " key_start ASC ;";
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ObjGridItem item = parseCursor(cursor);
            list.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Same inclusive window as the all-channel query, limited to the given channel ids.
     */
    public List<ObjGridItem> getAllgridItemsByChannelAndInterval(int chId[], long from, long to) {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        List<ObjGridItem> list = new ArrayList<ObjGridItem>();
        // comma separated list of channel ids for the IN clause
        String channelIds = "";
        for(int i = 0; i<chId.length;i++){
            // Only the last id gets no trailing comma. Example: {3, 5, 9} builds "3,5,9". An empty
            // array leaves the IN parentheses empty.
            if(i+1==chId.length){
                channelIds += chId[i];
            } else {
                channelIds += chId[i] + ",";
            }
        }
        String selectQuery = "SELECT * FROM table_grid WHERE key_channel_id"
                + " IN (" + channelIds + ") AND key_start >= '" +  from
                + "' AND key_start <= '" +  to + "' ORDER BY" +
                " key_start ASC ;";
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ObjGridItem item = parseCursor(cursor);
            list.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }


    /**
     * Uses a bound parameter for the key and returns null when no row has that EPG id.
     */
    public ObjGridItem getGridItemById(String ids) {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        ObjGridItem item = null;
        String selectQuery = "SELECT * FROM table_grid WHERE key_id = ? ;";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(ids)});
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            item = parseCursor(cursor);
        }
        cursor.close();
        return item;
    }

    /**
     * Only the first row is read, and the parsed item serves just as a marker that a row exists.
     * The result is true only when the table has no rows.
     */
    public boolean isGridEmpty() {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        ObjGridItem item = null;
        String selectQuery = "SELECT * FROM table_grid ;";
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            item = parseCursor(cursor);
        }
        cursor.close();
        if (item == null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isGridItemExists(String ids) {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        boolean exists = false;
        String selectQuery = "SELECT * FROM table_grid WHERE key_id = ? ;";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(ids)});
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            exists = true;
        }
        cursor.close();
        return exists;
    }

    // returns 1 when an existing item was updated, 0 when a new one was added
    public int addOrChangeEpg(ObjGridItem obj) {
        int addOrUpdate;

        if (isGridItemExists(obj.getEpgId())) {
            updateGriditem(obj, obj.getEpgId());
            addOrUpdate = 1;
        } else {
            addGridItem(obj);
            addOrUpdate = 0;
        }
        return addOrUpdate;
    }

    /**
     * Works like the genre pruning, but keys are compared as exact strings, and rows with a null
     * key_id are always kept. A null list does nothing; an empty string deletes every row that has
     * a key. Example: args "'a1','b2'" keeps only rows a1 and b2.
     */
    public void deleteNotEgsisting(String args){
        if (args == null) {
            return;
        }
        Set<String> keep = splitIds(args);
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        String selectQuery = "SELECT * FROM table_grid ;";
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String id = cursor.getString(0);
            if (id != null && !keep.contains(id)) {
                db.delete("table_grid", "key_id=?", new String[]{String.valueOf(id)});
            }
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Same parsing as the genre version: split on commas, trim, strip one pair of matching quotes
     * with doubled quotes undone, skip empty parts.
     */
    private static Set<String> splitIds(String args) {
        Set<String> ids = new HashSet<String>();
        for (String part : args.split(",")) {
            String id = part.trim();
            if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
                id = id.substring(1, id.length() - 1).replace("''", "'");
            } else if (id.length() >= 2 && id.startsWith("\"") && id.endsWith("\"")) {
                id = id.substring(1, id.length() - 1).replace("\"\"", "\"");
            }
            if (id.length() > 0) {
                ids.add(id);
            }
        }
        return ids;
    }
    public void deleteGridItembyId(String id) {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        db.delete("table_grid", "key_id=?", new String[]{String.valueOf(id)});
    }
    public void deleteGridAll() {
        DB.getDB(ctx).getWritableDatabase().delete("table_grid", null, null);
    }
    /**
     * The cut-off is the start of the current day as computed by BaseMethods. A programme that
     * began before that moment is deleted even if it is still on air.
     */
    public void deleteOldGrid() {
        long today = BaseMethods.getTimeStampOfDayBegin(System.currentTimeMillis());
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        db.delete("table_grid","key_start" + "<'" + today + "'", null);
    }

    /**
     * Matches a programme strictly running now (start < now < stop). If entries overlap, only the
     * first row the cursor returns is used; in a gap between programmes, null is returned.
     */
    public ObjGridItem getCurrentProgramForChannel(int channel) {
        long nowDate = System.currentTimeMillis();
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        ObjGridItem item = null;
        String selectQuery = "SELECT * FROM table_grid WHERE key_channel_id = '"
                + channel + "' AND key_start < '" +  nowDate +"' AND"
                + " key_stop > '" + nowDate + "' ;";
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            item = parseCursor(cursor);
        }
        cursor.close();
        return item;
    }
    /**
     * Reads columns 0 to 10 by position in the order key, title, original title, show id,
     * description, start, stop, channel, rating, genre, start day. This relies on the table's
     * column order matching that sequence, and the caller must have placed the cursor on a row.
     */
    private ObjGridItem parseCursor(Cursor cursor) {
        String epgId = cursor.getString(0);
        String title = cursor.getString(1);
        String orgintitle = cursor.getString(2);
        int tvShowId = cursor.getInt(3);
        String description = cursor.getString(4);
        long start = cursor.getLong(5);
        long stop = cursor.getLong(6);
        int channelId = cursor.getInt(7);
        String ratingStar = cursor.getString(8);
        int genreId = cursor.getInt(9);
        long startDay = cursor.getLong(10);
        ObjGridItem item = new ObjGridItem(epgId, title, orgintitle, tvShowId, description,
                start, stop, channelId, ratingStar, genreId, startDay);
        return item;
    }
}
