/*
 * Fetches the programme grid for a list of channels and stores it in the local grid database. The
 * constructor fixes the base link, the time-zone offset and whether this is a first load. getLink
 * appends the channel list and a date range to that base. executeRequest fetches the result, saves
 * the epg array through DatabaseGrid and then stamps each requested channel with the time of the
 * update. The outcome is left in error.
 */
package lt.dalravan.tv.server;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.List;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.Cons;
import lt.dalravan.tv.database.DatabaseChannels;
import lt.dalravan.tv.database.DatabaseGrid;
import lt.dalravan.tv.user.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestGetGrid extends Request {

	private DatabaseGrid dbgr;
	
	private List<Integer> channels;
	private Context ctx;
	/**
	 * The offset is captured once at construction, so every item stored by this request uses the
	 * same offset.
	 */
	private long timezoneOffset;
	private String address;
	
	private boolean first;
	
	public RequestGetGrid(Context ctx, boolean first, List<Integer> channels) {
		this.ctx = ctx;
		dbgr = new DatabaseGrid(ctx);
		this.first = first;
		timezoneOffset = BaseMethods.getTimeZoneOffset();
		this.channels = channels;
		// getLink appends the path to this field rather than to a copy.
		address = Cons.getEpgridLink(Session.getUsername(ctx));
	}

	@Override
	public String getLink() {
		String chLis = "";

		// Channels are joined with commas and no trailing comma, so [3, 7, 9] gives "3,7,9". A
		// null or empty list leaves an empty segment, which produces "//from/" in the path.
		if (channels != null && channels.size() > 0) {
			for (int i = 0; i < channels.size() - 1; i++) {
				chLis += String.valueOf(channels.get(i)) + ",";
			}
			chLis += String.valueOf(channels.get(channels.size() - 1));
		}
		try {
			String from;
			String to;
			// A normal load covers today through six days ahead. A first load covers only today
			// and tomorrow.
			if(first == false){
				from = URLEncoder.encode(
						BaseMethods.getDatePlus(0, "yyyy-MM-dd"), "UTF-8");
				to = URLEncoder.encode(
						BaseMethods.getDatePlus(6, "yyyy-MM-dd"), "UTF-8");
			}
			else {
				from = URLEncoder.encode(
						BaseMethods.getDatePlus(0, "yyyy-MM-dd"), "UTF-8");
				to = URLEncoder.encode(
						BaseMethods.getDatePlus(1, "yyyy-MM-dd"), "UTF-8");
			}
			address += "/" + chLis + "/from/"
					+ from + "/to/"
					+ to;
		} catch (UnsupportedEncodingException e) {
			// Code 2 here is the flag that executeRequest checks to skip the network call.
			error = 2;
		}
		return address;
	}

	@Override
	public String getArguments() {
		return null;
	}

	@Override
	public boolean isTokenNeeded() {
		return true;
	}

	@Override
	public Object executeRequest(Context ctx, String token) {
		// Resetting error first means a 2 seen after getLink can only come from this call's
		// encoding step.
		error = -1;
		String link = getLink();
		if (error == 2) {
			return null;
		}
		response = HttpRequestUtils.getFromServer(ctx, link, token);
		if (!response.isCompleted())
			this.error = response.getResponseCode();
		else {
			try {

				JSONArray array = new JSONObject(response.getResponse())
						.getJSONArray("epg");
				resolveGrid(array);
				error = -1;
			} catch (JSONException | ParseException e) {
				try {
					JSONObject object = new JSONObject(response.getResponse());
					error = lt.dalravan.tv.ErrorDecoder.parseJsonsError(object);
				} catch (Exception ee) {
					ee.printStackTrace();
					error = 12;
				}
			}
		}
		return null;
	}

	private void resolveGrid(JSONArray arry) throws JSONException, ParseException {
		// Grid items are stored before the channel timestamps are updated. A parse exception here
		// therefore leaves the channels unstamped.
		dbgr.addGridItemsFormJson(arry, timezoneOffset);
		
		DatabaseChannels dbch = new DatabaseChannels(ctx);
		// Every channel in the request gets the same current time, whether or not the response
		// held items for it.
		for (int i = 0; channels != null && i < channels.size(); i++) {
			dbch.updateChannelsetGridUpdate(
					System.currentTimeMillis(),
					channels.get(i));
		}
		
	}

	@Override
	public int getError() {
		return error;
	}

	@Override
	public int getRequestType() {
		return Request.HTTP_GET;
	}

	@Override
	public ObjHttpResponse getHttpResponse() {
		return response;
	}

}
