/*
 * Background task that asks MoreConnector for a redirect URL and, only on a successful response,
 * posts to that URL through OkHttpConnector with no further data. Any IOException is printed, and
 * the caller gets no result.
 */
package hk.taldazo.oem.more;

import android.content.Context;
import android.os.AsyncTask;

import hk.taldazo.common.network.OkHttpConnector;
import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.facade.network.MoreConnector;

import java.io.IOException;

public class GetRedirectUrlTask extends AsyncTask<Void, Void, Void> {
	private Context context;
	public GetRedirectUrlTask(Context context){
		this.context= context;
	}
	@Override
	protected Void doInBackground(Void... params) {
		ResponseResult reponseResult = MoreConnector.redirect(context);
		if(reponseResult != null && reponseResult.isSuccess()){
			String redirectUrl = (String)reponseResult.getResultData();
			try {		
				OkHttpConnector.post(context, redirectUrl, null, null);
			} catch (IOException e){
				e.printStackTrace();
			}
		}
		return null;
	}

}
