/*
 * Stores and reads genres in the "genres" table of the database returned by DB.getDB(ctx), turning
 * each row into an ObjGenre built from its first two columns (id, then name). Writes fill
 * key_genre_id and key_genre_name. Reads walk a cursor from moveToFirst until isAfterLast and
 * close it before returning. addOrChangeGenre runs the existence check and then an update or an
 * insert. delteNoExsistingGenres prunes rows whose id is not in a comma-separated list parsed by
 * splitIds.
 */
package lt.dalravan.tv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lt.dalravan.tv.DB;
import lt.dalravan.tv.models.ObjGenre;

public class DatabaseGenres {
    /**
     * Used on every call to fetch the shared database helper; no database handle is kept between
     * calls.
     */
    Context ctx;

    public DatabaseGenres(Context ctx){
        this.ctx = ctx;
    }

    public void addGenre(ObjGenre obj) {

        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        ContentValues insertValues = new ContentValues();

        insertValues.put("key_genre_id", obj.getId());
        insertValues.put("key_genre_name", obj.getName());

        db.insert("genres", null, insertValues);
    }

    public void updateGenre(ObjGenre obj, int id) {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        ContentValues insertValues = new ContentValues();

        insertValues.put("key_genre_id", obj.getId());
        insertValues.put("key_genre_name", obj.getName());

        // Rows are matched by the id argument, not by obj.getId(), so one call can also move a row
        // to a new key_genre_id.
        db.update("genres", insertValues, "key_genre_id=" + id, null);
    }

    public List<ObjGenre> getAllGenres() {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        List<ObjGenre> Genres = new ArrayList<ObjGenre>();
        String selectQuery = "SELECT * FROM genres ;";

        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        cursor.moveToFirst();

        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        while (!cursor.isAfterLast()) {
            // SELECT * is read by position, so this relies on the id being column 0 and the name
            // column 1.
            int id = cursor.getInt(0);
            String title = cursor.getString(1);

            ObjGenre Genre = new ObjGenre(id, title);
            Genres.add(Genre);

            cursor.moveToNext();
        }
        cursor.close();
        return Genres;
    }


    /**
     * Returns null when no row matches; if several rows share the id, only the first one the
     * cursor yields is used.
     */
    public ObjGenre getGenreById(int ids) {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        ObjGenre Genre = null;
        String selectQuery = "SELECT * FROM genres WHERE key_genre_id = " + String.valueOf(ids) + " ;";
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            String title = cursor.getString(1);
            Genre = new ObjGenre(id, title);
        }
        cursor.close();
        return Genre;
    }

    public boolean isGenreExists(int ids) {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        boolean exists = false;
        String selectQuery = "SELECT * FROM genres WHERE key_genre_id = " + String.valueOf(ids) + " ;";
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            exists = true;
        }
        cursor.close();
        return exists;
    }

    // returns 1 when an existing genre was updated, 0 when a new one was added
    public int addOrChangeGenre(ObjGenre obj) {
        int addOrUpdate;

        if (isGenreExists(obj.getId())) {
            updateGenre(obj, obj.getId());
            addOrUpdate = 1;
        } else {
            addGenre(obj);
            addOrUpdate = 0;
        }
        return addOrUpdate;
    }
    /**
     * A null list does nothing, while an empty string gives an empty keep-set and so deletes every
     * genre. Example: args "'1', '3'" with rows 1, 2 and 3 deletes only row 2, because each id is
     * compared as decimal text.
     */
    public void delteNoExsistingGenres(String args){
        if (args == null) {
            return;
        }
        Set<String> keep = splitIds(args);
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        String selectQuery = "SELECT * FROM genres ;";
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(0);
            if (!keep.contains(String.valueOf(id))) {
                db.delete("genres", "key_genre_id=?", new String[]{String.valueOf(id)});
            }
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Splits on commas, trims each part, strips one pair of matching single or double quotes and
     * turns doubled quotes inside into single ones, then drops empty parts. Example: " '7'
     * ,\"a\"\"b\", " gives {"7", "a\"b"}.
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
    public void deleteGenreById(int id) {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        db.delete("genres", "key_genre_id" + "='" + id + "'", null);
    }
    public void deleteGenres(){
        // A null where clause deletes every row in the table.
        DB.getDB(ctx).getWritableDatabase().delete("genres", null, null);

    }
}
