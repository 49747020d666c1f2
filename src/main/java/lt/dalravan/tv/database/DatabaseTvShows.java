/*
 * Keeps TV show records in the table_tv_shows SQLite table, converting between ObjTvShow and five
 * columns: id, language, title, description and logo URL. Each call opens a writable database
 * through DB.getDB with the stored context. Writes use named ContentValues, while reads map cursor
 * columns by position into the ObjTvShow constructor. Lookups, updates and deletes match on
 * key_id, with the int id written directly into the SQL text.
 */
package lt.dalravan.tv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import lt.dalravan.tv.DB;
import lt.dalravan.tv.models.ObjTvShow;

public class DatabaseTvShows {

	Context ctx;

	public DatabaseTvShows(Context context) {
		this.ctx = context;
	}

	public void addTvShow(ObjTvShow item) {
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		ContentValues newValues = new ContentValues();
		newValues.put("key_id", item.getId());
		newValues.put("key_language", item.getLanguage());
		newValues.put("key_title", item.getTitle());
		newValues.put("key_description", item.getDescription());
		newValues.put("key_LOGO", item.getLogoUrl());
		db.insert("table_tv_shows", null, newValues);
	}

	public void updateTvShow(ObjTvShow item , int id) {
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		ContentValues updatedValues = new ContentValues();
		// key_id is overwritten with item.getId(), so an item whose id differs from the id
		// argument moves the row to that new key.
		updatedValues.put("key_id", item.getId());
		updatedValues.put("key_language", item.getLanguage());
		updatedValues.put("key_title", item.getTitle());
		updatedValues.put("key_description", item.getDescription());
		updatedValues.put("key_LOGO", item.getLogoUrl());
		// The int is quoted into the clause, so id 58 gives key_id='58', and no selection
		// arguments are passed.
		String where = "key_id='" + id + "'";
		db.update("table_tv_shows", updatedValues, where, null);
	}

	public List<ObjTvShow> getAllTvShows() {
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		List<ObjTvShow> tvShowsList = new ArrayList<ObjTvShow>();
		Cursor c = db.rawQuery("SELECT * FROM table_tv_shows ;", null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			// Positions 0 to 4 follow the column order addTvShow writes: id, language, title,
			// description, logo.
			int id = c.getInt(0);
			String lan = c.getString(1);
			String title = c.getString(2);
			String des = c.getString(3);
			String logoUrl = c.getString(4);
			ObjTvShow item = new ObjTvShow(id, lan, title, des, logoUrl);
			tvShowsList.add(item);
			c.moveToNext();
		}
		c.close();
		return tvShowsList;
	}

	public ObjTvShow getTvShowById(int ids) {
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		ObjTvShow item = null;
		// Specify the where clause that will limit our results
		String whereClause = "SELECT * FROM table_tv_shows WHERE key_id = '" + ids + "' ;";
		Cursor c = db.rawQuery(whereClause, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			int id = c.getInt(0);
			String lan = c.getString(1);
			String title = c.getString(2);
			String des = c.getString(3);
			String logoUrl = c.getString(4);
			item = new ObjTvShow(id, lan, title, des, logoUrl);
			// Only the first row is taken; with no match the loop never runs, item stays null, and
			// null is returned.
			break;
		}
		c.close();
		return item;
	}

	public void deleteTvShowByItsId(int id) {
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		String where = "key_id='" + id + "'";
		db.delete("table_tv_shows", where, null);
	}

	public void deleteAllTvShows() {
		SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
		// A null where clause and null arguments delete every TV show row.
		db.delete("table_tv_shows", null, null);
	}
}
