/*
 * Builds the header of a contact detail screen: it shows the name, one row per phone number, a
 * photo and an invite link, and routes taps on those views to dialing, SMS apps, the system
 * contact editor or an SMS invitation. The numbers come from one of three sources, chosen by view
 * type. The constructor wires the listeners and calls setupView, which fills mNumList from cloud
 * or system numbers; for type 2 the passed number is appended after setup. Invitations pass
 * through a confirm dialog, are sent on a background thread, and report back through
 * ContactSmsHandler. Photo and number-area lookups run in AsyncTasks that write into the views
 * they were given.
 */
package hk.taldazo.facade.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hk.taldazo.common.contact.CloudContact;
import hk.taldazo.common.contact.PhoneBookUtils;
import hk.taldazo.common.util.BitmapUtil;
import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.facade.R;
import hk.taldazo.facade.call.ICallable;
import hk.taldazo.facade.data.MobileAreaDBReader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ContactDetailHeader implements View.OnClickListener {
	private final Activity mActivity;
	private final View mMainView;
	private int mContactId;
	private final int mCurrentViewType;
	/**
	 * Numbers the invite dialog targets. They are filled by loadCloudContactPhones or
	 * loadSystemContactPhones, or with the passed number for type 2; callers outside get only a
	 * copy.
	 */
	private final List<String> mNumList = new ArrayList<String>();
	
	private final String mContactName;
	private final String mContactNumber;
	private final String mContactLoopupKey;
	private final ImageView iv_icon;
	private final LinearLayout contactsDetailPhone;
	private final TextView contactsDetailName;
	private final TextView tv_invite;
	private List<String> mCloudNameList;
	private final ContactSmsHandler mContactSmsHandler;
	private RelativeLayout rl_free;
	private TextView tv_mes;
	/**
	 * System phone numbers for the passed contact id, loaded for every view type.
	 * startPhoneOrMessage falls back to them when no number was passed.
	 */
	private List<String> list;
	/**
	 * Request code for both add-to-contact intents; the result is delivered to the hosting
	 * activity, not to this class.
	 */
	static final int REQUEST_CODE_CONTACT = 1;
	private int roundPixels; //圆角的px值
	private ICallable mCallEvent;
	
	//Constent Values
	private static final String TAG = "ContactDetailHeader";
	private static final int PHONE = 0;
	private static final int MESSAGE = 1;
	
	public ContactDetailHeader(Activity activity,View view,int type,int contactID,String name, 
			String number,String lookUpKey, ICallable callEvent,List<String> cloudNameList) {
		this.mActivity = activity;
		this.mMainView = view;
		this.mContactId = contactID;
		this.mCurrentViewType = type;
		this.mContactLoopupKey = lookUpKey;
		this.mContactNumber = number;
		this.mContactName = name;
		this.mCallEvent = callEvent;
		this.mCloudNameList = cloudNameList;
		//Initiate Views
		iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		contactsDetailPhone = (LinearLayout) view.findViewById(R.id.contacts_detail_scroll);
		contactsDetailName = (TextView) view.findViewById(R.id.contacts_detail_name);
		tv_invite = (TextView) view.findViewById(R.id.tv_invite);
		//Instantiate Handlers
		mContactSmsHandler = new ContactSmsHandler(activity, this);
		//Add onClickListener
		rl_free = (RelativeLayout) view.findViewById(R.id.rl_free);
		rl_free.setOnClickListener(this);
		tv_mes = (TextView) view.findViewById(R.id.tv_freemes);
		tv_mes.setOnClickListener(this);
		//Load System Contact Phones
		list = PhoneBookUtils.getContactPhoneListById(mActivity, contactID);
		//Setup the view
		roundPixels = ContextUtils.convertDIP2PX(activity, 5);
		
		setupView();
		
		//add current number to the list
		if (type == 2)
			mNumList.add(number);

	}//End Constructor
	
	public int getNumberCount() {
		return mNumList.size();
	}
	
	public List<String> getNumberList() {
		// A copy, so callers cannot change the list the invite uses.
		return new ArrayList<String>(mNumList);
	}
	
	private void setupView() {
		
		contactsDetailName.setText(mContactName);
		
		tv_invite.setOnClickListener(this);
		
		// A null cloud list counts as "not a cloud user", so the invite link stays visible.
		if(mCloudNameList != null && mCloudNameList.contains(mContactName)){
			tv_invite.setVisibility(View.INVISIBLE);
		}else{
			tv_invite.setVisibility(View.VISIBLE);
		}
		
		// Type 1 reads cloud numbers by lookup key and type 2 shows the single passed number. Any
		// other type reads system numbers, but only when a lookup key is present.
		if(mCurrentViewType == 1){
			loadCloudContactPhones(mContactLoopupKey);
		}else if(mCurrentViewType == 2){
			// A number with no name: the number becomes the title, and the rl_action area with the
			// add-to-contact buttons is revealed.
			if (TextUtils.isEmpty(mContactName)) {
				contactsDetailName.setText(mContactNumber);

				View actionView = mMainView.findViewById(R.id.rl_action);
				actionView.setVisibility(View.VISIBLE);
			}
			loadPhone(mContactNumber);
		}else{
			if (mContactLoopupKey != null) {
				loadSystemContactPhones(mContactId);
			}
		}
		
		//Show Photo Icon
		if(mContactId<=0 && !TextUtils.isEmpty(mContactNumber)){
			new SetPortraitBitmapTask(mContactNumber, iv_icon).execute();	
		}
		//add to phonebook
		TextView tv = (TextView) mMainView.findViewById(R.id.addcontact);
		tv.setOnClickListener(this);
		TextView tv1 = (TextView) mMainView.findViewById(R.id.addtocontact);
		tv1.setOnClickListener(this);
	}
	
	public void showHistoryTitle(boolean isShown) {
		View view = mMainView.findViewById(R.id.rl_history);
		view.setVisibility(isShown?View.VISIBLE:View.GONE);
	}
	
	/**
	 * The old name is kept when the new one is empty; the add-to-contact area is hidden either
	 * way.
	 */
	public void updateContactName(int contactID, String name) {
		this.mContactId = contactID;
		if(! TextUtils.isEmpty(name)){
			contactsDetailName.setText(name);
		}
		//Hide the add contact button
		mMainView.findViewById(R.id.rl_action).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Rows built by createView carry their phone number in the view tag, which the send and
		// dial cases read back.
		switch (v.getId()) {
		case R.id.tv_invite:
			inviteFriend();
			break;
		case R.id.btn_send_msg:
			String phoneNumber =  (String) v.getTag();
			if (!TextUtils.isEmpty(phoneNumber)) {
				Uri sendSmsTo = Uri
						.parse("smsto:" + phoneNumber);
				Intent intent = new Intent(Intent.ACTION_SENDTO, sendSmsTo);
				mActivity.startActivity(intent);
			}
			break;
		case R.id.detail_item_phone:
			String number = (String)v.getTag();
			mCallEvent.onCallNumber(v, null, number);
			
			break;
		case R.id.addcontact:
			// Any Throwable, such as no activity handling the intent, is printed instead of
			// propagated.
			try {
		        Intent it = new Intent(Intent.ACTION_INSERT);
		        it.setType("vnd.android.cursor.dir/person");
		        it.setType("vnd.android.cursor.dir/contact");
		        it.setType("vnd.android.cursor.dir/raw_contact");
		        it.putExtra(ContactsContract.Intents.Insert.PHONE, mContactNumber);
		        mActivity.startActivityForResult(it,REQUEST_CODE_CONTACT);
			} catch (Throwable tr) {
		        tr.printStackTrace();
		    }
			break;
		
		case R.id.addtocontact:
			try {
		        // INSERT_OR_EDIT lets the user pick an existing contact to add the number to, or
		        // create a new one.
		        Intent it = new Intent(Intent.ACTION_INSERT_OR_EDIT);
		        it.setType("vnd.android.cursor.item/contact");
		        it.putExtra(ContactsContract.Intents.Insert.PHONE, mContactNumber);
		        mActivity.startActivityForResult(it, REQUEST_CODE_CONTACT);
			} catch (Throwable tr) {
		        tr.printStackTrace();
		    }
			break;
			
		case R.id.tv_freemes:
		case R.id.rl_free:
			startPhoneOrMessage(MESSAGE);
			break;
		}
		
	}
	
	private void inviteFriend(){
		// With an empty mNumList nothing happens, not even a dialog.
		if (mNumList.size() > 0) {
			inviteFriend(mNumList);
		}
	}
	
	/**
	 * A passed number is handled first: a cloud number opens chat, anything else starts the
	 * invite. Otherwise the system list decides: more than one number opens a chooser, exactly one
	 * is checked directly, and none shows a toast. Each invite path sends to all of mNumList, not
	 * to the chosen number.
	 */
	private void startPhoneOrMessage(final int type){
		if(mContactNumber != null 
				&& !TextUtils.isEmpty(mContactNumber)){
			//有手机号码
			boolean iniviteIsUser = CloudContactManager.isCloudNumber(mActivity, mContactNumber);
			if (iniviteIsUser) {
				onStartChat(mContactNumber);
			}else{
				inviteFriend();
			}
		}else if( list != null ){
			//系统联系人
			if(list.size()>1){
				// AlertDialog.setItems needs an array, so the list is copied in the same order.
				final String[] items = new String[list.size()];
				for(int i = 0;i<list.size();i++){
					items[i] = list.get(i);
				}
				selectNum(items,type);
			}else if(list.size() == 1){
				if(type == PHONE){
				}else if(type == MESSAGE){
					if(CloudContactManager.isCloudNumber(mActivity, list.get(0))){
						//提交聊天
						onStartChat(list.get(0));
					}else{
						inviteFriend();
					}
				}
			}else{
				ContextUtils.showToast(mActivity, R.string.add_num);
			}
		}
	}
	
	/**
	 * `which` indexes into items, so the chosen string matches the list order.
	 */
	private void selectNum(final String[] items,final int type){
		new AlertDialog.Builder(mActivity)
		.setItems(items, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (type == PHONE) {
				} else if (type == MESSAGE) {
					String num = items[which];
					if (CloudContactManager.isCloudNumber(mActivity, num)) {
						// 提交聊天
						onStartChat(num);
					} else {
						inviteFriend();
					}
				}
			}
		}).setNeutralButton(mActivity.getString(R.string.bet_cancle), null)
		.setTitle(mActivity.getString(R.string.select_one_phonenum)).show();
	}
	
	private void onStartChat(String num){
	}

	private void loadPhone(final String phoneNumber) {
		final View view = createView(phoneNumber);
		// Row height is 46 dp, converted to pixels for this screen.
		contactsDetailPhone.addView(view, LayoutParams.FILL_PARENT, dip2px(46f));
	}
	
	private void loadSystemContactPhones(final int contactId) {
			if (list != null && list.size() > 0) {
				mNumList.addAll(list);
				for (int i = 0; i < list.size(); i++) {
					View view = createView(list.get(i));
					contactsDetailPhone.addView(view,LayoutParams.FILL_PARENT, dip2px(46f) );
				}
			}
	}

	/**
	 * The local list shadows the field. Each cloud number gets a row and is collected, then
	 * appended to mNumList in one step.
	 */
	private void loadCloudContactPhones(String CloudContact){
		List<CloudContact> list = CloudContactManager.getContactNumberList(mActivity, CloudContact);
		if(list != null && list.size() > 0){
			List<String> numberList = new ArrayList<String>();
			for(CloudContact contact : list){
				String num = contact.getPhoneNumber();
				numberList.add(num);
				View view = createView(num);
				contactsDetailPhone.addView(view, LayoutParams.FILL_PARENT, dip2px(46f) );
			}
			mNumList.addAll(numberList);
		}
	}
	
	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel. For example, 46 dp at density 1.5
	 * gives 69.5 → 69, and at density 2.0 gives 92.5 → 92.
	 */
	public int dip2px(float dpValue) {
        final float scale =  mActivity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

	/**
	 * Tags the row, its dial area and its send button with the number, so onClick can read it from
	 * any of them. The row is highlighted when it matches the passed number and marked with a
	 * friend icon for cloud numbers.
	 */
	private View createView(final String phoneNumber){
		RelativeLayout contactsDetail = (RelativeLayout) View.inflate(mActivity, R.layout.contact_detail_item, null);
		contactsDetail.setTag(phoneNumber);
		RelativeLayout detailItemPhone = (RelativeLayout) contactsDetail.findViewById(R.id.detail_item_phone);
		detailItemPhone.setTag(phoneNumber);
		detailItemPhone.setOnClickListener(this);
		TextView tv_phone = (TextView) contactsDetail.findViewById(R.id.contacts_detail_one);
		//高亮显示搜索的结果
		if (mContactNumber != null && mContactNumber.equals(phoneNumber)) {
			tv_phone.setTextColor(mActivity.getApplicationContext()
					.getResources().getColor(R.color.chat_contact_detail_blue));
		}
		if (CloudContactManager.isCloudNumber(mActivity,phoneNumber)) {
			ImageView iv_free = (ImageView)contactsDetail.findViewById(R.id.iv_friend);
			iv_free.setVisibility(View.VISIBLE);
		}
		tv_phone.setText(phoneNumber);
		TextView tvArea = (TextView)contactsDetail.findViewById(R.id.contacts_detail_area);
		// Cleared so the row shows nothing until NumberAreaAsyncTask returns a non-empty area.
		tvArea.setText("");
		Button btn_send_msg = (Button)contactsDetail.findViewById(R.id.btn_send_msg);
		btn_send_msg.setOnClickListener(this);
		btn_send_msg.setTag(phoneNumber);
		new NumberAreaAsyncTask(mActivity,tvArea).execute(phoneNumber);
		return contactsDetail;
	}
	
	/**
	 * Nothing is sent until the user confirms; cancelling or dismissing the dialog sends no SMS.
	 */
	private void inviteFriend(final List<String> list) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
				.setTitle(R.string.invite_friend).setIcon(0);
		builder.setMessage(R.string.recommend_prompt_msg)
		.setCancelable(true)
		.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				inviteContact(list);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Holds weak references so a pending message does not keep the activity or header alive. It
	 * uses the looper of the thread that built the header, which is where the toasts appear.
	 */
	private static class ContactSmsHandler extends Handler {
		private final static int SMS_SUBMIT_SUCCESS = 1;
		private final static int SMS_SUBMIT_FAIL = 2;
		private final WeakReference<Activity> mActivityReference;
		private final WeakReference<ContactDetailHeader> mDetailHeaderReference;
		
		public ContactSmsHandler(Activity activity, ContactDetailHeader contactDetail) { 
			mActivityReference = new WeakReference<Activity>(activity);
			mDetailHeaderReference = new WeakReference<ContactDetailHeader>(contactDetail);
	    } 

		@Override
		public void handleMessage(Message msg) {

			Activity activity = mActivityReference.get();
			ContactDetailHeader contactDetailHeader = mDetailHeaderReference.get();

			// The message is dropped if either object has already been collected.
			if (activity == null || contactDetailHeader == null) {
				return; //Sorry, garbage collection (gc) can clean up our activity 
			}

			switch (msg.what) {
			case SMS_SUBMIT_SUCCESS:
				Toast.makeText(activity,
						R.string.recommendation_sms_submit_success,
						Toast.LENGTH_SHORT).show();;
				break;
			case SMS_SUBMIT_FAIL:
				Toast.makeText(activity,
						R.string.recommendation_sms_submit_fail,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Sends from a new thread so the dialog callback does not block. listTmp removes duplicates,
	 * so [A, B, A] sends to A and B once each. The first exception stops the remaining sends and
	 * reports failure; otherwise success is posted after the loop.
	 */
	private void inviteContact(final List<String> list) {
		new Thread() {
			@Override
			public void run() {
				if (list.size() > 0) {
					String smsContent = mActivity.getString(R.string.recommend_sms_text_msg);
					SmsManager smsManager = SmsManager.getDefault();
					// Splits the text into SMS-sized parts, sent together as one multipart message
					// per number.
					ArrayList<String> parts = smsManager.divideMessage(smsContent);
					try {
					
						List<String> listTmp = new ArrayList<String>();
						for (String num : list) {
							if(!listTmp.contains(num)){
							listTmp.add(num);
							smsManager.sendMultipartTextMessage(num, null, parts,
									null, null);
							}
						}
						mContactSmsHandler.sendEmptyMessage(ContactSmsHandler.SMS_SUBMIT_SUCCESS);
					} catch (Exception e) {
						mContactSmsHandler.sendEmptyMessage(ContactSmsHandler.SMS_SUBMIT_FAIL);
						e.printStackTrace();
					}
				}
				super.run();
			}
		}.start();
	}
	
/**
 * A non-static inner class, so the background step can read mActivity and roundPixels from the
 * header.
 */
private class SetPortraitBitmapTask extends AsyncTask<Void, Void, Bitmap> {
	private String phoneNumber;
	private ImageView iv_portrait;
	
	public SetPortraitBitmapTask(String phoneNumber,ImageView iv_portrait) {
		this.phoneNumber = phoneNumber;
		this.iv_portrait = iv_portrait;
	}
	
	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap originBitmap = PhoneBookUtils.getContactPhoto(mActivity, phoneNumber);
		if (originBitmap != null)
			originBitmap = BitmapUtil.getRoundedCornerBitmap(originBitmap, roundPixels);
		return originBitmap;
	}
	
	 @Override
	    protected void onPostExecute(Bitmap result) {
	        super.onPostExecute(result);
	        // A null result leaves whatever image the layout already shows.
	        if (result != null) {
	        	iv_portrait.setImageBitmap(result);
	        }
	    }
}

/**
 * Static, holding only the context and target view; an empty or null area leaves the text blank.
 */
private static class NumberAreaAsyncTask extends AsyncTask<String, Void, String>{

	private final TextView tvContact;

	private final Context context;

	public NumberAreaAsyncTask(Context context, TextView tv) {
		this.context = context;
		this.tvContact = tv;
	}

	protected String doInBackground(String... params) {
		String number = params[0];
		String area = MobileAreaDBReader.getMobileCodeArea(context, number);
		return area;
	}

	protected void onPostExecute(String result) {
		if (TextUtils.isEmpty(result)) 
			return;
		try {
			tvContact.setText(result);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

}
