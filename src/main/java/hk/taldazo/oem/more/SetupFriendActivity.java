/*
 * Lets the logged-in user pick a contact from a searchable list and register that contact's phone
 * number as their referrer on the server. A CursorLoader reads rows from the cloud contact content
 * URI, sorted by spellchar, into SetupFriendAdapter, and text typed in the search header restarts
 * the loader with a LIKE filter. The adapter calls back into onSelectContact with a lookup key,
 * which resolves the phone numbers, asks the user to choose one if there are several, and hands it
 * to sendMsgToServer. A background SetReferrerTask posts the server's answer to mHandler, which
 * shows a toast on the UI thread and closes the screen on success.
 */
package hk.taldazo.oem.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import hk.taldazo.common.contact.PhoneBookUtils;
import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.facade.FragmentActivityPageBase;
import hk.taldazo.facade.bo.User;
import hk.taldazo.facade.config.Configuration;
import hk.taldazo.facade.contact.CloudContactManager;
import hk.taldazo.facade.contact.ContactCursorHelper;
import hk.taldazo.facade.data.UserDataManager;
import hk.taldazo.facade.network.MoreConnector;
import hk.taldazo.facade.ui.view.ContactSearchView;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.facade.view.LetterListView;
import hk.taldazo.oem.R;
import hk.taldazo.oem.adapter.SetupFriendAdapter;
import hk.taldazo.oem.config.AndroidConfiguration;

import java.util.List;

/**
 * Passed to the adapter as its ISetupReferrerActivity callback, so a tap on a list row ends up in
 * onSelectContact here.
 */
public class SetupFriendActivity extends FragmentActivityPageBase implements ISetupReferrerActivity {

	private static final String TAG = "SetupReferrerActivity7";
	protected ListView listView;
	protected SetupFriendAdapter cursorAdapter = null;
	
	private LetterListView letterListView;
	private View topLayout;// 上层布局
	private TextView tv_title;// 标题文本
	private ImageButton btn_back;// 返回按钮

	/**
	 * Columns read from the cloud contact provider for every list query, filtered or not.
	 */
	private static final String[] TALDAZO_PROJECTION = new String[]{
		"_id",
		"username",
		"lookupkey",
		"CONTACTID",
		"spellchar",
		};

	private static final String TALDAZO_SORTORDER = "spellchar";
	/**
	 * Both placeholders get the same pattern, so a row matches when the key appears anywhere in
	 * either the username or the phone column.
	 */
	private static final String CLOUDCONTACT_QUESTSELECTION = "username like ? OR phone like ?";

	private ContactCursorHelper mContactCursorHelper = null;

	private SharedPreferences mPref;

	private ContactSearchView contactSearchView;

	private Configuration configuration;
	
	private String installPhone;
	
	/**
	 * Message codes for mHandler; either message may carry a server-supplied "prompt" string in
	 * its data bundle.
	 */
	private static final int SUCCESS_PROMPT = 1;
	private static final int FAIL_PROMPT = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		setContentView(R.layout.contact_setup_referer);
		configuration = new AndroidConfiguration(this);
		// initView must run before initDataBind because the search header has to be on the
		// ListView before setAdapter is called, which older Android versions require.
		initView();

		initDataBind();
	}
	private void initView() {
		// 设置listView面板
		topLayout = this.findViewById(R.id.top_layout);
		btn_back = (ImageButton) topLayout.findViewById(R.id.btn_back);
		tv_title = (TextView) topLayout.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.set_referrer));// 标题字体
		btn_back.setOnClickListener(linkmanOnClickListener);

		listView = (ListView) findViewById(R.id.listview);
		listView.setCacheColorHint(0);// 防止选中item后背景变成黑色

		//初始化搜索条，并添加到listView的header，以AbsListView形式能发生滚动
		contactSearchView = new ContactSearchView(this);
		contactSearchView.initSearchView(onStartSearchContactListener);
		listView.addHeaderView(contactSearchView);
		//初始化拼音索引条
		letterListView = (LetterListView) findViewById(R.id.letterlistview);
	}


	private void initDataBind() {
		cursorAdapter = new SetupFriendAdapter(this, null, this);
		listView.setAdapter(cursorAdapter);
		// Loader id 0 with no arguments loads the full, unfiltered contact list; searchContact
		// restarts this same id with a filter.
		getSupportLoaderManager().initLoader(0, null, cursorLoaderCallBack);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and simply closes the screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	
	/**
	 * An empty or null key leaves the bundle null, so the loader reloads everything; a key such as
	 * "135" becomes constant_key "135" and a query with "%135%".
	 */
	private void searchContact(String key){
			
		Bundle bundle = null;
		if(!TextUtils.isEmpty(key)){
			bundle = new Bundle();
			bundle.putString("constant_key", key);
		}
		getSupportLoaderManager().restartLoader(0, bundle, cursorLoaderCallBack);
	}
	
	private View.OnClickListener linkmanOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_back) {
				finish();
			}
		}
	};

	private ContactSearchView.OnStartSearchContactEventListener onStartSearchContactListener = new ContactSearchView.OnStartSearchContactEventListener() {
		@Override
		public void onStartSearchContact(String key) {
			searchContact(key);
		}
	};
	
	private LoaderManager.LoaderCallbacks<Cursor> cursorLoaderCallBack = new LoaderManager.LoaderCallbacks<Cursor>() {
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
			String constantKey =null;
			if(bundle != null){
				constantKey = bundle.getString("constant_key");
			}
			Uri contentUri = CloudContactManager
					.getCloudContactContentUri(getApplicationContext());
			CursorLoader cursorloader = null;
			// No key means no selection, so every cloud contact row is returned in spellchar
			// order.
			if(TextUtils.isEmpty(constantKey)){
				cursorloader = new CursorLoader(
					getApplicationContext(), contentUri, TALDAZO_PROJECTION,
					null, null, TALDAZO_SORTORDER);
			}else{
				// The key is wrapped in % wildcards for a substring match; it is bound as an
				// argument, not concatenated into the SQL.
				String selecargs = "%" + constantKey + "%";
				cursorloader = new CursorLoader(
						getApplicationContext(),
						contentUri,
						TALDAZO_PROJECTION,
						CLOUDCONTACT_QUESTSELECTION,
						new String[] { selecargs, selecargs},
						TALDAZO_SORTORDER
				);
			}
			return cursorloader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

			if(cursorAdapter!=null){
				// The LoaderManager owns the cursor, so the adapter only swaps it in and does not
				// close the old one.
				cursorAdapter.swapCursor(cursor);
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			if(cursorAdapter!=null){
				// Drops the adapter's reference before the loader closes its cursor, so the list
				// never reads a closed cursor.
				cursorAdapter.swapCursor(null);
			}
		}
	};
	
	/**
	 * Built on the UI thread as a field, so handleMessage runs there and the background task can
	 * show toasts through it.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// sendEmptyMessage yields an empty data bundle, so string is null and the default
			// success or failure text is used.
			String  string = bundle.getString("prompt");
			if(msg.what ==SUCCESS_PROMPT ){
				if(!TextUtils.isEmpty(string)){
				Toast.makeText(SetupFriendActivity.this,string, Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(SetupFriendActivity.this, getString(R.string.submit_success), Toast.LENGTH_SHORT).show();
				}
				// Success closes the screen; a failure leaves it open so another contact can be
				// picked.
				SetupFriendActivity.this.finish();
			}else if(msg.what ==FAIL_PROMPT ){
				if(!TextUtils.isEmpty(string)){
					Toast.makeText(SetupFriendActivity.this,string, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(SetupFriendActivity.this, getString(R.string.set_referrer_fail),Toast.LENGTH_SHORT).show();
				}
			}
			super.handleMessage(msg);
		}
		
	};
	
    /**
     * Sends the logged-in number and the chosen referrer number to the server off the UI thread
     * and reports the outcome through mHandler.
     */
    private class SetReferrerTask extends AsyncTask<Void,Void,Void>{

    	private String userNumber;
    	private String referrerNumber;
    	public SetReferrerTask(String userNumber,String referrerNumber)
    	{
    		this.userNumber = userNumber;
    		this.referrerNumber = referrerNumber;
    	}
		@Override
		protected Void doInBackground(Void... params) {
			try {
			ResponseResult reponseResult = MoreConnector.setReferrer(SetupFriendActivity.this, userNumber, referrerNumber);
			if(reponseResult!=null){
				String result = reponseResult.getResult();
				String text = reponseResult.getText();
				// Only the "success" and "failed" results are handled; any other result value
				// sends no message, so no toast appears.
				if("success".equals(result)){
					Message msg = Message.obtain();
					msg.what = SUCCESS_PROMPT;
					Bundle bundle = new Bundle();
					bundle.putString("prompt", text);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
					// Mirrors the change in the locally stored user: the referee is set to the
					// chosen number, or cleared when that number contains "00000".
					final User tempUser = LoginUserManager.getLoginedUser(configuration);
					if(!referrerNumber.contains("00000")){
						tempUser.setReferee(referrerNumber);
					}else{
						tempUser.setReferee(null);
					}
					// The user record is saved on a separate thread so this task can return
					// without waiting for the write.
					new Thread(new Runnable(){
						@Override
						public void run() {
							UserDataManager.addUser(SetupFriendActivity.this,
									tempUser, false);
						}
						
					}).start();
				}else if("failed".equals(result)){
					Message msg = Message.obtain();
					msg.what = FAIL_PROMPT;
					Bundle bundle = new Bundle();
					bundle.putString("prompt", text);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			}else{
				mHandler.sendEmptyMessage(FAIL_PROMPT);
			}
			}catch(Exception e){
				e.printStackTrace();
				mHandler.sendEmptyMessage(FAIL_PROMPT);
			}
			return null;
		}
    	
    }
    
	@Override
	public void showSuccessDialog(String friend,String rechargemoney) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.set_referrer);
		dialog.setMessage(getString(R.string.set_referrer_success, friend,rechargemoney));
		dialog.setIcon(0);
		dialog.setPositiveButton(R.string.ok,new android.content.DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SetupFriendActivity.this.finish();
				dialog.dismiss();
				
			}
		});
		dialog.setCancelable(false);
		try{
			dialog.show();
		}catch(Throwable ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void onSelectContact(String lookupKey) {
		StringBuilder stringBuilder = new StringBuilder();
		final List<String> list = PhoneBookUtils.getContactPhoneListByKey(this, lookupKey,stringBuilder);
		if(list == null || list.size()==0){
			Toast.makeText(this, R.string.reselect_phonenum, Toast.LENGTH_SHORT).show();
		}else if(list.size()>1){
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setTitle(R.string.select_one_phonenum)
			.setSingleChoiceItems(list.toArray(new String[0]),-1,new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					String til = list.get(which);
					sendMsgToServer(til);
					dialog.dismiss();
				}
				
			})
			.setNegativeButton(R.string.cancel,null);
			try{
			builder.show();
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			String tils = list.get(0);
			sendMsgToServer(tils);
		}
		
	}

	/**
	 * Rejects the logged-in user's own number with a toast; any other number starts a new
	 * SetReferrerTask carrying the user's number and the chosen one.
	 */
	private void sendMsgToServer(String tils) {
		installPhone = LoginUserManager.getLoginedUserNumber(configuration);
		if(installPhone.equals(tils)){
			Toast.makeText(SetupFriendActivity.this, R.string.should_not_own_phonenum, Toast.LENGTH_SHORT).show();
		}else{
			SetReferrerTask task = new SetReferrerTask(installPhone, tils);
			task.execute();
		}
	}


}
