/*
 * Hostname checker for TLS connections that hands every check to the platform's default
 * HttpsURLConnection verifier and returns its answer unchanged.
 */
package lt.dalravan.tv.server.requests.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HostnameVerification implements HostnameVerifier {
	@Override
	public boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
