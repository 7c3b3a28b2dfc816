/*
 * Stand-in for android.net.http.AndroidHttpClient, which is gone from the Android SDK. It hands
 * the requests on to Apache HttpClient (org.apache.httpcomponents:httpclient) and sends them for
 * real over http and https.
 */
package android.net.http;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class AndroidHttpClient extends DefaultHttpClient {

	private AndroidHttpClient(SchemeRegistry registry, HttpParams params) {
		super(new ThreadSafeClientConnManager(params, registry), params);
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setUserAgent(params, userAgent);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return new AndroidHttpClient(registry, params);
	}
}
