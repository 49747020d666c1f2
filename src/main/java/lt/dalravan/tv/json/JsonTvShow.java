/*
 * Maps a TV show JSON object to an ObjTvShow. The title key fills the original-title argument and
 * the url key fills the logo URL. Absent keys give 0 or empty text.
 */
package lt.dalravan.tv.json;

import lt.dalravan.tv.models.ObjTvShow;

import org.json.JSONObject;

public class JsonTvShow {

	public static JSONObject createJson(ObjTvShow obj){
		
		JSONObject object = null;
		return object;
	}
	
	public static ObjTvShow parseJson(JSONObject jObj){
		
		int id = jObj.optInt("id");
		String language = jObj.optString("lang");
		String orginTitle = jObj.optString("title");
		String description = jObj.optString("description");
		String logoUrl = jObj.optString("url");
		
		ObjTvShow object = new ObjTvShow(id, language, orginTitle, description, logoUrl);
		
		
		return object;
	}
}
