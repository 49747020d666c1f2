/*
 * Keeps archived programme entries for channels in the SQLite table shows_archive, opening a
 * writable handle through DB.getDB(ctx) on every call. JSON arrays are turned into ObjArchiveEpg
 * objects by JsonArchiveEpg and upserted by key_id, while single objects can be added, updated or
 * upserted directly. Every read runs a SELECT * and maps each row back through parseCursor, so all
 * queries share its column-position layout. Lookups go by channel, by a one-day window that begins
 * at 06:00, by distinct start day or by key_id. Deletes go by id, by channel, by start time or by
 * an exclusion list, and the only state held is the Context.
 */
package lt.dalravan.tv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.DB;
import lt.dalravan.tv.json.JsonArchiveEpg;
import lt.dalravan.tv.models.ObjArchiveEpg;

import org.json.JSONArray;
import org.json.JSONException;

public class DatabaseChannelArchive {

	/**
	 * Used only to reach the shared database helper through DB.getDB.
	 */
	Context ctx;
	public DatabaseChannelArchive(Context ctx) {

		this.ctx = ctx;
	}
	/**
	 * Upserts each parsed show by key_id inside one transaction. If parsing throws, the transaction
	 * is ended without being marked successful, so none of the shows are stored.
	 */
	public void addAllShowsFromJson(JSONArray arry,int channelid,long timezoneoffset) throws ParseException, JSONException{
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		ObjArchiveEpg obj;
		ContentValues insertValues;
		db.beginTransaction();
		try {
			for (int i =0; i < arry.length(); i++) {
				obj = JsonArchiveEpg.parseJson(arry.getJSONObject(i),channelid,timezoneoffset);
				insertValues = new ContentValues();
				insertValues.put("key_id", obj.getEpgId());
				insertValues.put("key_channel_id", obj.getChaneld());
				insertValues.put("key_url", obj.getWatchUrl());
				insertValues.put("key_title", obj.getTitle());
				insertValues.put("key_start", obj.getStart());
				insertValues.put("key_stop", obj.getStop());
				insertValues.put("key_start_day", obj.getStartDay());
				insertValues.put("key_screenshot", obj.getScreenShot());
				// update returns the number of rows changed, so 0 means no row has this key_id yet
				// and the show is inserted; an id already stored is overwritten in place instead
				// of gaining a second row.
				if(db.update("shows_archive", insertValues, "key_id=?", new String[]{String.valueOf(obj.getEpgId())})<1)
					db.insert("shows_archive", null, insertValues);
		
			}
			// Reached only after every element has been written; endTransaction in the finally
			// block commits only when this flag is set.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	
	}
	/**
	 * Plain insert with no existence check; addOrChangeEpg calls it only after updateShow matched
	 * no row.
	 */
	public void addShow(ObjArchiveEpg obj){
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		ContentValues insertValues = new ContentValues();
		insertValues.put("key_id", obj.getEpgId());
		insertValues.put("key_channel_id", obj.getChaneld());
		insertValues.put("key_url", obj.getWatchUrl());
		insertValues.put("key_title", obj.getTitle());
		insertValues.put("key_start", obj.getStart());
		insertValues.put("key_stop", obj.getStop());
		insertValues.put("key_start_day", obj.getStartDay());
		insertValues.put("key_screenshot", obj.getScreenShot());
		db.insert("shows_archive", null, insertValues);
	}
	/**
	 * Writes every column, including key_id, onto the row whose key_id equals id, so the stored
	 * key changes when id differs from obj.getEpgId(). Returns the count of rows changed, which is
	 * 0 when nothing matched.
	 */
	public int updateShow(ObjArchiveEpg obj,String id){
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		ContentValues insertValues = new ContentValues();
		insertValues.put("key_id", obj.getEpgId());
		insertValues.put("key_channel_id", obj.getChaneld());
		insertValues.put("key_url", obj.getWatchUrl());
		insertValues.put("key_title", obj.getTitle());
		insertValues.put("key_start", obj.getStart());
		insertValues.put("key_stop", obj.getStop());
		insertValues.put("key_start_day", obj.getStartDay());
		insertValues.put("key_screenshot", obj.getScreenShot());
		return db.update("shows_archive", insertValues, "key_id=?", new String[]{String.valueOf(id)});
	}

	public List<ObjArchiveEpg> getAllShows(){
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		ObjArchiveEpg epg;
		List<ObjArchiveEpg> epgs = new ArrayList<>();

		Cursor cursor = db.rawQuery("SELECT * FROM " + "shows_archive" + " ;", null);
		// On an empty result moveToFirst leaves isAfterLast true, so the body never runs and an
		// empty list is returned; the same loop shape is used by the other list queries.
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			epg = parseCursor(cursor);
			epgs.add(epg);
		}
		cursor.close();
		return epgs;
	}
	public List<ObjArchiveEpg> getShowsByChannelId(int chId){
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		ObjArchiveEpg epg;
		List<ObjArchiveEpg> epgs = new ArrayList<>();
		// Returns the channel's shows newest first by key_start.
		Cursor cursor = db.rawQuery("SELECT * FROM " + "shows_archive" + " WHERE "+"key_channel_id"+" = '" + chId + "' " +
				 " ORDER BY "+"key_start"+" DESC;", null);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			epg = parseCursor(cursor);
			epgs.add(epg);
		}
		cursor.close();
		return epgs;
	}
	public List<ObjArchiveEpg> getShowsDistinctDay(int chId){
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		ObjArchiveEpg epg;
		List<ObjArchiveEpg> epgs = new ArrayList<>();
		// GROUP BY key_start_day collapses the channel's shows to one row per distinct start-day
		// value, and those rows are then ordered by key_start descending.
		Cursor cursor = db.rawQuery("SELECT * FROM " + "shows_archive" + " WHERE "+"key_channel_id"+" = '" + chId + "' " +
				" GROUP BY "+"key_start_day"+" ORDER BY "+"key_start"+" DESC;", null);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			epg = parseCursor(cursor);
			epgs.add(epg);
		}
		cursor.close();
		return epgs;
	}
	public List<ObjArchiveEpg> getShowsByChannelId(int chId,long date){

		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		ObjArchiveEpg epg;

		// Worked example: if the day-begin timestamp is D and getTimeZoneOffset returns 7,200,000,
		// the window starts at D + 21,600,000 − 7,200,000 = D + 14,400,000.
		long dtt=BaseMethods.getTimeStampOfDayBegin(date);
		// archive day is counted from 06:00
		dtt=dtt+6*60*60*1000;
		dtt=dtt-BaseMethods.getTimeZoneOffset();
		List<ObjArchiveEpg> epgs = new ArrayList<>();
		// The end is 86,400,000 − 1,000 ms after the start, so the inclusive bound stops one
		// second before the next day's window begins and shows whose key_start falls on that
		// boundary are not counted twice.
		long dayend=dtt+(1000*60*60*24)-1000;
		Cursor cursor = db.rawQuery("SELECT * FROM " + "shows_archive" + " WHERE "+"key_channel_id"+" = '" + chId + "' " +
				" AND "+"key_start"+">='"+dtt+"' "+
				" AND "+"key_start"+" <= '"+dayend+"'"+ " ORDER BY "+"key_start"+" DESC;", null);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			epg = parseCursor(cursor);
			epgs.add(epg);
		}
		cursor.close();
		return epgs;
	
	}
	/**
	 * Returns null when no row has this key_id; otherwise only the first matching row is parsed.
	 */
	public ObjArchiveEpg getShowById(String ids){
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		ObjArchiveEpg epg=null;
		Cursor cursor = db.rawQuery("SELECT * FROM " + "shows_archive" + " WHERE "+"key_id"+" = ? ;", new String[]{String.valueOf(ids)});
	
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			epg = parseCursor(cursor);
	
		}
		cursor.close();
		return epg;
	
	}
	/**
	 * Newest show of the channel by key_start, or null when the channel has no archive rows.
	 */
	public ObjArchiveEpg getLastArchiveByChannel(int chanId){
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		ObjArchiveEpg epg=null;
	
		Cursor cursor = db.rawQuery("SELECT * FROM " + "shows_archive" + " WHERE "+"key_channel_id"+" = '" + chanId + "' " + 
				" ORDER BY "+"key_start"+" DESC;", null);
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			epg = parseCursor(cursor);
		
		}
		cursor.close();
		return epg;
	
	}
	
	/**
	 * True when at least one row carries this key_id.
	 */
	public boolean isShowExsists(String ids){
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		boolean exists=false;
		Cursor cursor = db.rawQuery("SELECT * FROM " + "shows_archive" + " WHERE "+"key_id"+" = ? ;", new String[]{String.valueOf(ids)});
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			exists=true;		
		}
		cursor.close();
		return exists;
	
	}
	/**
	 * Upsert keyed by the object's own epg id: update first, insert only when no row changed.
	 */
	public void addOrChangeEpg(ObjArchiveEpg obj){
		if(updateShow(obj, obj.getEpgId())<1)
				addShow(obj);
	}
	/**
	 * args is spliced into NOT IN (...) unchanged, so it must already be a comma-separated SQL
	 * list of key_id values. Every row outside that list is deleted, one delete per row.
	 */
	public void deleteNotExistingShows(String args){
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();	
		Cursor cursor = db.rawQuery("SELECT * FROM " + "shows_archive" + " WHERE "+"key_id"+" NOT IN (" + args + ") ;", null);
		String id;
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			// Column 0 is key_id, as parseCursor also reads it.
			id=cursor.getString(0);
			   db.delete("shows_archive", "key_id=?", new String[]{String.valueOf(id)});
		
		}
		cursor.close();
	}
	public void deleteShowFromArchiveById(String id){
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		db.delete("shows_archive", "key_id=?", new String[]{String.valueOf(id)});
	}
	public void deleteShowFromArchiveByChannel(int id){
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		// Removes every show of one channel; DatabaseChannels calls this when a channel is dropped
		// or unfavourited.
		db.delete("shows_archive","key_channel_id"+"='" + id+"'", null);
	
	}
	public void deleteAll(){
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		db.delete("shows_archive",null , null);
	}
	
	/**
	 * Drops rows whose key_start is strictly below day, which must use the same time scale as the
	 * stored key_start values.
	 */
	public void deleteTillDay(long day){
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		db.delete("shows_archive","key_start"+"<" + day, null);
	}
	
	/**
	 * Reads by position, so the table columns must be ordered key_id, channel id, url, title,
	 * start, stop, start day, screenshot for every SELECT * query in this class.
	 */
	private ObjArchiveEpg parseCursor(Cursor cursor){
		
		String epgId=cursor.getString(0);
		int chaneld=cursor.getInt(1);
		String watchUrl=cursor.getString(2);
		String title=cursor.getString(3);
		long start=cursor.getLong(4);
		long stop=cursor.getLong(5);
		long startDay=cursor.getLong(6);
		String screenShot=cursor.getString(7);
		return new ObjArchiveEpg(epgId, chaneld, watchUrl, title, start, stop, startDay, screenShot);

		
	}
}
