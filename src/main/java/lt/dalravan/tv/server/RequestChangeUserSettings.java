/*
 * Posts the stored time zone and the given language to the user's settings link. Any 2xx reply
 * counts as success without reading the body.
 */
package lt.dalravan.tv.server;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Hashtable;

import lt.dalravan.tv.Cons;
import lt.dalravan.tv.user.Session;

import org.json.JSONObject;

public class RequestChangeUserSettings extends Request {

	private SharedPreferences loginInfo;
	private String lang;
	private Context ctx;

	public RequestChangeUserSettings(Context ctx, String lang) {
		super.construct();
		this.lang = lang;
		loginInfo = ctx.getSharedPreferences("setttings_pref", Context.MODE_PRIVATE);
		this.ctx = ctx;
	}

	@Override
	public String getLink() {
		return Cons.getSettingsLink(Session.getUsername(ctx));
	}

	@Override
	public String getArguments() {
		String tz = loginInfo.getString("tz", "");
		// An absent value and the literal string "null" both fall back to Europe/Vilnius.
		if (tz.equals("null") || tz.equals("")) {
			tz = "Europe/Vilnius";
		}
		Hashtable<String, String> values = new Hashtable<String, String>();
		values.put("tz", tz);
		// Hashtable rejects null values, so a null lang throws NullPointerException here.
		values.put("lang", lang);
		return HttpRequestUtils.formValuePairsString(values);
	}

	@Override
	public boolean isTokenNeeded() {
		return true;
	}

	@Override
	public Object executeRequest(Context ctx, String accessToken) {
		response = HttpRequestUtils.postToServerArguments(ctx,
				getLink(), accessToken, getArguments());
		if (!response.isCompleted()) {
			try {
				// A non-2xx body is parsed for a server error code. If that fails, the response's
				// exception code is used instead: 0 for an HTTP error reply, or 4 or 8 for
				// transport failures.
				error = lt.dalravan.tv.ErrorDecoder.parseJsonsError(new JSONObject(response.getResponse()));
			} catch (Exception e) {
				e.printStackTrace();
				error = response.getException();
			}

		} else {
			error = -1;
		}
		// Returns null, so a success listener receives null.
		return null;
	}

	@Override
	public int getError() {
		return error;
	}

	@Override
	public int getRequestType() {
		return Request.HTTP_POST;
	}

	@Override
	public ObjHttpResponse getHttpResponse() {
		return response;
	}
}
