/*
 * Turns numeric error codes and server error replies into user feedback. parseJsonsError reads the
 * "error" text from a JSON reply, and getErrorCodeFromString maps that text to one of the small
 * integer codes. ReactToError shows a long toast or a dialog for a code and, for the login-related
 * codes, also opens the login screen. getErrorMessage returns the text for a code without showing
 * anything, so callers can place it in their own UI. The codes used are 1 to 21 plus HTTP 401 and
 * 403.
 */
package lt.dalravan.tv;

import android.content.Context;

import java.net.HttpURLConnection;

import lt.dalravan.tv.gui.Dlogs;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorDecoder {
	
	
	/**
	 * Shows feedback for the code through BaseMethods.makeTextLong. Codes 9 and 12 to 18
	 * additionally call BaseMethods.callLoginActivity and pass the same code on. Codes 20 and 21
	 * show a Dlogs dialog instead of a toast. Codes 10, 11 and 19, and any other unlisted value,
	 * fall to default and show nothing.
	 */
	static public void ReactToError(int errorcode, Context context){

		switch(errorcode){
	case 1: BaseMethods.makeTextLong(context, " inner app error. Please write us email");/*ERRORCODE_INNER_SYSTEM_ERROR*/break;
	case 2: BaseMethods.makeTextLong(context, " Device error - Unicode is not supported by device");/*ERRORCODE_UNICODE_NOT_SUPPORTED*/break;
	case 3: BaseMethods.makeTextLong(context, context.getString(R.string.error_title_invalid_client));break;
	case 4: BaseMethods.makeTextLong(context, context.getString(R.string.internet_connection_lost));/*ERRORCODE_NO_INTERNET_ACCES*/break;
	case 5: BaseMethods.makeTextLong(context, context.getString(R.string.error_title_server_rejected));break;
	case 6: BaseMethods.makeTextLong(context, context.getString(R.string.error_title_invalid_client));break;
	case 7: BaseMethods.makeTextLong(context, context.getString(R.string.error_title_server_timeout));/*ERRORCODE_SERVER_TIMEOUT*/break;
	case 8: BaseMethods.makeTextLong(context, context.getString(R.string.error_title_server_timeout));break;
	case 9:	BaseMethods.makeTextLong(context, context.getString(R.string.error_title_server_rejected));
			// The toast is shown first and then the login screen is opened, both for the same code
			// 9.
			BaseMethods.callLoginActivity(context, errorcode);
			break;
	case 12: BaseMethods.makeTextLong(context, "Server rejected - try logining again");
				BaseMethods.callLoginActivity(context, errorcode);
				break;
	case 13: BaseMethods.makeTextLong(context, context.getString(R.string.error_title_inalid_user));/*INVALID_USER*/
			BaseMethods.callLoginActivity(context, errorcode);
			break;
	case 14: BaseMethods.makeTextLong(context, context.getString(R.string.error_title_invalid_client));/*INVALID_CLIENT*/
			BaseMethods.callLoginActivity(context, errorcode);
			break;
	case 15: BaseMethods.makeTextLong(context, context.getString(R.string.error_title_invalid_grant));/*INVALID_GRANT*/
			BaseMethods.callLoginActivity(context, errorcode);
			break;
	case 16: BaseMethods.makeTextLong(context, context.getString(R.string.error_title_invalid_token));/*INVALID_TOKEN*/
			BaseMethods.callLoginActivity(context, errorcode);
			break;
	case 17: BaseMethods.makeTextLong(context, context.getString(R.string.error_title_service_expired));/*SERVICE_EXPIRED*/
			BaseMethods.callLoginActivity(context, errorcode);
			break;
	case 18: BaseMethods.makeTextLong(context, context.getString(R.string.error_title_not_enabled));/*NOT_ENABLED*/
			BaseMethods.callLoginActivity(context, errorcode);
			break;
	// Both archive-related codes use a dialog with the common R.string.error title rather than a
	// toast.
	case 20: Dlogs.dialogCustomOkFinishActivity(context, context.getString(R.string.error), context.getString(R.string.error_title_service_not_enabled));/* CUSTOMER_ARCHIVES_NOT_ENABLED*/
		break;
	case 21: Dlogs.dialogCustomOkFinishActivity(context, context.getString(R.string.error), context.getString(R.string.error_title_no_archive_found));/* SERVER_GROUP_NOT_SET*/
		break;
	// HTTP 401 and 403 (HttpURLConnection constants) are far above the small app codes, so they
	// cannot collide with them. They show the invalid-token text but, unlike code 16, do not open
	// login.
	case HttpURLConnection.HTTP_UNAUTHORIZED: BaseMethods.makeTextLong(context, context.getString(R.string.error_title_invalid_token));/* INVALID_TOKEN*/
		break;
	case HttpURLConnection.HTTP_FORBIDDEN: BaseMethods.makeTextLong(context, context.getString(R.string.error_title_invalid_token));/* INVALID_TOKEN*/
		break;
	default:
break;
		
		}
		
	}
	
	
	
	
	/**
	 * Uses the same code table as ReactToError but only builds text. Unlisted codes, including 401
	 * and 403, leave the initial "" in place. Code 19 has a text here even though ReactToError
	 * ignores it.
	 */
	static public String getErrorMessage(int errorcode, Context context){
		String str = "";
		switch(errorcode){
	case 1: str = context.getString(R.string.error_title_invalid_client);/*ERRORCODE_INNER_SYSTEM_ERROR*/break;
	case 2: str = "Device error - Unicode is not supported by device";/*ERRORCODE_UNICODE_NOT_SUPPORTED*/break;
	case 3: str = context.getString(R.string.error_title_invalid_client);break;
	case 4: str = context.getString(R.string.internet_connection_lost);/*ERRORCODE_NO_INTERNET_ACCES*/break;
	case 5: str=	"Error getting data from server ";break;
	case 6: str =	context.getString(R.string.error_title_invalid_client);break;
	case 7:	str =	context.getString(R.string.error_title_server_timeout);/*ERRORCODE_SERVER_TIMEOUT*/break;
	case 8: str =	context.getString(R.string.error_title_server_timeout);break;
	case 9:	str = 	context.getString(R.string.error_title_server_rejected);break;
	case 12: str =	context.getString(R.string.error_title_server_rejected); break;
	case 13: str =	context.getString(R.string.error_title_inalid_user);/*INVALID_USER*/break;
	case 14: str =	context.getString(R.string.error_title_invalid_client);/*INVALID_CLIENT*/break;
	case 15: str =	context.getString(R.string.error_title_invalid_grant);/*INVALID_GRANT*/break;
	case 16: str = 	context.getString(R.string.error_title_invalid_token);/*INVALID_TOKEN*/break;
	case 17: str = 	context.getString(R.string.error_title_service_expired);/*SERVICE_EXPIRED*/break;
	case 18: str = 	context.getString(R.string.error_title_not_enabled);/*NOT_ENABLED*/			break;
	case 19: str = 	context.getString(R.string.internet_connection_lost);/* NO_INTERNET_CONNECTION*/break;
	case 20: str = 	context.getString(R.string.error_title_service_not_enabled);/* CUSTOMER_ARCHIVES_NOT_ENABLED*/break;
	case 21: str =  context.getString(R.string.error_title_no_archive_found);/* SERVER_GROUP_NOT_SET*/break;
	default:
break;		
		}
		
		return str;
	}

	
	
	
	/**
	 * Matches the server's error name case-insensitively, in the order written, so "INVALID_TOKEN"
	 * gives 16 and "Server Group Not Set" gives 21. Any other text falls through to 20, the same
	 * code as "customer archives not enabled". A null argument throws NullPointerException at the
	 * first equalsIgnoreCase call.
	 */
	static public int getErrorCodeFromString(String et){
		int errorcode;
		
		if(et.equalsIgnoreCase("invalid_client")){
			errorcode = 14;
		}else if(et.equalsIgnoreCase("invalid_grant")){
			errorcode = 15;
		}else if(et.equalsIgnoreCase("invalid_token")){
			errorcode = 16;
		}else if(et.equalsIgnoreCase("invalid_user")){
			errorcode = 13;
		}else if(et.equalsIgnoreCase("not_enabled")){
			errorcode = 18;
		}else if(et.equalsIgnoreCase("service_expired")){
			errorcode = 17;
		}else if(et.equalsIgnoreCase("customer archives not enabled")){
			errorcode = 20;
		}else if(et.equalsIgnoreCase("server group not set")){
			errorcode = 21;
		}else{
			// The fallback for unrecognised names is 20, so ReactToError shows the archives dialog
			// for them.
			errorcode = 20;
		}
		
		return errorcode;
		
	}
	
	
	
	/**
	 * Example: {"error":"invalid_grant"} gives 15. If the "error" key is missing or not a string,
	 * or any other exception occurs, the result is 12, which ReactToError turns into a "try
	 * logging in again" toast plus the login screen.
	 */
	static public int parseJsonsError(JSONObject data){
		int errorcode;
		try {
			String et = data.getString("error");
			errorcode = getErrorCodeFromString(et);
			
		}catch (JSONException e) {
			// A JSONException here means the reply had no usable "error" field.
			errorcode = 12;
			e.printStackTrace();
		} catch (Exception ex) {
			errorcode = 12;
			ex.printStackTrace();
		}
		
		return errorcode;
		
	}
	
}
