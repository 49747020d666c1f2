/*
 * Lets the image loader make its connections as usual, then gives each https connection
 * HttpRequester's socket factory and hostname verifier.
 */
package lt.dalravan.tv.server;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;

import lt.dalravan.tv.server.requests.HttpRequester;

/**
 * Image downloader whose https connections use the same SSL context and hostname verifier as
 * HttpRequester.
 */
public class SecureImageDownloader extends BaseImageDownloader {

	public SecureImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
		HttpURLConnection conn = super.createConnection(url, extra);
		// Plain http connections come back unchanged.
		if (conn instanceof HttpsURLConnection) {
			HttpsURLConnection httpsCon = (HttpsURLConnection) conn;
			try {
				httpsCon.setSSLSocketFactory(HttpRequester.getSSLContext().getSocketFactory());
			} catch (GeneralSecurityException e) {
				// createConnection may only throw IOException, so the SSL setup error is wrapped.
				throw new IOException(e);
			}
			httpsCon.setHostnameVerifier(HttpRequester.getHostnameVerifier());
		}
		return conn;
	}
}
