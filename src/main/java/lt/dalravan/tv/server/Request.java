/*
 * Base type for server calls. A subclass supplies the link, form arguments, token need and HTTP
 * method, performs the call in executeRequest, and exposes the error code and raw response.
 */
package lt.dalravan.tv.server;

import android.content.Context;

public abstract class Request {
	public static final int HTTP_GET = 1;
	public static final int HTTP_POST = 2;
	public static final int HTTP_PUT = 3;
	public static final int HTTP_DELETE = 4;
	// Protected variables
	protected int error;
	protected ObjHttpResponse response;
	
	/**
	 * Subclass constructors call this to start from error 0 and no response.
	 */
	protected void construct() {
		error = 0;
		response = null;
	}
	
	public abstract String getLink();
	
	public abstract String getArguments();
	
	public abstract boolean isTokenNeeded();
	
	public abstract Object executeRequest(Context ctx, String accessToken);
	
	public abstract int getError();
	
	public abstract int getRequestType();
	
	public abstract ObjHttpResponse getHttpResponse();
}
