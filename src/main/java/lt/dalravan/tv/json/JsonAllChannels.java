/*
 * Turns one channel record from a JSON response into an ObjChannel, including the programme now
 * airing on it; createJson returns null.
 */
package lt.dalravan.tv.json;

import java.text.ParseException;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.models.ObjChannel;

import org.json.JSONObject;

public class JsonAllChannels {

	public static JSONObject createJson(ObjChannel obj){
		
		JSONObject object = null;
		
		return object;
	}
	
	
	public static ObjChannel parseJson(JSONObject jObj, long timezoneoffset) throws ParseException{
		
		int id = jObj.optInt("id");
		String title = jObj.optString("name");
		String logoUrl = jObj.optString("logo");
		String watchLink = jObj.optString("addr");
		int genre = jObj.optInt("genre_id");
		
		String title_epg = jObj.optString("epg_title");
		String start1 = jObj.optString("epg_start");
		String stop1 = jObj.optString("epg_stop");

		long start = 0;
		long stop = 0;

		// optString renders a JSON null as the text "null". In that case the time stays 0 rather
		// than being parsed with the yyyy-MM-dd HH:mm:ss pattern.
		if(!start1.equalsIgnoreCase("null"))
			 start = BaseMethods.getTimeStampFromDate(start1, 	"yyyy-MM-dd HH:mm:ss");
		if(!stop1.equalsIgnoreCase("null"))
			 stop  = BaseMethods.getTimeStampFromDate(stop1, 	"yyyy-MM-dd HH:mm:ss");

		if(title_epg.equalsIgnoreCase("null")){
		 title_epg = "";
		}
		
		// A missing archived or ott_server_version key defaults to 1, while the other int keys
		// default to 0.
		int archieved = jObj.optInt("archived",1);
		int ottServerVersion = jObj.optInt("ott_server_version",1);
		
		ObjChannel object = new ObjChannel(id, title, logoUrl, 0, watchLink, title_epg, start, stop, genre,-1, 0,archieved,ottServerVersion);
	
		return object;
	}
}
