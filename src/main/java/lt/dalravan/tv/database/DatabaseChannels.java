/*
 * Maps channels between ObjChannel objects and the SQLite table table_channels, opening a writable
 * handle through DB.getDB(ctx) per call. Channels come in either one by one or as a JSON array
 * parsed by JsonAllChannels inside a single transaction. Existing rows are rewritten whole, or one
 * field at a time for last update, favourite and grid-update time, always keyed by key_id. Reads
 * go through parseCusror, which relies on column positions, and category lookups use either the
 * channel's own genre or a join with table_grid at a given moment. The cleanup methods take an
 * exclusion list and also clear each affected channel's archive through DatabaseChannelArchive.
 */
package lt.dalravan.tv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import lt.dalravan.tv.DB;
import lt.dalravan.tv.json.JsonAllChannels;
import lt.dalravan.tv.models.ObjChannel;

import org.json.JSONArray;
import org.json.JSONException;

public class DatabaseChannels {

	/**
	 * Used only to reach the shared database helper through DB.getDB.
	 */
	Context ctx;
	public DatabaseChannels(Context ctx) {

		this.ctx = ctx;
	}
	
	public void addChannel(ObjChannel obj){
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();

		ContentValues insertValues = new ContentValues();
		insertValues.put("key_id", obj.getId());
		insertValues.put("key_title", obj.getTitle());
		insertValues.put("key_LOGO", obj.getLogoUrl());
		insertValues.put("key_addr", obj.getWatchLink());
		insertValues.put("key_last_update", obj.getLastUpdate());
		insertValues.put("key_genre_id", obj.getGenre());
		insertValues.put("epg_title", obj.getNowTitle());
		insertValues.put("key_start", obj.getNowStart());
		insertValues.put("key_stop", obj.getNowStop());
		insertValues.put("key_isFavorite", obj.getFavoriteNr());
		insertValues.put("key_last_gr_update", obj.getLastGrid());
		insertValues.put("archieved", obj.getArchived());
		insertValues.put("ott_server_version", obj.getOttServerVersion());
		
		db.insert("table_channels", null, insertValues);
		
	}
	/**
	 * Every element is inserted, with no update path. A single ContentValues is reused, and each
	 * iteration overwrites the same thirteen keys before its insert. If parsing throws, the
	 * transaction ends unmarked and none of the channels are stored.
	 */
	public void addChannels(JSONArray arry,long timezoneoffset) throws ParseException, JSONException{
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
	
		ObjChannel obj;
		ContentValues insertValues = new ContentValues();
		db.beginTransaction();
		try {
			for (int i =0; i < arry.length(); i++) {
				obj = JsonAllChannels.parseJson(arry.getJSONObject(i),timezoneoffset);
				insertValues.put("key_id", obj.getId());
				insertValues.put("key_title", obj.getTitle());
				insertValues.put("key_LOGO", obj.getLogoUrl());
				insertValues.put("key_addr", obj.getWatchLink());
				insertValues.put("key_last_update", obj.getLastUpdate());
				insertValues.put("key_genre_id", obj.getGenre());
				insertValues.put("epg_title", obj.getNowTitle());
				insertValues.put("key_start", obj.getNowStart());
				insertValues.put("key_stop", obj.getNowStop());
				insertValues.put("key_isFavorite", obj.getFavoriteNr());
				insertValues.put("key_last_gr_update", obj.getLastGrid());
				insertValues.put("archieved", obj.getArchived());
				insertValues.put("ott_server_version", obj.getOttServerVersion());
				db.insert("table_channels", null, insertValues);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Rewrites every column except key_id on the row whose key_id equals id; unlike the archive
	 * update, it does not report how many rows changed.
	 */
	public void updateChannel(ObjChannel obj,int id){
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		ContentValues insertValues = new ContentValues();
		insertValues.put("key_title", obj.getTitle());
		insertValues.put("key_LOGO", obj.getLogoUrl());
		insertValues.put("key_addr", obj.getWatchLink());
		insertValues.put("key_last_update", obj.getLastUpdate());
		insertValues.put("key_genre_id", obj.getGenre());
		insertValues.put("epg_title", obj.getNowTitle());
		insertValues.put("key_start", obj.getNowStart());
		insertValues.put("key_stop", obj.getNowStop());
		insertValues.put("key_isFavorite", obj.getFavoriteNr());
		insertValues.put("key_last_gr_update", obj.getLastGrid());
		insertValues.put("archieved", obj.getArchived());
		insertValues.put("ott_server_version", obj.getOttServerVersion());
		db.update("table_channels", insertValues, "key_id"+"=" + id, null);
	}
	
	public void updateChannelUpdation(long lastupdate,int id){
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		ContentValues insertValues = new ContentValues();
		insertValues.put("key_last_update", lastupdate);
		db.update("table_channels", insertValues, "key_id"+"=" + id, null);
	}
	
	/**
	 * The value is stored as given; unFavoriteNoExsistingFavorites writes -1 here.
	 */
	public void updateChannelsetFavorite(long favorite,int id){
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		ContentValues insertValues = new ContentValues();
		insertValues.put("key_isFavorite", favorite);
		db.update("table_channels", insertValues, "key_id"+"=" + id, null);
	}
	
	public void updateChannelsetGridUpdate(long update,int id){
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		ContentValues insertValues = new ContentValues();
		insertValues.put("key_last_gr_update", update);
		db.update("table_channels", insertValues, "key_id"+"=" + id, null);
	}
	
	public List<ObjChannel> getAllChannels(){
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		ObjChannel channel;
		List<ObjChannel> channels=new ArrayList<ObjChannel>();

			Cursor cursor = db.rawQuery("SELECT * FROM " + "table_channels" + " ;", null);
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				channel=parseCusror(cursor);
				channels.add(channel);
			}
			cursor.close();
			return channels;
	}
	public List<ObjChannel> getChannelsByCategory(int category,long now){
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		ObjChannel channel;
		List<ObjChannel> channels=new ArrayList<ObjChannel>();
		// Returns channels that have a table_grid row of this genre airing at now. Both bounds are
		// strict: with start 1000 and stop 2000, a now of 1500 matches, but a now of 1000 or 2000
		// does not.
		Cursor cursor = db.rawQuery("SELECT ch.* FROM " + "table_channels" +
						" AS ch INNER JOIN "+"table_grid"+" AS tarp ON  ch."+"key_id"+" =  tarp."+"key_channel_id"+" WHERE " +
						" tarp."+"key_genre_id" + " = " + category +" AND " +
						 " tarp."+"key_start" + " < " + now +" AND " +
								 "tarp."+"key_stop" + " > " + now +" ;", null);
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					channel=parseCusror(cursor);
					channels.add(channel);
				}
				cursor.close();
				return channels;
	}
	/**
	 * Filters on the channel's own key_genre_id, without consulting table_grid.
	 */
	public List<ObjChannel> getChannelsByCategory(int category){
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		ObjChannel channel;
		List<ObjChannel> channels=new ArrayList<ObjChannel>();
		
	Cursor cursor = db.rawQuery("SELECT * FROM " + "table_channels" + " WHERE "+"key_genre_id" + " = " + category +" ;", null);
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				channel=parseCusror(cursor);
				channels.add(channel);
			}
			cursor.close();
			return channels;
	}
	/**
	 * Returns null when no row has this id.
	 */
	public ObjChannel getChannelById(int ids){
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		ObjChannel channel=null;
			Cursor cursor = db.rawQuery("SELECT * FROM " + "table_channels" + " WHERE "+"key_id"+" = '" + ids + "' ;", null);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				channel=parseCusror(cursor);
			}
			cursor.close();
			return channel;
	}
	
	public boolean isChannelexists(int ids){
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		boolean exists=false;
			Cursor cursor = db.rawQuery("SELECT * FROM " + "table_channels" + " WHERE "+"key_id"+" = " + String.valueOf(ids) + " ;", null);
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				exists=true;		
			}
			cursor.close();
			return exists;
	}
	/**
	 * Returns 1 after updating an existing row and 0 after inserting. Before updating, it copies
	 * the stored lastUpdate into obj, so key_last_update keeps its database value and changes only
	 * through updateChannelUpdation. The passed object is mutated by that copy.
	 */
	public int addOrChangeChannel(ObjChannel obj){
		ObjChannel ob=getChannelById(obj.getId());
		if(ob!=null) {
			obj.setLastUpdate(ob.getLastUpdate());
			updateChannel(obj,obj.getId());
			return 1;
		}
		else {
			addChannel(obj);
			return 0;
		}
	}
	/**
	 * For every channel whose key_id is outside the comma-separated list args, it deletes that
	 * channel's archive shows and sets key_isFavorite to -1. The channel row itself is kept.
	 */
	public void unFavoriteNoExsistingFavorites(String args){
	
		   SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();	
	
			Cursor cursor = db.rawQuery("SELECT * FROM " + "table_channels" + " WHERE "+"key_id"+" NOT IN (" + args + ") ;", null);
		DatabaseChannelArchive arch=new DatabaseChannelArchive(ctx);
			int id;
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				 id=cursor.getInt(0);
				arch.deleteShowFromArchiveByChannel(id);
				updateChannelsetFavorite(-1, id);
			}
			cursor.close();

	}
	
	/**
	 * Uses the same selection as unFavoriteNoExsistingFavorites, but each channel outside args
	 * loses its archive shows first and then its own row.
	 */
	public void delteNoExsistingChannels(String args){


        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM " + "table_channels" + " WHERE "+"key_id"+" NOT IN (" + args + ") ;", null);
    DatabaseChannelArchive arch=new DatabaseChannelArchive(ctx);
        int id;
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            // Column 0 is key_id, as parseCusror reads it.
            id=cursor.getInt(0);
        	arch.deleteShowFromArchiveByChannel(id);
            db.delete("table_channels", "key_id"+"='" + id+"'", null);
        }
        cursor.close();

}

	
	public void deleteChannelById(int id){
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		 db.delete("table_channels", "key_id"+"='" + id+"'", null);
	}
	
	public void deleteAll(){
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		 db.delete("table_channels", null, null);
	}
	
	
	/**
	 * Reads by position and expects the table order id, title, logo, last update, watch link,
	 * genre, now title, start, stop, favourite, grid update, archived, server version. That order
	 * differs from the order the ContentValues are filled in, so it depends on the table schema
	 * rather than the insert code.
	 */
	ObjChannel parseCusror(Cursor cursor){
		int id=cursor.getInt(0);
		String title=cursor.getString(1);
		String logoUrl=cursor.getString(2);
		long lastUpdate=cursor.getLong(3);
		String watchLink=cursor.getString(4);
		int genre=cursor.getInt(5);
		String epgTitle=cursor.getString(6);
		long start=cursor.getLong(7);
		long stop=cursor.getLong(8);
		int favorite=cursor.getInt(9);
		long gridupdate=cursor.getLong(10);
		int archieved=cursor.getInt(11);
		int ottServerVersion=cursor.getInt(12);
		
		return new ObjChannel(id, title, logoUrl, lastUpdate, watchLink, epgTitle, start, stop, genre, favorite, gridupdate, archieved, ottServerVersion);
	}
}
