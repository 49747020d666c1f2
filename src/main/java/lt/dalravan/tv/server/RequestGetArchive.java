/*
 * Downloads the programme archive for one channel over a time window and stores it in the local
 * channel-archive database. getLink builds the URL from the start of the day containing from and a
 * to capped at the current time. executeRequest fetches that URL with the caller's token, reads
 * the epg array and hands it to DatabaseChannelArchive, then leaves the outcome in error for
 * getError. It always returns null, so callers get the data only through the database.
 */
package lt.dalravan.tv.server;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.Cons;
import lt.dalravan.tv.Logm;
import lt.dalravan.tv.database.DatabaseChannelArchive;
import lt.dalravan.tv.user.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestGetArchive extends Request{
	long from;
	long to;
	int channelId;
	
	private DatabaseChannelArchive DbChA;
	private Context ctx;
	
	public RequestGetArchive(Context ctx, long from, long to, int channelId){
		// The database helper is built from the constructor's ctx, while getLink later reads the
		// username through the ctx field rather than executeRequest's argument.
		super.construct();
		DbChA = new DatabaseChannelArchive(ctx);
		
		this.from = from;
		this.to = to;
		this.channelId = channelId;
		this.ctx = ctx;
	}
	
	@Override
	public String getLink() {
		String addres = "";
		// The window opens at the day start of from, not at from itself, and is formatted in GMT.
		String before = BaseMethods.getDateGMT(BaseMethods.getTimeStampOfDayBegin(from), "yyyy-MM-dd HH:mm");
		try {
			// The cap writes back to the field, so any later call sees the capped value too.
			if(to > System.currentTimeMillis()){
				to = System.currentTimeMillis();
			}
			String now = BaseMethods.getDateGMT(to, "yyyy-MM-dd HH:mm");
			// URLEncoder turns the space into '+' and ':' into %3A. If encoding throws, the
			// address stays empty and an empty link is returned.
			addres = Cons.getEpgArchive(Session.getUsername(ctx))+channelId+ "/from/" + URLEncoder.encode(before, "UTF-8") + "/to/" + URLEncoder.encode(now, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Logm.i(addres);
		return addres;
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
		this.response = HttpRequestUtils.getFromServer(ctx, getLink(), token);
		if(!response.isCompleted())
			this.error = response.getResponseCode();
		else {
			//resolve results
			
			try {
				JSONArray array = new JSONObject(response.getResponse())
						.getJSONArray("epg");
				resolveEpgArchive(array);
				// -1 is the success value that getError reports.
				error = -1;
			} catch (JSONException | ParseException e) {
				try {
					// A body that is not the expected shape is reparsed as a server error object.
					// If even that fails, the fixed fallback code 12 is used.
					error = lt.dalravan.tv.ErrorDecoder.parseJsonsError(new JSONObject(
							response.getResponse()));
				} catch (Exception ee) {
					ee.printStackTrace();
					error = 12;
				}
			}
			
		}

		return null;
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

    public void resolveEpgArchive(JSONArray array) throws JSONException, ParseException{
		DbChA.addAllShowsFromJson(array, channelId, 0L);
	}

}
