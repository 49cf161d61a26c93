package hk.taldazo.facade.module;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import hk.taldazo.facade.R;

/**
 * 模糊进度对话框, 具体处理函数请在 {@linkplain AsyncTask#doInBackground(Object...)} 中实现
 * 因为是模糊进度，所以不必在 {@linkplain AsyncTask#doInBackground(Object...)} 中调用{@link #publishProgress(Object...)}
 * 
 * @param <Params>
 *            The type of the parameters sent to the task upon execution.
 * @param <Progress>
 *            The type of the progress units published during the background
 *            computation.
 * @param <Result>
 *            The type of the result of the background computation.
 * 
 */
public abstract class ProgressAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private final Context context;
	private final String info;
	private final int resId;
	private ProgressDialog progressDialog;
	
	public ProgressAsyncTask(Context context) {
		this.context = context;
		this.info = null;
		this.resId = 0;
	}
	
	public ProgressAsyncTask(Context context, String info) {
		this.context = context;
		this.info = info;
		this.resId = 0;
	}
	
	public ProgressAsyncTask(Context context, int resId) {
		this.context = context;
		this.info = null;
		this.resId = resId;
	}
	
	@Override
	protected void onPreExecute() {
		String tipInfo = this.info;
		// Text priority: the explicit info string first, then resId if positive, then the default
		// doing string. A resId of 0 means no resource was given.
		if (tipInfo == null) {
			if (this.resId > 0) {
				tipInfo = context.getString(this.resId);
			} else {
				tipInfo = context.getString(R.string.doing);
			}
		}
		// Indeterminate and not cancelable, so the user cannot close the dialog while the task
		// runs. The context must be able to host a dialog.
		progressDialog = ProgressDialog.show(context, null, tipInfo, true, false);
		progressDialog.show();
	}

	@Override
	protected void onCancelled() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		// Subclasses that override this must call super, or the dialog stays on screen. Errors
		// from dismiss are caught and printed, not rethrown.
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
}
