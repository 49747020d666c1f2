/*
 * Reports one viewing interval on a channel to the statistics endpoint as a form-encoded POST. The
 * constructor converts the start and stop times to seconds. getArguments gathers the equipment id
 * from shared preferences, the Wi-Fi MAC address and the optional programme id into a form body.
 * executeRequest posts that body with the token and records the outcome in error.
 */
package lt.dalravan.tv.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Hashtable;

import lt.dalravan.tv.Cons;
import lt.dalravan.tv.user.Session;

import org.json.JSONObject;

public class RequestSendStatistics extends Request{
	int chnn;
	long start;
	long stop;
	
	String epg;

	Context ctx;
	
	public RequestSendStatistics(Context ctx, int chnn, long start, long stop, String epg) {
		super.construct();
		this.chnn = chnn;
		// Integer division truncates milliseconds to whole seconds, so 1999 becomes 1.
		this.start = start / 1000;
		this.stop = stop / 1000;
		this.epg = epg;
		this.ctx = ctx;
	}

	@Override
	public String getLink() {
		return Cons.getStatisticsLink(Session.getUsername(ctx));
	}

	@Override
	public String getArguments() {
		SharedPreferences pref = ctx.getSharedPreferences("setttings_pref", Context.MODE_PRIVATE);
		// The equipment id defaults to 0 when the preference has never been saved.
		int eqid = pref.getInt("equipmentId", 0);
		
		WifiManager wifiMgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        // getMacAddress can return null, which the null check below handles.
        String address = wifiInfo.getMacAddress();
		
		// Hashtable does not keep insertion order, so fields may appear in the body in any order.
		Hashtable<String, String> valuePairs = new Hashtable<String, String>();
		valuePairs.put("", "");
		valuePairs.put("equipmentId", String.valueOf(eqid));
		// Hashtable rejects null values
		if(address != null)
			valuePairs.put("mac", address);
		valuePairs.put("channelId", String.valueOf(chnn));
		valuePairs.put("started", String.valueOf(start));
		valuePairs.put("stopped", String.valueOf(stop));
		// epgId is left out entirely when no programme id was given.
		if(epg != null)
			valuePairs.put("epgId", epg);
		return HttpRequestUtils.formValuePairsString(valuePairs);
	}

	@Override
	public boolean isTokenNeeded() {
		return true;
	}

	@Override
	public Object executeRequest(Context ctx, String token) {
		response = HttpRequestUtils.postToServerArguments(ctx, getLink(), token, getArguments());
		// On failure the server's JSON error body is decoded. If the body is not JSON, error keeps
		// its earlier value.
		if (!response.isCompleted()) {
			// try to read the error from the response body
			try {
				JSONObject jsonObject = new JSONObject(response.getResponse());
				error = lt.dalravan.tv.ErrorDecoder.parseJsonsError(jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else
			error = -1;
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
