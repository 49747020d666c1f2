/*
 * Runs ModelRequest objects over HttpURLConnection or HttpsURLConnection and wraps the outcome in
 * a ModelRequestResponse. executeRequest chooses between a plain run and a token-aware run. The
 * token-aware path adds a Bearer header from Session and, when the token is expired or the server
 * answers 403, first runs RequestAccessToken and then retries once. execute stores the result on
 * the request and also returns it, turning thrown exceptions into responses that are not completed
 * and carry an ErrorDecoder code.
 */
package lt.dalravan.tv.server.requests;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import lt.dalravan.tv.server.requests.requests.ModelRequest;
import lt.dalravan.tv.server.requests.requests.RequestAccessToken;
import lt.dalravan.tv.user.Session;

public class HttpRequester {
	public final static String HTTP_GET = "GET";
	public final static String HTTP_POST = "POST";
	public final static String HTTP_DELETE = "DELETE";
	public final static String HTTP_PUT = "PUT";
	
	public ModelRequestResponse executeRequest(ModelRequest request, Context ctx) {

		if(request.isTokenRequired())
			return executeTokenAware(request, ctx);
		else
			return execute(request);
	}

	/**
	 * Each call makes at most one retry. A 403 after a fresh token is returned as it is.
	 */
	private ModelRequestResponse executeTokenAware(ModelRequest request, Context ctx) {
		ModelRequestResponse response;
		
		if(Session.isTokenExpired(ctx)){
			response = requestFirstAccessToken(ctx, request);
		} else {
			request.putHeader("Authorization", "Bearer " + Session.getAccessToken(ctx));
			response = execute(request);
			
			if(response.getResponseCode() == ErrorDecoder.RESPONSE_FORBIDDEN){
				// we will need another access token
				response = requestFirstAccessToken(ctx, request);
			}
		}
		return response;
	}
	
	/**
	 * If the token request fails, the caller receives the token response instead of the original
	 * request's response. The original request is only executed once the new token's response is
	 * in the 2xx range.
	 */
	public ModelRequestResponse requestFirstAccessToken(Context ctx, ModelRequest request){
		RequestAccessToken tokenRequest = new RequestAccessToken(ctx);
		ModelRequestResponse tokenResponse = execute(tokenRequest);
		// handleResponse runs before the status check, so any token it stores is in place when
		// getAccessToken reads it below.
		tokenResponse = tokenRequest.handleResponse(tokenResponse);
		if(ErrorDecoder.isRequestCompleted(tokenResponse.getResponseCode())){
			request.putHeader("Authorization", "Bearer " + Session.getAccessToken(ctx));
			tokenResponse = execute(request);
		}
		
		return tokenResponse;
	}

	private ModelRequestResponse execute(ModelRequest request) {
		URL url;
		try {
			url = new URL(request.getLink());

            int responseCode;

			// The protocol comparison is case-insensitive, so both "HTTPS" and "https" take this
			// branch.
			if(url.getProtocol().toLowerCase().equals("https")){
				SSLContext sc = HttpRequester.getSSLContext();

				HostnameVerifier hostVerifier = HttpRequester.getHostnameVerifier();
				// These calls replace the defaults for every HttpsURLConnection in the process,
				// not just this one.
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
				HttpsURLConnection.setDefaultHostnameVerifier(hostVerifier);

				HttpsURLConnection httpsCon = (HttpsURLConnection) url.openConnection();
				httpsCon.setHostnameVerifier(hostVerifier);
				httpsCon.setSSLSocketFactory(sc.getSocketFactory());

				setRequestProperties(httpsCon, request);
				// Headers and method are set before posting because postObjectToServer connects,
				// and a connection refuses a method change after that point.
				httpsCon.setRequestMethod(request.getRequestMethod());

				String object = request.getPostObject();
				if (object != null) {
					postObjectToServer(httpsCon, object);
					httpsCon.connect();
				}

				// For requests without a body, getResponseCode performs the connection and sends
				// the request itself.
				responseCode = httpsCon.getResponseCode();

				Scanner scanner;
				// Error statuses have no input stream, so the error stream is read instead;
				// reading getInputStream on a 4xx or 5xx would throw. An error with no body has no
				// error stream either, and reads as empty.
				if (responseCode > 199 && responseCode < 300)
					scanner = new Scanner(httpsCon.getInputStream());
				else
					scanner = httpsCon.getErrorStream() != null ? new Scanner(httpsCon.getErrorStream()) : new Scanner("");

				String resp = "";

				// Lines are joined without separators, so a body spread over two lines arrives as
				// one string with the line breaks removed.
				while (scanner.hasNextLine()) {
					resp += scanner.nextLine();
				}
				scanner.close();
				httpsCon.disconnect();
				Log.i("HttpRequest", request.getLink() + " RESPONSE: " + String.valueOf(responseCode));
				request.setResponse(new ModelRequestResponse(true, resp, responseCode));

			} else {
				HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();

				setRequestProperties(httpCon, request);
				httpCon.setRequestMethod(request.getRequestMethod());

				String object = request.getPostObject();
				if (object != null) {
					postObjectToServer(httpCon, object);
					httpCon.connect();
				}

				responseCode = httpCon.getResponseCode();

				Scanner scanner;
				if (responseCode > 199 && responseCode < 300)
					scanner = new Scanner(httpCon.getInputStream());
				else
					scanner = httpCon.getErrorStream() != null ? new Scanner(httpCon.getErrorStream()) : new Scanner("");

				String resp = "";

				while (scanner.hasNextLine()) {
					resp += scanner.nextLine();
				}
				scanner.close();
				httpCon.disconnect();
				Log.i("HttpRequest", request.getLink() + " RESPONSE: " + String.valueOf(responseCode));
				request.setResponse(new ModelRequestResponse(true, resp, responseCode));
			}
			
			
		} catch (SocketTimeoutException se) {
			Log.i("HttpRequest", "SOCKET TIME OUT");
			request.setResponse(getExceptionResponse(ErrorDecoder.EXCEPTION_SOCKET_TIMEOUT));
		} catch (IOException io) {
			Log.e("HttpRequest", "IOException", io);
			// This IOException message is treated as a 403, which lets executeTokenAware react to
			// it by fetching a new token.
			if (io.getMessage() != null && io.getMessage().contains("No authentication challenges found")) {
				request.setResponse(getExceptionResponse(ErrorDecoder.RESPONSE_FORBIDDEN));
			} else
				request.setResponse(getExceptionResponse(ErrorDecoder.EXCEPTION_IO));
		} catch (Exception e) {
			Log.e("HttpRequest", "IOException", e);
			request.setResponse(getExceptionResponse(ErrorDecoder.EXCEPTION_IO));
		}
		return request.getResponse();
	}

	private void setRequestProperties(URLConnection httpCon,
			ModelRequest request) {
		// A null header map means no headers are sent, including no Authorization header.
		Map<String, String> headers = request.getHeadersList();
		if(headers != null){
			Set<String> keys = headers.keySet();
			for (String key : keys) {
				httpCon.setRequestProperty(key, headers.get(key));
			}
		}
	}

	/**
	 * The stream that is returned has already been closed, and the callers here ignore it.
	 */
	private OutputStream postObjectToServer(URLConnection httpCon,
			String object) throws IOException {
		// setDoOutput must be enabled before getOutputStream, or the connection refuses to supply
		// an output stream.
		httpCon.setDoInput(true);
		httpCon.setDoOutput(true);
		OutputStream os = httpCon.getOutputStream();
		os.write(object.getBytes("UTF-8"));
		os.close();
		httpCon.connect();
		return os;
	}
	
	private ModelRequestResponse getExceptionResponse(int exception) {
		// Exception responses are marked not completed and carry the ErrorDecoder code where an
		// HTTP status would normally go.
		return new ModelRequestResponse(false, "", exception);
	}
	
	public static SSLContext getSSLContext() throws KeyManagementException, NoSuchAlgorithmException {
		// Uses the platform's default trust managers
		SSLContext sc;
		sc = SSLContext.getInstance("TLS");
		sc.init(null, null, new SecureRandom());
		return  sc;
	}

	public static HostnameVerifier getHostnameVerifier() {
		return HttpsURLConnection.getDefaultHostnameVerifier();
	}
	
}
