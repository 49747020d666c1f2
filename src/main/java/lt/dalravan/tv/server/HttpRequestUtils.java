/*
 * Sends form-encoded POST and GET requests over HTTPS with a bearer token and the app's user
 * agent, and returns an ObjHttpResponse holding a completed flag, body, status and exception code.
 * Each request builds a fresh SSL context and takes the default hostname verifier. It installs
 * both as process-wide defaults and on its own connection. It then reads the body from the input
 * stream on 2xx, or from the error stream otherwise. Exceptions are turned into return values
 * rather than thrown.
 */
package lt.dalravan.tv.server;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Scanner;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import lt.dalravan.tv.Utils;

public class HttpRequestUtils {

	/**
	 * Failure result with no body and status RESPONSE_EMPTY. exception carries the caller's code:
	 * 8 for timeouts and 4 for other errors in this class.
	 */
	private static ObjHttpResponse getErrorResponse(int exception) {
		return new ObjHttpResponse(false, "", ErrorDecoder.RESPONSE_EMPTY, exception);
	}

	public static ObjHttpResponse postToServerArguments(Context ctx,
			String link, String accessToken, String object) {
		try {

			URL url = new URL(link);

			SSLContext sc = getSSLContext();

			HostnameVerifier hostVerifier = getHostnameVerifier();

			// These set defaults for every later HttpsURLConnection in the process, not only this
			// one.
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(hostVerifier);

			HttpsURLConnection httpCon = (HttpsURLConnection) url
					.openConnection();

			httpCon.setHostnameVerifier(hostVerifier);
			httpCon.setSSLSocketFactory(sc.getSocketFactory());

			httpCon.setDoInput(true);
			httpCon.setDoOutput(true);
			httpCon.setRequestProperty("User-Agent", Utils.getUserAgent());
			httpCon.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			httpCon.setRequestProperty("Authorization", "Bearer " + accessToken);
			httpCon.setRequestMethod("POST");
			OutputStream os = httpCon.getOutputStream();
			os.write(object.getBytes("UTF-8"));
			os.flush();
			// Reading the status finishes sending the body and blocks until the reply arrives.
			int responseCode = httpCon.getResponseCode();

			Scanner scanner = new Scanner(
					responseCode > 199 && responseCode < 300 ? httpCon
							.getInputStream() : httpCon.getErrorStream());
			String resp = "";
			// Lines are joined without separators, so a multi-line body comes back as one line.
			while (scanner.hasNextLine()) {
				resp += scanner.nextLine();
			}
			scanner.close();
			Log.i("Delete thing", String.valueOf(resp));
			Log.i("HttpRequest", link + " RESPONSE: "
					+ String.valueOf(responseCode));
			os.close();
			httpCon.disconnect();
			// EXCEPTION_EMPTY marks that the exchange itself went through, whatever the status.
			return new ObjHttpResponse(ErrorDecoder
					.isRequestCompleted(responseCode), resp, responseCode, ErrorDecoder.EXCEPTION_EMPTY);
		} catch (SocketTimeoutException e) {
			// This catch comes first because SocketTimeoutException is a subclass of IOException.
			Log.i("HttpRequest", "SOCKET TIME OUT");
			return getErrorResponse(8);
		} catch (IOException e) {
			Log.e("HttpRequest", "IOException", e);
			// An IOException with this message is reported as status 403 with no exception code,
			// so callers see an authorization failure rather than exception 4.
			if (e.getMessage() != null && e.getMessage().contains("No authentication challenges found")) {
				return new ObjHttpResponse(false, "",
						ErrorDecoder.RESPONSE_FORBIDDEN, ErrorDecoder.EXCEPTION_EMPTY);
			} else {
				return getErrorResponse(4);
			}
		} catch (Exception e) {
			Log.e("HttpRequest", "IOException", e);
			return getErrorResponse(4);
		}
	}

	public static ObjHttpResponse getFromServer(Context ctx, String link,
			String accessToken) {

		try {

			URL url = new URL(link);

			SSLContext sc = getSSLContext();

			HostnameVerifier hostVerifier = getHostnameVerifier();

			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(hostVerifier);

			HttpsURLConnection httpCon = (HttpsURLConnection) url
					.openConnection();

			httpCon.setHostnameVerifier(hostVerifier);
			httpCon.setSSLSocketFactory(sc.getSocketFactory());

			httpCon.setRequestProperty("User-Agent", Utils.getUserAgent());
			httpCon.setRequestProperty("Content-Type",
					"application/json; charset=UTF-8");
			httpCon.setRequestProperty("Authorization", "Bearer " + accessToken);
			httpCon.setRequestMethod("GET");
			// Unlike POST, no output stream is opened; asking for the status performs the request.
			int responseCode = httpCon.getResponseCode();
			Scanner scanner = new Scanner(
					responseCode > 199 && responseCode < 300 ? httpCon
							.getInputStream() : httpCon.getErrorStream());
			String resp = "";
			while (scanner.hasNextLine()) {
				resp += scanner.nextLine();
			}
			scanner.close();
			Log.i("HttpRequest", link + " RESPONSE: "
					+ String.valueOf(responseCode));

			httpCon.disconnect();
			return new ObjHttpResponse(ErrorDecoder
					.isRequestCompleted(responseCode), resp, responseCode, ErrorDecoder.EXCEPTION_EMPTY);
		} catch (SocketTimeoutException e) {
			Log.i("HttpRequest", "SOCKET TIME OUT");
			return getErrorResponse(8);
		} catch (IOException e) {
			Log.e("HttpRequest", "IOException", e);
			if (e.getMessage() != null && e.getMessage().contains("No authentication challenges found")) {
				return new ObjHttpResponse(false, "",
						ErrorDecoder.RESPONSE_FORBIDDEN, ErrorDecoder.EXCEPTION_EMPTY);
			} else {
				return getErrorResponse(4);
			}
		} catch (Exception e) {
			Log.e("HttpRequest", "IOException", e);
			return getErrorResponse(4);
		}
	}

	/**
	 * Exceptions declared here surface in the callers' generic catch and become exception code 4.
	 */
	public static SSLContext getSSLContext() throws KeyManagementException,
			NoSuchAlgorithmException {
		// null trust managers: the platform's default certificate validation is used
		SSLContext sc = SSLContext.getInstance("SSL");
		sc.init(null, null, new SecureRandom());
		return sc;
	}

	public static HostnameVerifier getHostnameVerifier() {
		return HttpsURLConnection.getDefaultHostnameVerifier();
	}

	/**
	 * Joins entries as key=value pairs separated by &, appending keys and values as given.
	 * Hashtable order is unspecified, so {tz=Europe/Vilnius, lang=en} may give
	 * lang=en&tz=Europe/Vilnius or the reverse. An empty table gives an empty string.
	 */
	public static String formValuePairsString(
			Hashtable<String, String> params) {
		StringBuffer buf = new StringBuffer();
		final Enumeration<String> keys = params.keys();
		while (keys.hasMoreElements()) {
			// A separator goes before every pair except the first.
			buf.append(buf.length() == 0 ? "" : "&");
			String key = keys.nextElement();
			buf.append(key).append("=").append(params.get(key));

		}
		return buf.toString();
	}
}
