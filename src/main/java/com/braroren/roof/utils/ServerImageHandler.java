/*
 * Loads an image from a URL on a background AsyncTask and shows it in an ImageView or ImageButton,
 * then stops a shared progress bar. loadImage builds a GetImageTask bound to one view and starts
 * it. doInBackground calls queryImage, which fetches and decodes the image, and then decrements
 * the task count kept by AppConstants.progressBarManager. onPostExecute runs on the UI thread and
 * sets the drawable on whichever view the task was built with. It stops the progress bar only when
 * that shared count is zero or below, and failures are wrapped in ServerException, logged and
 * reported.
 */
package com.braroren.roof.utils;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A class to load an image in an ImageView or ImageButton from server, with a progressBar
 */
public class ServerImageHandler {
	final static String TAG = LogUtils.makeLogTag(ServerImageHandler.class);
	
	
	//TODO : externalize the constants
    private final static String DOMAIN_STR 		= "http://www.legacy-host.example";
    
	public static void loadImage(ProgressBar pb, ImageView imageView, String url) {
        Log.d(TAG, "Request URL = " + url);
        // URLs starting with the old domain prefix are sent to the current host instead; replace
        // swaps every occurrence, and a null url reaches the task unchanged.
        if(url != null && url.startsWith(DOMAIN_STR)) {
            url = url.replace(DOMAIN_STR, "http://www.current-host.example");
        }
        new GetImageTask(imageView, pb).execute(url);
    }
	
	/**
	 * Unlike the ImageView overload, the url is used as given, with no host rewrite.
	 */
	public static void loadImage(ProgressBar pb, ImageButton imageButton, String url) {
        Log.d(TAG, "Request URL = " + url);
        new GetImageTask(imageButton, pb).execute(url);
    }
	
	public static class GetImageTask extends AsyncTask<String, Void, Drawable> {
		final static Logger logger = LoggerFactory.getLogger(LogUtils.makeLogTag("ha", "GetImageTask"));
		
		ImageButton bmImageButton = null;
		ImageView imageView = null;
		
		/**
		 * Set on the background thread in doInBackground and read in onPostExecute, which
		 * AsyncTask runs after it finishes.
		 */
		private ServerException serverException = null;
		
		ProgressBar pb = null;
		
		public GetImageTask(ImageButton bmImageButton, ProgressBar pb) {
            this.bmImageButton = bmImageButton;
            this.pb = pb;
        }
		
		public GetImageTask(ImageView imageView, ProgressBar pb) {
            this.imageView = imageView;
            this.pb = pb;
        }
		
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
		
		/**
		 * Downloads the image at the given url; on success, waits until the minimum server task time has passed
		 * @param url image url
		 * @return the downloaded image
		 * @throws ServerException 
		 */
		static public Drawable queryImage(String url) throws ServerException {
			// The start time is taken before the network check, so the minimum duration covers the
			// whole call.
			long millis = SystemClock.elapsedRealtime();
			
			if(!ServerUtils.isOnline()) {
        		throw new ServerException(ServerException.Category.NO_NETWORK_CONNECTION, "No network connection");
        	}
			
			HttpURLConnection urlConnection = null;
			Drawable drawable;
			try {
				Log.d(TAG, "Requesting url from : " + url);
				urlConnection = (HttpURLConnection) new URL(url).openConnection();
				
				// connect
				urlConnection.connect();

				// check the result
				if(urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					Log.e(TAG, "Failed to read response!");
					throw new ServerUtils.HttpCodeNotOkException("Wrong answer from server: "+urlConnection.getResponseCode());
				}

				drawable = Drawable.createFromStream(new BufferedInputStream(urlConnection.getInputStream()), null);
			}
			catch (Exception e) {
				// Every failure, including a non-200 response signalled by HttpCodeNotOkException,
				// is reported as IO_PROBLEM; the finally block still disconnects.
				throw new ServerException(ServerException.Category.IO_PROBLEM, e);
			} finally {
				if(urlConnection != null) urlConnection.disconnect();
			}
	    	// Reached only on success. For example, with a 500 ms minimum and a 200 ms download,
	    	// waitMoreTimeThan sleeps the remaining 300 ms; a download slower than the minimum
	    	// returns at once.
	    	millis = SystemClock.elapsedRealtime()-millis;
	    	WaitUtils.waitMoreTimeThan(logger, millis, AppConstants.SERVER_TASK_MINIMUM_TIME);
			return drawable;
	    }

		
		@Override
		protected Drawable doInBackground(String... urls) {
			 Drawable drawable = null;
			
			try {
				drawable = queryImage(urls[0]);
            } catch (ServerException e) {
            	serverException = e;
            	serverException.log(logger);
            	Crashes.logException(serverException);
            	drawable = null;
            }
            // Decremented on both success and failure, so the shared count still falls when
            // downloads fail.
            AppConstants.progressBarManager.decrementTasks();
            return drawable;			
		}
		
		
		
	    @Override
	    protected void onPostExecute(Drawable drawable) {
	        super.onPostExecute(drawable);
	        // A null drawable means the download failed, so the view keeps its current image.
	        if(drawable != null) {
				if(serverException != null) {
					serverException.log(logger);
				}
				else {
					if(imageView != null) {
						imageView.setImageDrawable(drawable);
					}
					
					if(bmImageButton != null) {
						bmImageButton.setImageDrawable(drawable);
					}	
				}
        	}
	        int remainingTasks = AppConstants.progressBarManager.getTasks();
	        Log.d(TAG, "Remaining tasks :"+remainingTasks);
            //Only stop the progress bar when no other task is still pending
            if(remainingTasks <= 0) {
            	IndeterminateProgressBarUtils.stopProgressBarWebview(pb);
            }
	    }
	}
}
