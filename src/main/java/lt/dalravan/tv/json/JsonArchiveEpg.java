/*
 * Builds an ObjArchiveEpg from one archived programme entry, taking the channel id from the caller
 * rather than from the JSON.
 */
package lt.dalravan.tv.json;

import java.text.ParseException;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.models.ObjArchiveEpg;
import lt.dalravan.tv.models.ObjChannel;

import org.json.JSONObject;

public class JsonArchiveEpg {

	public static JSONObject createJson(ObjChannel obj){
		
		JSONObject object = null;
		return object;
	}
	
	public static ObjArchiveEpg parseJson(JSONObject jObj, int chaneld, long timezoneoffset) throws ParseException{
		String epgId = jObj.optString("epgId");
		String watchUrl = jObj.optString("url");
		String title = jObj.optString("title");
		String start1 = jObj.optString("start");
		String stop1 = jObj.optString("stop");
		String screenShot = jObj.optString("screenshot");
		// Both times are parsed without the "null" check used for channels, so any text that does
		// not fit the pattern reaches the parser, which may throw ParseException. startDay is
		// derived from start, not read from the JSON.
		long start = BaseMethods.getTimeStampFromDate(start1, 	"yyyy-MM-dd HH:mm:ss");
		long stop = BaseMethods.getTimeStampFromDate(stop1, 	"yyyy-MM-dd HH:mm:ss");
		long startDay = BaseMethods.getTimeStampOfDayBegin(start);
		ObjArchiveEpg object = new ObjArchiveEpg(epgId, chaneld, watchUrl, title, start, stop, startDay,screenShot);
		return object;
	}

}
