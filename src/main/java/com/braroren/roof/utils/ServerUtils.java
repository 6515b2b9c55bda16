package com.braroren.roof.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.braroren.roof.AppContext;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helper class to read data from server
 *
 */
public class ServerUtils {
	final static String TAG = LogUtils.makeLogTag(ServerUtils.class);
	
	
	/**
	 * Class used when the result code when querying the server is different than 200 OK
	 */
	static public class HttpCodeNotOkException extends Exception {
		private static final long serialVersionUID = -3092256198478898580L;
		
		public HttpCodeNotOkException(String message) {
	        super(message);
	    }
	}
	
	/**
     * Read text from given url and returns it as a String
     */
	static public String readFeedAsString(String url) throws IOException, HttpCodeNotOkException{
		InputStream is = null;
		StringBuilder builder = new StringBuilder();
		Log.d(TAG, "Requesting url from : " + url);
		// The connection is opened outside the try, so a failure here throws before the finally
		// runs.
		HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// connect
			urlConnection.connect();


			// check the result
			if(urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "Failed to read response!");
				throw new HttpCodeNotOkException("Wrong answer from server: "+urlConnection.getResponseCode());
			}
			
			// create a stream reader
			is = new BufferedInputStream(urlConnection.getInputStream());
			// Bytes are decoded with the platform default charset.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));

			// read result
			String line = null;
			// readLine drops line terminators, so lines are joined with no separator: "a\nb"
			// becomes "ab".
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
		} finally {
		    // This also runs when the non-200 exception is thrown.
		    urlConnection.disconnect();
	    }
		
		
		return builder.toString();
	}
	
	static public boolean isOnline() {
	    ConnectivityManager cm = (ConnectivityManager) AppContext.get().context().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // This is false when there is no active network as well as when it is not connected.
	    return netInfo != null && netInfo.isConnected();
	}
	

}
