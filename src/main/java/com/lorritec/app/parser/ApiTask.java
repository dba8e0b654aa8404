package com.lorritec.app.parser;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lorritec.app.R;

/**
 * Base task for API calls. While it runs it shows a progress dialog with the given text, unless
 * it was built with showProgress false. Subclasses put the failure text or marker code in error
 * (and the caught exception in exception) and call showError() to show it.
 */
public abstract class ApiTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	protected Context context;
	protected String error = null;
	protected SJBException exception;
	private int message;
	private boolean showProgress;
	private ProgressDialog progressDialog;

	public ApiTask(Context context, int message) {
		this(context, message, true);
	}

	public ApiTask(Context context, int message, boolean showProgress) {
		this.context = context;
		this.message = message;
		this.showProgress = showProgress;
	}

	@Override
	protected void onPreExecute() {
		if (showProgress) {
			progressDialog = ProgressDialog.show(context, "", context.getString(message), true);
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Shows error, or the exception's message when error was not set, in a dialog with an OK
	 * button.
	 */
	protected void showError() {
		String text = error;
		if (text == null && exception != null) {
			text = exception.getMessage();
		}
		new AlertDialog.Builder(context).setMessage(text)
				.setPositiveButton(R.string.ok, null).show();
	}
}
