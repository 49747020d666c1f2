/*
 * Maps a genre JSON object to an ObjGenre from its id and name; a missing id gives 0 and a missing
 * name an empty string.
 */
package lt.dalravan.tv.json;

import lt.dalravan.tv.models.ObjGenre;

import org.json.JSONObject;

public class JsonGenres {

	public static JSONObject createJson(ObjGenre obj){
		

		JSONObject object = null;
		return object;
	}
	
	public static ObjGenre parseJson(JSONObject jObj){
		int id = jObj.optInt("id");
		String name = jObj.optString("name");
		
		ObjGenre object = new ObjGenre(id, name);
		return object;
	}
	

}
