package com.fw.gps.mking.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fw.gps.mking.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * One HTTP GET to the tracking platform: the base URL from R.string.web_service_url, then the
 * method name, then the parameters URL-encoded in the query. The request runs on a worker
 * thread; the reply body goes to each listener with the method name and the id given here.
 */
public class WebService {

	public interface WebServiceListener {
		void onWebServiceReceive(String methodName, int webServiceId, String result);
	}

	/** What a listener gets for a failed request when WebService does not report it itself. */
	private static final String INTERNET_ERROR = "waring_internet_error";

	private Context context;
	private int webServiceId;
	private String progressMessage;
	private boolean showFailure;
	private String methodName;
	private List<WebServiceListener> listeners = new LinkedList<WebServiceListener>();

	/**
	 * showProgress shows a loading dialog while the request runs; a failure shows a toast.
	 */
	public WebService(Context context, int webServiceId, boolean showProgress, String methodName) {
		this(context, webServiceId, showProgress, true, methodName);
	}

	/**
	 * Shows a dialog with progressMessage while the request runs; a failure shows a toast.
	 */
	public WebService(Context context, int webServiceId, String progressMessage, String methodName) {
		this(context, webServiceId, progressMessage, true, methodName);
	}

	/**
	 * With showFailure false a failed request is not shown: the listeners get
	 * "waring_internet_error" instead of a reply.
	 */
	public WebService(Context context, int webServiceId, boolean showProgress, boolean showFailure,
			String methodName) {
		this(context, webServiceId, showProgress ? context.getString(R.string.loading) : null,
				showFailure, methodName);
	}

	private WebService(Context context, int webServiceId, String progressMessage,
			boolean showFailure, String methodName) {
		this.context = context;
		this.webServiceId = webServiceId;
		this.progressMessage = progressMessage;
		this.showFailure = showFailure;
		this.methodName = methodName;
	}

	public void addWebServiceListener(WebServiceListener listener) {
		listeners.add(listener);
	}

	/**
	 * Called on the main thread; the listeners get the reply on the main thread.
	 */
	public void SyncGet(HashMap<String, Object> params) {
		request(params, true);
	}

	/**
	 * Called on the main thread; the listeners get the reply on the worker thread.
	 */
	public void SyncGetReturnByThread(HashMap<String, Object> params) {
		request(params, false);
	}

	private void request(final HashMap<String, Object> params, final boolean replyOnMainThread) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		final ProgressDialog progressDialog = progressMessage == null ? null
				: ProgressDialog.show(context, null, progressMessage);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String reply = get(params);
				if (progressDialog != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
						}
					});
				}
				if (reply == null && showFailure) {
					ToastUtils.showShortToast(context, context.getString(R.string.waring_internet_error));
					return;
				}
				final String result = reply == null ? INTERNET_ERROR : reply;
				Runnable deliver = new Runnable() {
					@Override
					public void run() {
						for (WebServiceListener listener : listeners) {
							listener.onWebServiceReceive(methodName, webServiceId, result);
						}
					}
				};
				if (replyOnMainThread) {
					mainHandler.post(deliver);
				} else {
					deliver.run();
				}
			}
		}).start();
	}

	/**
	 * Returns the reply body, or null when there is no connection or the status is not 200.
	 */
	private String get(HashMap<String, Object> params) {
		try {
			StringBuilder url = new StringBuilder(context.getString(R.string.web_service_url))
					.append(methodName);
			char separator = '?';
			for (Map.Entry<String, Object> param : params.entrySet()) {
				url.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
				separator = '&';
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
					body.write(buffer, 0, n);
				}
				return body.toString("UTF-8");
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
