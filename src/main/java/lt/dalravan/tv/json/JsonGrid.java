/*
 * Converts one EPG schedule entry into an ObjGridItem. It parses the start and stop text with the
 * pattern yyyy-MM-dd HH:mm:ss and derives the day-begin timestamp from the start.
 */
package lt.dalravan.tv.json;

import java.text.ParseException;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.models.ObjChannel;
import lt.dalravan.tv.models.ObjGridItem;

import org.json.JSONObject;

public class JsonGrid {

	public static JSONObject createJson(ObjChannel obj){
		
		JSONObject object = null;
		return object;
	}
	
	public static ObjGridItem parseJson(JSONObject jObj, long timezoneOffset) throws ParseException {
		
		// The id is read as a string, so a numeric id arrives in its text form as epgId.
		String epgId = jObj.optString("id");
		String title = jObj.optString("title");
		String orgintitle = jObj.optString("original_title");
		int tvShowId = jObj.optInt("tv_show_id");
		String description = jObj.optString("description");
		String start1 = jObj.optString("start");
		String stop1 = jObj.optString("stop");
		int channelId = jObj.optInt("channel_id");
		String ratingStar = jObj.optString("rating_star");
		int genreId = jObj.optInt("genre_id");
		long start = BaseMethods.getTimeStampFromDate(start1, 	"yyyy-MM-dd HH:mm:ss");
		long stop  = BaseMethods.getTimeStampFromDate(stop1, 	"yyyy-MM-dd HH:mm:ss");
		// dayStart comes from start only, so a programme crossing midnight is filed under the day
		// it began.
		long dayStart = BaseMethods.getTimeStampOfDayBegin(start);
		ObjGridItem object = new ObjGridItem(epgId, title, orgintitle, tvShowId, description, start, stop, channelId, ratingStar, genreId, dayStart);
		
		
		return object;
	}
	

}
