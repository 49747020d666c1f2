/*
 * Stores programme reminders in table_alarms_notifications; each ObjNotification has an integer
 * key_id, its EPG grid id, channel, show data, start time, state and mode. getContentValues builds
 * rows for insert and update, and parseCursor turns every queried row back into an object. Adding
 * a reminder also calls Alarms.restartNotifications; updating or deleting one does not. Queries
 * return the reminder for a grid item, all reminders with optional ordering, or reminders whose
 * start falls inside a window around a time or after it.
 */
package lt.dalravan.tv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import lt.dalravan.tv.DB;
import lt.dalravan.tv.models.ObjNotification;
import lt.dalravan.tv.notifications.Alarms;

public class DatabaseNotifications {
    Context ctx;

    public DatabaseNotifications(Context ctx){
        this.ctx = ctx;
    }

    public void addNotification(ObjNotification notif) {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        ContentValues insertValues = getContentValues(notif);

        db.insert("table_alarms_notifications", null, insertValues);
        // Runs after the insert, so the new row is already stored when Alarms restarts the
        // notifications.
        Alarms.restartNotifications(ctx);
    }

    public void updateNotification(ObjNotification notif) {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        ContentValues insertValues = getContentValues(notif);

        // key_id is not among the written values, so the row keeps its id and is found through
        // notif.getId().
        db.update("table_alarms_notifications", insertValues, "key_id" + "='" + notif.getId() + "'", null);
    }

    /**
     * Returns the first reminder linked to that grid id, or null when there is none.
     */
    public ObjNotification getNotificationByEpggridId(String GridId) {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        ObjNotification item = null;
        String selectQuery = "SELECT * FROM table_alarms_notifications WHERE key_epggrid_id = ? ;";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(GridId)});
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            item = parseCursor(cursor);
        }
        cursor.close();
        return item;
    }

    public List<ObjNotification> getAllNotifications() {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        List<ObjNotification> list = new ArrayList<ObjNotification>();
        String selectQuery = "SELECT * FROM table_alarms_notifications ;";
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            ObjNotification item = parseCursor(cursor);
            list.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }
    /**
     * orderBy and AscDesc are pasted into the SQL as they are, so they must be a column name and
     * "ASC" or "DESC".
     */
    public List<ObjNotification> getAllNotifications(String orderBy, String AscDesc) {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        List<ObjNotification> list = new ArrayList<ObjNotification>();
        String selectQuery = "SELECT * FROM table_alarms_notifications ORDER BY "+orderBy+" " + AscDesc + " ;";
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            ObjNotification item = parseCursor(cursor);

            list.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }


    /**
     * Matches reminders of any state whose start lies strictly within period milliseconds on
     * either side of now. Example: now 10,000 and period 600 select starts between 9,400 and
     * 10,600, exclusive.
     */
    public List<ObjNotification> getNearestUpcomingAlarms(long now, long period) {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        List<ObjNotification> list = new ArrayList<ObjNotification>();
        String selectQuery = "SELECT * FROM table_alarms_notifications WHERE key_start > '"
                + String.valueOf(now - period) + "' AND key_start < '"
                + String.valueOf(now + period)+ "' ORDER BY" +
                " key_start ASC ;";
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        // looping through all rows and adding to list
        while (!cursor.isAfterLast()) {
            ObjNotification item = parseCursor(cursor);
            list.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Only reminders with state 0 that start strictly after now are returned, earliest first.
     */
    public List<ObjNotification> getNearestUpcomingAlarms(long now) {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        List<ObjNotification> list = new ArrayList<ObjNotification>();
        String selectQuery = "SELECT * FROM table_alarms_notifications WHERE key_start"
                + " > '" + String.valueOf(now)+ "' AND key_state == '0' ORDER BY" +
                " key_start ASC ;";
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        // looping through all rows and adding to list
        while (!cursor.isAfterLast()) {
            ObjNotification item = parseCursor(cursor);
            list.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }


    public void deleteNotification(int id){
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        db.delete("table_alarms_notifications", "key_id" + "='" + id + "'", null);
    }


    /**
     * key_id is left out, so neither insert nor update ever writes it.
     */
    private ContentValues getContentValues(ObjNotification notif){
        ContentValues insertValues = new ContentValues();

        insertValues.put("key_epggrid_id", notif.getEpgId());
        insertValues.put("key_channel_id", notif.getChannelId());
        insertValues.put("key_tv_show_id", notif.getShowId());
        insertValues.put("key_title", notif.getShowTitle());
        insertValues.put("key_start", notif.getStart());
        insertValues.put("key_original_title", notif.getOrginTitle());
        insertValues.put("key_description", notif.getDescription());
        insertValues.put("key_state", notif.getState());
        insertValues.put("key_mode", notif.getMode());

        return insertValues;
    }

    /**
     * Reads columns 0 to 9 by position, with the integer id first, so it relies on the table's
     * column order matching this sequence.
     */
    private ObjNotification parseCursor(Cursor cursor){
        int id  = cursor.getInt(0);
        final String epgId = cursor.getString(1);
        final int channelId = cursor.getInt(2);
        final String showId = cursor.getString(3);
        final String showTitle = cursor.getString(4);
        final long start = cursor.getLong(5);
        final String orginTitle = cursor.getString(6);
        final String description = cursor.getString(7);
        final int state = cursor.getInt(8);
        final int mode = cursor.getInt(9);
        ObjNotification item = new ObjNotification(id, epgId,
                channelId, showId, showTitle,
                start, orginTitle, description, state,mode);
        return item;
    }


}
