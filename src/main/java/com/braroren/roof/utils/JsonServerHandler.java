/*
 * Turns a marker id and type into a server request, fetches the JSON on an AsyncTask and, back on
 * the main thread, opens the detail screen for that type. A project's raw JSON travels as an
 * intent extra, while the other four types are parsed into AppConstants fields before their screen
 * starts. Any failure in the background step is logged, sent to the crash reporter and kept in a
 * field that makes onPostExecute return without opening anything. A new task is created per call,
 * since an AsyncTask instance can only be executed once.
 */
package com.braroren.roof.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.braroren.roof.activities.markers.PosInfoActivity;
import com.braroren.roof.activities.markers.ProjectInfoActivity;
import com.braroren.roof.activities.markers.RooferInfoActivity;
import com.braroren.roof.activities.markers.SalesteamInfoActivity;
import com.braroren.roof.activities.markers.TeamInfoActivity;
import com.braroren.roof.markers.MarkerType;
import com.braroren.roof.markers.PosCompanyInfo;
import com.braroren.roof.markers.RooferCompanyInfo;
import com.braroren.roof.markers.RooferTeamInfo;
import com.braroren.roof.markers.SalesTeamInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the details of a marker from the server and opens the screen of its type.
 */
public class JsonServerHandler {
	final static String TAG = LogUtils.makeLogTag(JsonServerHandler.class);

	/**
	 * The id must be a number, else NumberFormatException is thrown before anything is loaded.
	 */
	public static void startMarkerActivity(String id, MarkerType type, Context appContext) {
		// Parsing first also normalises the id, so "007" is sent as id=7.
		int markerId = Integer.parseInt(id);
		// For a sales team with id 7 the query reads ?do=getMarkerInfo&type=SALES_TEAM&id=7
		// followed by the key parameter.
		String url = AppConstants.MARKERS_API_URL + "?do=getMarkerInfo&type=" + type.name()
				+ "&id=" + markerId + "&apiKey=YOUR_API_KEY";
		new GetMarkerTask(type, appContext).execute(url);
	}

	public static class GetMarkerTask extends AsyncTask<String, Void, String> {
		final static Logger logger = LoggerFactory.getLogger(LogUtils.makeLogTag("ha", "GetMarkerTask"));

		private final MarkerType type;
		private final Context appContext;
		private ServerException serverException = null;

		public GetMarkerTask(MarkerType type, Context appContext) {
			this.type = type;
			this.appContext = appContext;
		}

		@Override
		protected String doInBackground(String... urls) {
			try {
				// The connectivity check comes first, so a missing network gets its own category
				// instead of showing up as an IO problem.
				if (!ServerUtils.isOnline()) {
					throw new ServerException(ServerException.Category.NO_NETWORK_CONNECTION, "No network connection");
				}
				try {
					return ServerUtils.readFeedAsString(urls[0]);
				} catch (ServerUtils.HttpCodeNotOkException e) {
					throw new ServerException(ServerException.Category.HTTP_PROBLEM, e);
				} catch (Exception e) {
					throw new ServerException(ServerException.Category.IO_PROBLEM, e);
				}
			} catch (ServerException e) {
				serverException = e;
				serverException.log(logger);
				Crashes.logException(serverException);
				return null;
			}
		}

		@Override
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			// A failed load opens no screen and shows the user nothing.
			if (serverException != null) {
				return;
			}
			Class<?> screen;
			Intent intent = new Intent();
			// PROJECT hands its JSON to the screen in the "json_content" extra; every other case
			// parses it into an AppConstants field instead.
			switch (type) {
				case PROJECT:
					intent.putExtra("json_content", json);
					screen = ProjectInfoActivity.class;
					break;
				case POS_COMPANY:
					AppConstants.CURRENT_POS_COMPANY = new PosCompanyInfo(json);
					screen = PosInfoActivity.class;
					break;
				case ROOFER_COMPANY:
					AppConstants.CURRENT_ROOFER_COMPANY = new RooferCompanyInfo(json);
					screen = RooferInfoActivity.class;
					break;
				case ROOFER_TEAM:
					AppConstants.CURRENT_ROOFER_TEAM = RooferTeamInfo.getFromJsonContent(json);
					screen = TeamInfoActivity.class;
					break;
				case SALES_TEAM:
					// getFromJsonContent returns an empty instance rather than null on bad JSON,
					// so the sales team screen still opens.
					AppConstants.CURRENT_SALESTEAM = SalesTeamInfo.getFromJsonContent(json);
					screen = SalesteamInfoActivity.class;
					break;
				// Any other marker type is logged and opens nothing.
				default:
					Log.e(TAG, "No screen for marker type " + type);
					return;
			}
			// Started from the application context, so it needs a task of its own.
			intent.setClass(appContext, screen);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent);
		}
	}
}
