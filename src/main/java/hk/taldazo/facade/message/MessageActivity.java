/*
 * Shows the logged-in user's system messages, loaded through a CursorLoader from the
 * MessageManager provider, filtered by user number and sorted newest first. onCreate reads the
 * login user from ConfigurationImpl and takes its number at once, so a user must be logged in
 * before this screen opens. Each onStart runs GetSystemMessageTask, which reports completion
 * through mHandler, and the handler rebinds the list. A long press on a row opens a context menu
 * that deletes that message by _id or all of this user's messages.
 */
package hk.taldazo.facade.message;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hk.taldazo.facade.FragmentActivityPageBase;
import hk.taldazo.facade.R;
import hk.taldazo.facade.Task.GetSystemMessageTask;
import hk.taldazo.facade.adapter.MessageCursorAdatper;
import hk.taldazo.facade.bo.User;
import hk.taldazo.facade.config.Configuration;
import hk.taldazo.facade.config.ConfigurationImpl;
import hk.taldazo.facade.data.MessageManager;

public class MessageActivity extends FragmentActivityPageBase{
	
	private MessageCursorAdatper messageCursorAdapter = null;
	private ListView listView;
	private TextView tv_title;
	private ImageButton btn_back;
	private View topLayout;
	/**
	 * These ids match the literals 1 and 2 that onContextItemSelected compares against.
	 */
	private static final int CONTENTMENU_TYPE_DELETE = 1;
	private static final int CONTENTMENU_TYPE_CLEAR = 2;
	/**
	 * Cached user number used by the fetch task and the clear-all delete; the loader reads the
	 * number from user again.
	 */
	private String installPhone;
	private Configuration configuration = null;
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		setViewBat();
		configuration = new ConfigurationImpl(this);
		user = configuration.getLoginUser();
		installPhone = user.getUserNumber();
		listView = (ListView) findViewById(R.id.listview);
		// Registers this activity's onCreateContextMenu for long presses on list rows.
		listView.setOnCreateContextMenuListener(this);
		RelativeLayout emptyView = (RelativeLayout) findViewById(R.id.emptyview);
		// The empty view appears whenever the adapter has no rows.
		listView.setEmptyView(emptyView);
		bindData();
	}
	
	private void setViewBat(){
		topLayout = findViewById(R.id.top_layout);
		btn_back = (ImageButton) topLayout.findViewById(R.id.btn_back);
		tv_title =(TextView) topLayout.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.yh_helper));
		btn_back.setOnClickListener(linkmanOnClickListener);
	}
	/**
	 * 按钮监听
	 */
	private View.OnClickListener linkmanOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back: {
				finish();
				break;
			}
			}
		}
	};
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the activity becomes visible, so messages are fetched again after
		// returning to this screen.
		new GetSystemMessageTask(this , installPhone , mHandler).execute();
	}
	
	/**
	 * Created during activity construction, so this handler runs on the main thread and may touch
	 * the list.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			int msgType = msg.what;
			if(msgType == GetSystemMessageTask.MESSAGE_TYPE_GET_MSG_FINISH){
				bindData();
			}
		}
		
	};
	
	/**
	 * Each call installs a fresh adapter with no cursor. initLoader with id 0 reuses an existing
	 * loader, and if that loader already has data it delivers it again, filling the new adapter.
	 * No loader is started when the user number is null.
	 */
	private void bindData() {
		messageCursorAdapter = new MessageCursorAdatper(this, null);
		listView.setAdapter(messageCursorAdapter);
		if (installPhone != null)
			getSupportLoaderManager().initLoader(0, null, cursorLoaderCallBack);
	}
	
	/**
	 * Shared by the loader query and the clear-all delete, so "delete all" removes exactly the
	 * rows shown.
	 */
	private static final String select_content = "usernumber=?";
	
	private LoaderManager.LoaderCallbacks<Cursor> cursorLoaderCallBack = new LoaderManager.LoaderCallbacks<Cursor>() {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			Uri messageUri = MessageManager
					.getMessageContentUri(MessageActivity.this);
			String installPhone = user.getUserNumber();
			// Filters on the user's number and sorts by time_stamp descending, so the newest
			// message is first.
			CursorLoader result = new CursorLoader(MessageActivity.this, messageUri,
					MessageManager.PROJECTION, select_content, new String[] {installPhone},
					"time_stamp DESC");
			return result;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			// swapCursor does not close the previous cursor; the loader owns the cursors it
			// delivers.
			if (messageCursorAdapter != null)
				messageCursorAdapter.swapCursor(data);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			// Drops the adapter's reference before the loader releases its cursor.
			if (messageCursorAdapter != null)
				messageCursorAdapter.swapCursor(null);
		}

	};

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuinfo) {
		// The menu appears only for rows of this list, where the menu info carries the pressed
		// position.
		if (view == listView) {
			if (menuinfo instanceof AdapterView.AdapterContextMenuInfo) {
				menu.setHeaderTitle(getString(R.string.system_message));
				menu.add(0, CONTENTMENU_TYPE_DELETE, 0, R.string.delete);
				menu.add(0, CONTENTMENU_TYPE_CLEAR, 0, R.string.delete_all);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo) {
			ListView listview = listView;
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			// A cursor adapter returns its cursor moved to the requested position, so the _id read
			// below belongs to the pressed row.
			Object obj = listview.getItemAtPosition(menuInfo.position);
			if (obj instanceof Cursor) {
				Cursor cursor = (Cursor) obj;
				if (item.getItemId() == 1) {
					Uri messageUri = MessageManager
							.getMessageContentUri(MessageActivity.this);
					int _id = cursor.getInt(cursor
							.getColumnIndex("_id"));
					try {
						// _id is an int, so building the clause by concatenation gives a plain
						// numeric match.
						getContentResolver().delete(messageUri,
								"_id=" + _id, null);
						Toast.makeText(this, R.string.deletesuccessed, Toast.LENGTH_SHORT)
								.show();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(this, R.string.failedtodeletemessage,Toast.LENGTH_SHORT)
								.show();
					}
					return true;
				} else if (item.getItemId() == 2) {
					Uri messageUri = MessageManager
							.getMessageContentUri(MessageActivity.this);
					try {
						// Only the logged-in user's messages are deleted.
						getContentResolver().delete(messageUri, select_content, new String[] {installPhone});
						Toast.makeText(this, R.string.clearsuccessed, Toast.LENGTH_SHORT)
								.show();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(this, R.string.failedtoclearmessage,Toast.LENGTH_SHORT)
								.show();
					}
					return true;
				}
			}
		}
		// Other menu items fall through to the superclass.
		return super.onContextItemSelected(item);
	}
}
