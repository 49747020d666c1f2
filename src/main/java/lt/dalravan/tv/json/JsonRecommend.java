/*
 * Reads one recommended programme from JSON into an ObjRecommend, including its live flag and star
 * rating.
 */
package lt.dalravan.tv.json;

import java.text.ParseException;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.models.ObjRecommend;

import org.json.JSONObject;

public class JsonRecommend {

	public static JSONObject createJson(ObjRecommend obj){
		
		JSONObject object = null;
		return object;
	}
	
	public static ObjRecommend parseJson(JSONObject jObj, long timezoneOffset) throws ParseException{
		
		String id = jObj.optString("id");
		String start1 = jObj.optString("start");
		String stop1 = jObj.optString("stop");
		
		int genreId = jObj.optInt("genre_id");
		int tvShowId = jObj.optInt("tv_show_id");
		int live = jObj.optInt("live");
		// The rating is read from rating_star and kept as text, as in the grid entries.
		String ranking = jObj.optString("rating_star");
		
		String title = jObj.optString("title");
		String orginTitle = jObj.optString("original_title");
		
		String description = jObj.optString("description");
		int channelId = jObj.optInt("channel_id");
		
		// Unlike the other parsers, this one adds the timezone offset to both parsed times. With
		// an offset of 3600, a start S and stop P become S + 3600 and P + 3600, so the duration is
		// unchanged.
		long start = BaseMethods.getTimeStampFromDate(start1, 	"yyyy-MM-dd HH:mm:ss") + timezoneOffset;
		long stop  = BaseMethods.getTimeStampFromDate(stop1, 	"yyyy-MM-dd HH:mm:ss") + timezoneOffset;

		
		ObjRecommend object = new ObjRecommend(id, start, stop, genreId, tvShowId, live, ranking, title, orginTitle, description, channelId);
		
		return object;
	}
}
