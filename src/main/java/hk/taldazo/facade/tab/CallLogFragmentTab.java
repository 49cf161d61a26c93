/*
 * Runs the dialer tab: a call-log list with a numeric input field, a dialpad and an extra bar that
 * replaces the dialpad while digits are typed. Each change to the input goes through the text
 * watcher into onSearchText, which asks CallLogListHelper to filter contacts or show the call log
 * again, and for Chinese-language devices starts an area lookup for the typed number. The dialpad
 * and extra-bar visibility flags are mirrored to the host activity through IMainActivity, saved in
 * the instance state and reapplied when the view is built. The fragment keeps its instance and its
 * root view across recreation. A long press on a call-log row can delete one entry or all system
 * call-log entries on a background executor.
 */
package hk.taldazo.facade.tab;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.taldazo.common.contact.PhoneBookUtils;
import hk.taldazo.common.executors.ThreadExecutor;
import hk.taldazo.common.log.Log;
import hk.taldazo.facade.IMainActivity;
import hk.taldazo.facade.R;
import hk.taldazo.facade.adapter.CallLogCursorAdapter;
import hk.taldazo.facade.adapter.T9ContactSearchAdapter;
import hk.taldazo.facade.bo.CallLogItem;
import hk.taldazo.facade.bo.T9ContactInfo;
import hk.taldazo.facade.call.CallEventManage;
import hk.taldazo.facade.call.TaldazoAdapter;
import hk.taldazo.facade.call.ICallable;
import hk.taldazo.facade.config.FrameworkConfig;
import hk.taldazo.facade.data.CallLogDataManager;
import hk.taldazo.facade.data.MobileAreaDBReader;
import hk.taldazo.facade.view.DialerNumpad;
import hk.taldazo.facade.view.EraseButton;

import java.util.List;
import java.util.Locale;

/**
 * 通话记录
 */
public class CallLogFragmentTab extends BaseFragmentTab implements
		ICallLogFragment, View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = CallLogFragmentTab.class.getName();

	private static final String TABNAME = "CallLog";

	/**
	 * When the input equals exactly this code and SIP calling is enabled in FrameworkConfig, a
	 * config-check dialog opens instead of a contact search; with SIP disabled the code is simply
	 * ignored.
	 */
	private static final String CONFIG_CHECK = "*#266344#";

	public static final String B_PHONE_STATE = "android.intent.action.PHONE_STATE";

	private EditText mAddress;// 输入框

	private TextView mTextViewArea;

	private TextView tv_prompt;

	private DialerNumpad mDialNumPad;// 拨号盘

	private ListView mListViewContact;// 通话记录和通讯录的list

	private LinearLayout mLayoutDialer;// 拨号面板Layout

	private RelativeLayout mLayoutExtra;// 额外面板Layout才报tab显示隐藏layout

	private ICallable mCallEvent;// 拨打电话

	private String systemLanguage;//系统语言

    private static final int CONTEXT_MENUITEM_DELETE = 1;

    private static final int CONTEXT_MENUITEM_CLEAR = 2;

	private TextView tv_dialer;

	private TextView tv_contact;

	private TextView tv_call;

	private static final String STATE_DIALERVISIBLE = "state_dialerpadvisible";
	private static final String STATE_EXTBARVISIBLE = "state_extbarhostvisible";
	/**
	 * Both flags are read back in onCreate and applied to the layouts in onInitView, so every
	 * change to a layout's visibility also updates its flag to keep the saved state accurate.
	 */
	private boolean mDialerPabVisible = true;// 是否显示或隐藏拨号盘
	private boolean mExtBarVisible = false;// 是否显示隐藏提示tab

	private CallLogListHelper mCallLogListHelper;// CallLog和Contact辅助类

	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate()#savedInstanceState=" + savedInstanceState);
		super.onCreate(savedInstanceState);
		// 保留fragment实例
		setRetainInstance(true);
        // The helper takes its adapters from the two factory methods below, which return null here
        // and can be overridden by subclasses.
        mCallLogListHelper = new CallLogListHelper(this, onCreateContactSearchAdapter(), onCreateCallLogCursorAdapter());
		if (savedInstanceState != null) {
			mDialerPabVisible = savedInstanceState.getBoolean(
					STATE_DIALERVISIBLE, true);
			mExtBarVisible = savedInstanceState.getBoolean(STATE_EXTBARVISIBLE,
					false);
		}
		// The host activity keeps this reference for its ICallLogFragment callbacks, and onDestroy
		// registers null so the activity drops the reference.
		if (getActivity() != null && getActivity() instanceof IMainActivity) {
			IMainActivity mainActicity = (IMainActivity) getActivity();
			// 注册子类fragment
			mainActicity.registerCallLogFragment(this);
		}

		// The language code is captured once, so the "zh" check in onSearchText does not follow a
		// locale change made while the instance is retained.
		systemLanguage = Locale.getDefault().getLanguage();

		// 初始化CallEvent
		mCallEvent = onCreateCallEvent();
	}

	/**
	 * 获取云名称列表
	 */
	protected List<String> getCloudNameList() {
		// Builds a separate helper with no adapters, only to read its cloud name list; the
		// fragment's own mCallLogListHelper is not used here.
		return new CallLogListHelper(this, null, null).getmCloudNameList();
	}

	/**
	 * 创建ICallable类，此类实现拨打电话的动作
	 */
	protected ICallable onCreateCallEvent() {
		return new CallEventManage(getActivity());
	}

	protected T9ContactSearchAdapter onCreateContactSearchAdapter() {
		return null;
	}

	protected CallLogCursorAdapter onCreateCallLogCursorAdapter() {
		return null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_DIALERVISIBLE, mDialerPabVisible);
		outState.putBoolean(STATE_EXTBARVISIBLE, mExtBarVisible);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v(TAG, "onCreateView()#savedInstanceState=" + savedInstanceState);
		View v = null;
		// Because the instance is retained, onCreateView can run again after the view exists; the
		// view is detached from its old parent first, since Android refuses to add a view that
		// already has one.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			v = rootView;
		} else {
			// Inflated without a parent; views are wired and data loading starts only on this
			// first build, never on reuse.
			v = inflater.inflate(R.layout.fragment_calllog, null);
			onInitView(v);
			rootView = v;
			mCallLogListHelper.startLoadData(mListViewContact);
		}
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mCallLogListHelper.onDestroy();
		if (getActivity() != null && getActivity() instanceof IMainActivity) {
			((IMainActivity) getActivity()).registerCallLogFragment(null);
		}
	}

	protected void onInitView(View rootView) {

		tv_prompt = (TextView) rootView.findViewById(R.id.tv_prompt);

		mAddress = (EditText) rootView.findViewById(R.id.et_phoneNumber);
		// TYPE_NULL keeps the soft keyboard from opening; digits arrive only through the numpad
		// and the erase button bound below.
		mAddress.setInputType(InputType.TYPE_NULL);
		((EraseButton) rootView.findViewById(R.id.btn_Erase))
				.setAddressWidget(mAddress);
		((EraseButton) rootView.findViewById(R.id.btn_Erase))
				.setCanClickable(true);
		tv_contact = (TextView) rootView.findViewById(R.id.tv_contact);
		tv_contact.setOnClickListener(this);

		mLayoutExtra = (RelativeLayout) rootView
				.findViewById(R.id.extralayout);
		mLayoutDialer = (LinearLayout) rootView
				.findViewById(R.id.dialerlayout);

		mLayoutExtra.setVisibility(mExtBarVisible ? View.VISIBLE : View.GONE);
		// 如果拨打面板显示并且没有隐藏
		mLayoutDialer.setVisibility(mDialerPabVisible ? View.VISIBLE
				: View.GONE);
		mListViewContact = (ListView) rootView.findViewById(R.id.list);
		mListViewContact.setOnItemClickListener(this);
        mListViewContact.setOnCreateContextMenuListener(this);

		// A horizontal drag of more than 30 pixels hides the dialpad; for example, a down event at
		// x=100 followed by a move to x=135 gives 35 > 30 and calls onDialpadSwitch, which repeats
		// on every later move past the threshold.
		mListViewContact.setOnTouchListener(new View.OnTouchListener() {
			float x1 = 0;
			float y1 = 0;
			float x2 = 0;
			float y2 = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x1 = event.getX();
					y1 = event.getY();
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					x2 = event.getX();
					y2 = event.getY();
					if (Math.abs(x1 - x2) > 30) {
						onDialpadSwitch();
					}
				}
				// Returning false leaves the event to the ListView, so scrolling and item clicks
				// still work.
				return false;
			}
		});
		mDialNumPad = (DialerNumpad) rootView.findViewById(R.id.numpad);
		mDialNumPad.setAddressWidget(mAddress);
		mAddress.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null && s.length() > 0) {
					tv_prompt.setVisibility(View.GONE);
				} else {
					tv_prompt.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				onSearchText(text);
				if (getActivity() != null
						&& getActivity() instanceof IMainActivity) {
					IMainActivity mainActivity = (IMainActivity) getActivity();
					// Empty text shows the dialer tab and hides the extra bar, while any text does
					// the reverse, so mExtBarVisible always tracks whether input is present.
					if (TextUtils.isEmpty(text)) {
						// 显示拨号盘，隐藏额外效果bar
						mainActivity.onShowDialerTab(true, false);
						mLayoutExtra.setVisibility(View.GONE);
						mExtBarVisible = false;
					} else {
						// 隐藏拨号盘，显示额外效果Bar
						mainActivity.onShowDialerTab(false, true);
						mLayoutExtra.setVisibility(View.VISIBLE);
						mExtBarVisible = true;
					}
				}
			}
		});
		tv_dialer = (TextView) rootView.findViewById(R.id.tv_dialer);
		tv_dialer.setOnClickListener(this);
		tv_call = (TextView) rootView.findViewById(R.id.tv_call);
		tv_call.setOnClickListener(this);
		mTextViewArea = (TextView) rootView.findViewById(R.id.tv_area);
		mTextViewArea.setVisibility(View.GONE);
	}

	@Override
	public void onShowDialerPad(boolean isShow) {
		// When isShow is true the dial layout is hidden and the list goes back to the call-log
		// adapter; when it is false the dial layout is shown again.
		if (isShow) {
			mLayoutDialer.setVisibility(View.GONE);
			mDialerPabVisible = false;
			mCallLogListHelper.setCallLogAdapter(mListViewContact);
		} else {
			String text = mAddress.getText().toString();
			if (!TextUtils.isEmpty(text)) {
			}
			mLayoutDialer.setVisibility(View.VISIBLE);
			mDialerPabVisible = true;
		}
	}

	private void resetInputArea() {
		tv_prompt.setVisibility(View.VISIBLE);
		// Clearing the text fires the watcher, which runs onSearchText with empty text and so
		// restores the call-log list and the dialer tab.
		mAddress.setText("");
		mTextViewArea.setText("");
		mTextViewArea.setVisibility(View.GONE);
	}

	/**
	 * 进行电话查询,并显示匹配结果，或设置adapter
	 * 
	 * @param text
	 */
	private void onSearchText(String text) {
		// Non-empty text either matches the config code or filters contacts; empty text puts the
		// call-log adapter back on the list.
		if (!TextUtils.isEmpty(text)) {
			// 判断text是否为配置测试
			if (CONFIG_CHECK.equals(text)) {
				// 判断是否是SIP设置
				FrameworkConfig config = FrameworkConfig
						.getConfig(getActivity());
				if (config.isSipCallEnabled()) {
					// SIP设置是否正确
					TaldazoAdapter.showConfigCheckDialog(getActivity(),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									resetInputArea();
								}
							});
				}
				// The config code skips the area lookup below and leaves the area view as it was.
				return;
			} else {
				mCallLogListHelper.filterContact(text);
			}
		} else {
			// 显示通话记录
			mCallLogListHelper.setCallLogAdapter(mListViewContact);
		}
		// 是否改变控件文本显示，默认是true
		boolean readyTochanged = true;
		// The tag holds the number whose area is shown; if the new text extends it, no new query
		// runs. For example, after "138001" has been resolved, typing "1380012" starts with the
		// tag, so the area stays visible.
		if (!TextUtils.isEmpty(text) && text.length() > 2) {
			// 已查询过归属地的号码前缀
			String number = (String) mTextViewArea.getTag();
			if (null != number && text.startsWith(number)) {
				readyTochanged = false;
				mTextViewArea.setVisibility(View.VISIBLE);
				return;
			} else {
				// In other languages, text longer than 2 characters still falls through to the
				// hide-and-clear step below.
				if (systemLanguage.equals("zh")) {
					new NumberAreaAsyncTask(getActivity(), mTextViewArea, text)
							.execute();
				}
				
			}
		}
		// Reached for short text, for text that does not match the tag, and right after a lookup
		// starts; the view is hidden and the tag cleared until onPostExecute shows a result.
		if (readyTochanged) {
			mTextViewArea.setVisibility(View.GONE);
			mTextViewArea.setTag(null);
		}
	}

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // A menu appears only while the list shows the call-log adapter and the tab config exists
        // and enables context menus.
        if (v == mListViewContact && mListViewContact.getAdapter() == mCallLogListHelper.getCallLogAdapter()) {
            FrameworkConfig config = FrameworkConfig.getConfig(getActivity());
            if (config.getCallLogTabConfig() != null
                    && config.getCallLogTabConfig().isContextMenuEnabled()) {
                menu.setHeaderTitle(R.string.tab_history);	
                menu.add(Menu.NONE, CONTEXT_MENUITEM_DELETE, Menu.NONE, R.string.delete);
                // An order of 1 places "delete all" after "delete", which uses Menu.NONE.
                menu.add(Menu.NONE, CONTEXT_MENUITEM_CLEAR, 1, R.string.delete_all);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == CONTEXT_MENUITEM_DELETE) {
            // The adapter is checked again because the list may have switched to contact results
            // after the menu was opened.
            if (mListViewContact.getAdapter() == mCallLogListHelper.getCallLogAdapter()
                    && item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo) {
                AdapterView.AdapterContextMenuInfo adapMenuInfo = (AdapterView.AdapterContextMenuInfo) item
                        .getMenuInfo();
                Object clickObj = mListViewContact.getItemAtPosition(adapMenuInfo.position);
                if (clickObj instanceof Cursor) {
                    Cursor cursor = (Cursor) clickObj;
                    // The row id is read from the cursor here on the UI thread, and only the
                    // string goes to the background task.
                    final String id = cursor.getString(cursor
                            .getColumnIndex(CallLog.Calls._ID));
                    ThreadExecutor.execute(new Runnable() {
                        public void run() {
                            CallLogDataManager.deleteSystemCallLog(getActivity().getApplicationContext(),
                                    id);
                        }
                    });
                    return true;
                }

            }
        } else if (item.getItemId() == CONTEXT_MENUITEM_CLEAR) {
            if (mListViewContact.getAdapter() == mCallLogListHelper.getCallLogAdapter()
                    && item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo) {
                AdapterView.AdapterContextMenuInfo adapMenuInfo = (AdapterView.AdapterContextMenuInfo) item
                        .getMenuInfo();
                // Clearing everything only needs the pressed row to be a cursor; its position is
                // otherwise unused.
                Object clickObj = mListViewContact.getItemAtPosition(adapMenuInfo.position);
                if (clickObj instanceof Cursor) {
                    ThreadExecutor.execute(new Runnable() {
						public void run() {
                            CallLogDataManager.deleteAllSystemCallLog(getActivity()
                                    .getApplicationContext());
                        }
                    });
                    return true;
                }
            }
        }
        // Items that are not handled, or that fail the checks, are passed to the default handling,
        // which returns false.
        return super.onContextItemSelected(item);
    }

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// 拨打
		if (id == R.id.tv_dialer) {
			// Hides the dialpad and extra bar, then shows the full call log whatever the input
			// holds.
			onDialpadSwitch();
			mCallLogListHelper.setCallLogAdapter(mListViewContact);
		}
		// 通话
		else if (id == R.id.tv_call) {
			String userPhone = mAddress.getText().toString();
			// The typed text is passed through PhoneBookUtils before mCallEvent places the call,
			// with the clicked view passed along.
			userPhone = PhoneBookUtils.filterPhoneNumber(userPhone);
			mCallEvent.onCallNumber(v, null, userPhone);
		}
		// 联系人
		else if (id == R.id.tv_contact) {
			if (getActivity() != null
					&& getActivity() instanceof IMainActivity) {
				IMainActivity mainActivity = (IMainActivity) getActivity();
				// The first argument is true only when the input is empty; both panels are then
				// hidden and their flags cleared.
				mainActivity.onShowContactTab(
						TextUtils.isEmpty(mAddress.getText().toString()), true);
				mLayoutExtra.setVisibility(View.GONE);
				mLayoutDialer.setVisibility(View.GONE);
				mExtBarVisible = false;
				mDialerPabVisible = false;
				mCallLogListHelper.setCallLogAdapter(mListViewContact);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// The row type depends on the adapter in use: a CallLogItem or Cursor for call-log rows,
		// or a T9ContactInfo for contact search results. In each case, numbers equal to "-1" or
		// "-2" are left unfiltered.
		Object obj = adapter.getItemAtPosition(position);

		if (obj instanceof CallLogItem) {// 通话记录
			CallLogItem calllog = (CallLogItem) obj;
			String num = calllog.getNumber();

			if (!TextUtils.isEmpty(num) && !num.equals("-1")
					&& !num.equals("-2")) {
				Log.i(TAG, num);
				num = PhoneBookUtils.filterPhoneNumber(num);
			}
		} else if (obj instanceof Cursor) {// 通话记录
			Cursor calllog = (Cursor) obj;
			String num = calllog.getString(calllog
					.getColumnIndex(CallLog.Calls.NUMBER));
			if (!TextUtils.isEmpty(num) && !num.equals("-1")
					&& !num.equals("-2")) {
				Log.i(TAG, "sdd" + num);
				num = PhoneBookUtils.filterPhoneNumber(num);
			}
		} else if (obj instanceof T9ContactInfo) {// 联系人
			T9ContactInfo contactInfo = (T9ContactInfo) obj;
			String num = contactInfo.getPhoneNum();
			if (!TextUtils.isEmpty(num) && !num.equals("-1")
					&& !num.equals("-2")) {
				Log.i(TAG, "s" + num);
				num = PhoneBookUtils.filterPhoneNumber(num);
			}
		}
	}

	@Override
	public String getFragmentTabName() {
		return TABNAME;
	}

	/**
	 * 显示拨号Dialpad
	 */
	protected void onDialpadSwitch() {
		// Tells the host to show the dialer tab with both arguments true, then hides both local
		// panels and clears their flags so the saved state matches.
		if (getActivity() != null && getActivity() instanceof IMainActivity) {
			IMainActivity mainActivity = (IMainActivity) getActivity();
			mainActivity.onShowDialerTab(true, true);
		}
		mLayoutExtra.setVisibility(View.GONE);
		mLayoutDialer.setVisibility(View.GONE);
		mExtBarVisible = false;
		mDialerPabVisible = false;
	}

	/**
	 * Looks up the area of the number typed at creation time off the UI thread, and shows the
	 * result in mTextViewArea.
	 */
	private class NumberAreaAsyncTask extends AsyncTask<String, Void, String> {

		private final Context context;
		private final TextView tvContact;
		private final String number;

		public NumberAreaAsyncTask(Context context, TextView tv, String number) {
			this.context = context;
			this.tvContact = tv;
			this.number = number;
		}

		@Override
		protected String doInBackground(String... params) {
			String area = null;
			// A number starting with "0" goes to the telephone-code lookup. A number starting with
			// "1", with at least 6 characters and a three-character prefix found in the mobile
			// prefix list, is looked up only at lengths 6 and 7. For example, "1380013" (7
			// characters) uses getMobileCodeAreaBySixSeven, while an 11-digit number returns null.
			if (!TextUtils.isEmpty(number) && number.length() >= 2) {
				if (number.startsWith("0")) {
					area = MobileAreaDBReader
							.getTelCodeArea(context, number);
				} else if (number.startsWith("1") && number.length() >= 6) {
					String codePrefix = number.substring(0, 3);
					if (MobileAreaDBReader
							.getMobilePrefixList()
							.contains(codePrefix)) {
						if (number.length() == 6) {
							area = MobileAreaDBReader
									.getMobileCodeAreaBySixCode(context,
											number);
						} else if (number.length() == 7) {
							area = MobileAreaDBReader
									.getMobileCodeAreaBySixSeven(context,
											number);
						}
					}
				}
			}
			return area;
		}

		@Override
		protected void onPostExecute(String area) {
			// An empty or null area leaves the view hidden and the tag unset. On success the tag
			// is set to the looked-up number, so onSearchText can reuse it for longer input.
			if (!TextUtils.isEmpty(area)) {
				tvContact.setText(area);
				mTextViewArea.setTag(number);
				mTextViewArea.setVisibility(View.VISIBLE);
			}
		}
	}
}
