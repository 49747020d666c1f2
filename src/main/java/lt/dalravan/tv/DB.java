/*
 * Keeps one SQLiteOpenHelper for the database file "tv.db" and creates its seven tables the first
 * time it is opened. getDB hands back the shared helper, making a new one only when the
 * application context differs.
 */
package lt.dalravan.tv;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database. The database classes read rows by column position, so every table is
 * created in the order they read it; numbers compared with quoted values are INTEGER columns.
 */
public class DB extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "tv.db";
	/**
	 * Raising this runs onUpgrade, which leaves every table as it is.
	 */
	private static final int DATABASE_VERSION = 1;

	private static DB db;
	private Context app;

	private DB(Context app) {
		super(app, DATABASE_NAME, null, DATABASE_VERSION);
		this.app = app;
	}

	/**
	 * The helper shared by the whole application.
	 */
	public static synchronized DB getDB(Context ctx) {
		// The helper keeps the application context, so no screen's Activity stays tied to the
		// static field.
		Context app = ctx.getApplicationContext();
		if (db == null || db.app != app)
			db = new DB(app);
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL("CREATE TABLE table_channels (key_id INTEGER, key_title TEXT, key_LOGO TEXT, "
				+ "key_last_update INTEGER, key_addr TEXT, key_genre_id INTEGER, epg_title TEXT, "
				+ "key_start INTEGER, key_stop INTEGER, key_isFavorite INTEGER, key_last_gr_update INTEGER, "
				+ "archieved INTEGER, ott_server_version INTEGER)");
		database.execSQL("CREATE TABLE genres (key_genre_id INTEGER, key_genre_name TEXT)");
		database.execSQL("CREATE TABLE table_tv_shows (key_id INTEGER, key_language TEXT, key_title TEXT, "
				+ "key_description TEXT, key_LOGO TEXT)");
		database.execSQL("CREATE TABLE table_recommended (key_id TEXT, key_start INTEGER, key_stop INTEGER, "
				+ "key_genre_id INTEGER, key_tv_show_id INTEGER, key_live INTEGER, key_rating_star TEXT, "
				+ "key_title TEXT, key_original_title TEXT, key_description TEXT, key_channel_id INTEGER)");
		database.execSQL("CREATE TABLE table_grid (key_id TEXT, key_title TEXT, key_original_title TEXT, "
				+ "key_tv_show_id INTEGER, key_description TEXT, key_start INTEGER, key_stop INTEGER, "
				+ "key_channel_id INTEGER, key_rating_star TEXT, key_genre_id INTEGER, key_start_day INTEGER)");
		database.execSQL("CREATE TABLE shows_archive (key_id TEXT, key_channel_id INTEGER, key_url TEXT, "
				+ "key_title TEXT, key_start INTEGER, key_stop INTEGER, key_start_day INTEGER, key_screenshot TEXT)");
		// This is the only table with a primary key; the database gives key_id on insert, so rows
		// in the other tables may repeat their ids.
		database.execSQL("CREATE TABLE table_alarms_notifications (key_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "key_epggrid_id TEXT, key_channel_id INTEGER, key_tv_show_id TEXT, key_title TEXT, "
				+ "key_start INTEGER, key_original_title TEXT, key_description TEXT, key_state INTEGER, "
				+ "key_mode INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Only version 1 exists.
	}
}
