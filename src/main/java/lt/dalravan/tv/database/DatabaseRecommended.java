/*
 * Stores and reads recommended programme entries in the table_recommended SQLite table, mapping
 * each ObjRecommend field to one column. Every method gets a writable database from DB.getDB with
 * the stored context, so an instance holds only that context. Writes use ContentValues keyed by
 * column name, while reads map cursor columns back by position into the eleven-argument
 * ObjRecommend constructor, so both sides depend on the same column order. Rows are keyed by
 * key_id, which is filled from the original title. The lookup, update and delete methods all match
 * on that column, and setDemoData seeds four sample rows through addRecommendations.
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
import lt.dalravan.tv.models.ObjRecommend;

public class DatabaseRecommended {

	/**
	 * Context handed to DB.getDB on every call; no database handle is kept between calls.
	 */
	Context ctx;

	public DatabaseRecommended(Context context) {
		this.ctx = context;
	}

    public void addRecommendations(ObjRecommend item) {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        ContentValues newValues = new ContentValues();
        // Assign values for each column; the original title doubles as the row id.
        newValues.put("key_id", item.getOrginTitle());
        newValues.put("key_start", item.getStart());
        newValues.put("key_stop", item.getStop());
        newValues.put("key_genre_id", item.getGenreId());
        newValues.put("key_tv_show_id", item.getTvShowId());
        newValues.put("key_live", item.getLive());
        newValues.put("key_rating_star", item.getRanking());
        newValues.put("key_title", item.getTitle());
        newValues.put("key_original_title", item.getOrginTitle());
        newValues.put("key_description", item.getDescription());
        newValues.put("key_channel_id", item.getChannelId());
        // SQLiteDatabase.insert returns -1 on failure rather than throwing, and that result is not
        // checked here, so a rejected row leaves the table unchanged without the caller knowing.
        db.insert("table_recommended", null, newValues);
    }

    public void updateRecommendationItem(ObjRecommend item, String ids) {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        ContentValues updatedValues = new ContentValues();
        // Assign values for each column.
        updatedValues.put("key_id", item.getOrginTitle());
        updatedValues.put("key_start", item.getStart());
        updatedValues.put("key_stop", item.getStop());
        updatedValues.put("key_genre_id", item.getGenreId());
        updatedValues.put("key_tv_show_id", item.getTvShowId());
        updatedValues.put("key_live", item.getLive());
        updatedValues.put("key_rating_star", item.getRanking());
        updatedValues.put("key_title", item.getTitle());
        updatedValues.put("key_original_title", item.getOrginTitle());
        updatedValues.put("key_description", item.getDescription());
        updatedValues.put("key_channel_id", item.getChannelId());

        String where = "key_id=?";
        // String.valueOf turns a null ids into the text "null", so the update then only hits a row
        // whose key_id is literally that text; when nothing matches, zero rows change and nothing
        // is thrown.
        db.update("table_recommended", updatedValues, where, new String[]{String.valueOf(ids)});
    }

    public List<ObjRecommend> getAllRecomendations() {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        List<ObjRecommend> idList = new ArrayList<ObjRecommend>();
        Cursor c = db.rawQuery("SELECT * FROM table_recommended ;", null);
        // On an empty table moveToFirst returns false and isAfterLast is already true, so the loop
        // is skipped and an empty list is returned.
        c.moveToFirst();
        while (!c.isAfterLast()) {

            // Columns are read by position 0 to 10, in the same order addRecommendations writes
            // them, so SELECT * must return the table's columns in exactly that order.
            String id = (c.getString(0));
            long start = (c.getLong(1));
            long stop = (c.getLong(2));
            int genreId = (c.getInt(3));
            int tv_showID = (c.getInt(4));
            int live = (c.getInt(5));
            String ranking = (c.getString(6));
            String title = (c.getString(7));
            String orginTitle = (c.getString(8));
            String description = (c.getString(9));
            int channelId = (c.getInt(10));

            ObjRecommend item = new ObjRecommend(id, start, stop, genreId, tv_showID, live,
                    ranking, title, orginTitle, description, channelId);

            idList.add(item);
            c.moveToNext();
        }
        c.close();
        return idList;
    }

    public ObjRecommend getRecommendationById(String ids) {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        // Stays null when no row has the given key, and that null is what the caller receives.
        ObjRecommend item = null;

        // Specify the where clause that will limit our results
        String whereClause = "SELECT * FROM table_recommended WHERE key_id = ? ;";

        Cursor c = db.rawQuery(whereClause, new String[]{String.valueOf(ids)});
        c.moveToFirst();
        while (!c.isAfterLast()) {
            String id = (c.getString(0));
            long start = (c.getLong(1));
            long stop = (c.getLong(2));
            int genreId = (c.getInt(3));
            int tv_showID = (c.getInt(4));
            int live = (c.getInt(5));
            String ranking = (c.getString(6));
            String title = (c.getString(7));
            String orginTitle = (c.getString(8));
            String description = (c.getString(9));
            int channelId = (c.getInt(10));
            item = new ObjRecommend(id, start, stop, genreId, tv_showID, live,
                    ranking, title, orginTitle, description, channelId);
            // Only the first matching row is used; if several rows share a key_id, such as two
            // items with the same original title, the rest are ignored.
            break;
        }
        c.close();
        return item;
    }

    /**
     * Removes every row whose key_id equals id; a key with no row deletes nothing.
     */
    public void deleteRecomendationByItsId(String id) {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        // Specify the where clause that will limit our results.
        String where = "key_id=?";
        // Delete the selected row.
        db.delete("table_recommended", where, new String[]{String.valueOf(id)});
    }

    public void deleteAllRecomendations() {
        SQLiteDatabase db = DB.getDB(ctx).getWritableDatabase();
        // A null where clause and null arguments make delete remove every row of the table.
        db.delete("table_recommended", null, null);
    }

    /**
     * Inserts four fixed sample rows one at a time; each row's start and stop are parsed from the
     * same timestamp string and pattern, so every sample has equal start and stop. A
     * ParseException from BaseMethods.getTimeStampFromDate propagates, and rows added before it
     * stay in the table.
     */
    public void setDemoData() throws ParseException {
        // The first constructor argument is not written: addRecommendations puts the original
        // title into key_id, so these rows end up keyed by their original titles.
        ObjRecommend rec1 = new ObjRecommend("fd5fgdf", BaseMethods.getTimeStampFromDate("2014-10-14 21:30:00", "yyyy-MM-dd HH:mm:ss"),
                BaseMethods.getTimeStampFromDate("2014-10-14 21:30:00", "yyyy-MM-dd HH:mm:ss"), 64, 58, 0, "",
                "Daktaras hausas", "DR Ghous", "Šis didžiulės sėkmės sulaukęs serialas pasakoja apie genialų daktarą, gydantį sergančiuosius retomis, neaiškios kilmės ligomis," +
                " kuriems padėti kiti gydytojai yra bejėgiai. ", 7532);
        addRecommendations(rec1);

        ObjRecommend rec2 = new ObjRecommend("fd5f4gdf6", BaseMethods.getTimeStampFromDate("2014-10-14 21:30:00", "yyyy-MM-dd HH:mm:ss"),
                BaseMethods.getTimeStampFromDate("2014-10-14 21:30:00", "yyyy-MM-dd HH:mm:ss"), 64, 113, 0, "",
                "Moterys meluoja geriau", "Moterys meluoja geriau", "", 7977);
        addRecommendations(rec2);

        ObjRecommend rec3 = new ObjRecommend("fd5fgd6f", BaseMethods.getTimeStampFromDate("2014-10-14 21:30:00", "yyyy-MM-dd HH:mm:ss"),
                BaseMethods.getTimeStampFromDate("2014-10-14 21:30:00", "yyyy-MM-dd HH:mm:ss"), 64, 84, 0, "",
                "Pinigų karta", "Pinigų karta", " „Pinigų karta“ – kupina energijos bei šviežių idėjų. Nepaisant to, kad lyg ir tapome „karta be pinigų“, dabar pats kalbėti apie pinigus, mokytis su jais elgtis ir dalytis patarimais, kaip kartu išgyventi ekonominį sunkmetį. ", 7984);
        addRecommendations(rec3);

        ObjRecommend rec4 = new ObjRecommend("fd5fgdf6", BaseMethods.getTimeStampFromDate("2014-10-14 21:30:00", "yyyy-MM-dd HH:mm:ss"),
                BaseMethods.getTimeStampFromDate("2014-10-14 21:30:00", "yyyy-MM-dd HH:mm:ss"), 64, 37, 0, "",
                "TV3 žinios", "TV3 žinios", "TV3 žinių tarnyba – tai gausus būrys profesionalių reporterių ir operatorių visoje Lietuvoje. Paskutiniai Lietuvos gyventojų nuomonės tyrimai apie šalies televizijų žinių tarnybas parodė, kad TV3 televizijos Žinių tarnyba yra patikimiausia ir objektyviausia Lietuvoje. Tokius rezultatus pateikė ir Visuomenės nuomonės ir rinkos tyrimų centras „Vilmorus”, ir Rinkos analizės ir tyrimų grupė RAIT, atlikusios reprezentatyvias ir visos Lietuvos gyventojų nuomonę atspindinčias apklausas. TV3 Žinių tarnybos darbu pasitiki 39% šalies gyventojų, kaip objektyviausią naujienų laidą Lietuvoje TV3 Žinias įvardija net 37,3 % šalies gyventojų. Pasitiki ir už objektyvumą TV3 žinias vertina didžioji aktyviausios 15-34 m. amžiaus auditorijos dalis - 43,2%. ", 7981);
        addRecommendations(rec4);
    }
}
