package hk.taldazo.facade.tab;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import hk.taldazo.common.contact.CloudContact;
import hk.taldazo.common.contact.PhoneBookUtils;
import hk.taldazo.common.log.Log;
import hk.taldazo.facade.R;
import hk.taldazo.facade.Task.GetSystemMessageTask;
import hk.taldazo.facade.bo.User;
import hk.taldazo.facade.call.CallEventManage;
import hk.taldazo.facade.call.ICallable;
import hk.taldazo.facade.config.Configuration;
import hk.taldazo.facade.config.ConfigurationImpl;
import hk.taldazo.facade.config.FrameworkConfig;
import hk.taldazo.facade.contact.CloudContactAdapter;
import hk.taldazo.facade.contact.CloudContactManager;
import hk.taldazo.facade.contact.ContactCursorAdapterBase;
import hk.taldazo.facade.contact.ContactCursorHelper;
import hk.taldazo.facade.contact.ContactMessageHelper;
import hk.taldazo.facade.contact.ContactSyncManager;
import hk.taldazo.facade.contact.OnContactSelectEventListener;
import hk.taldazo.facade.data.MessageManager;
import hk.taldazo.facade.message.MessageActivity;
import hk.taldazo.facade.module.TaldaZoEventManager;
import hk.taldazo.facade.module.TaldaZoSimpleListener;
import hk.taldazo.facade.ui.view.ContactSearchView;
import hk.taldazo.facade.view.LetterListView;
import hk.taldazo.facade.view.OverlayTextView;

import java.util.List;

/**
 * Contacts tab that shows either all phone contacts (type 0) or cloud contacts (type 1). It has a
 * search header, a letter index and an add-contact button. Subclasses supply the phone-contact
 * adapter, the message helper and the detail screen.
 */
public class ContactFragmentTab extends BaseFragmentTab implements
        AdapterView.OnItemClickListener, LetterListView.OnTouchingLetterChangedListener,
        AdapterView.OnItemLongClickListener, OnContactSelectEventListener, View.OnClickListener,
        TaldaZoSimpleListener.ContactSyncSuccessedListener {

    private static final String TAG = ContactFragmentTab.class.getName();
    private static final String TABNAME = "Contact";

    // 门户所有的联系人
    private Button btnWhole;

    // 门户的联系人
    private Button btnCloudContact;
    private Button btn_add_contact;
    private ListView mListView;

    /**
     * 0 shows all phone contacts and 1 shows cloud contacts. It defaults to 1 and is restored from
     * "state_state".
     */
    private int mCurrentType = 1;

    private View rootView;

    private OverlayTextView overlayTextView;
    private LetterListView letterListView;

    private ContactCursorHelper mContactCursorHelper = null;
    private ContactMessageHelper mContactMessageHelper;
    private ContactSyncManager contactSyncManager = null;

    private static final int UPDATE_UNREAD_SYSYEM_MSG_COUNT = 0;
    private ContactSearchView contactSearchView;
    private LinearLayout linkmanSynchronous;
    private Configuration configuration;
    private String installPhone;
    protected List<String> getCloudNameList() {
        return mContactCursorHelper.getmCloudNameList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate()#savedInstanceState=" + savedInstanceState);
        super.onCreate(savedInstanceState);
        // A retained instance keeps rootView, the helpers and mCurrentType across configuration
        // changes, so onCreate does not run again for those.
        setRetainInstance(true);
        configuration = onCreateConfiguration();
        User user = configuration.getLoginUser();
        // getLoginUser must return a user here, because it is dereferenced without a check.
        installPhone = user.getUserNumber();
        mContactCursorHelper = new ContactCursorHelper(getActivity(), this,
                onCreateContactCursorAdapter(), onCreateCloudContactCursorAdapter());
        mContactMessageHelper = onCreateContactMessageHelper();
        // Data loading starts before onCreateView attaches an adapter to the list.
        mContactCursorHelper.loadData();
        TaldaZoEventManager.getInstance().registerEventListener(this);
        FrameworkConfig frameworkConfig = FrameworkConfig.getConfig(getActivity());
        if (frameworkConfig.getContactConfig() != null
                && frameworkConfig.getContactConfig().isSyncEnabled()) {
            // The sync manager stays null when sync is disabled, and onStartSyncContact checks for
            // that.
            contactSyncManager = new ContactSyncManager(getActivity(), configuration);
        }
        if (savedInstanceState != null) {
            // This key must match the one written in onSaveInstanceState.
            mCurrentType = savedInstanceState.getInt("state_state", 1);
        }
        // The contact-selected callbacks call through mCallEvent without a null check.
        mCallEvent = onCreateCallEvent();
    }

    protected ICallable onCreateCallEvent() {
        return new CallEventManage(getActivity());
    }

    protected Configuration onCreateConfiguration() {
        return new ConfigurationImpl(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.v(TAG, "onSaveInstanceState()#outState=" + outState);
        super.onSaveInstanceState(outState);
        outState.putInt("state_state", mCurrentType);
    }

    /**
     * The default is null, and subclasses override it to provide the adapter for type 0.
     */
    protected ContactCursorAdapterBase onCreateContactCursorAdapter() {
        return null;
    }

    protected CursorAdapter onCreateCloudContactCursorAdapter() {
        return new CloudContactAdapter(getActivity(), null, this);
    }

    protected ContactMessageHelper onCreateContactMessageHelper() {
        return null;
    }

    protected void onStartSyncContact() {
        if (contactSyncManager != null) {
            contactSyncManager.startSync(true, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(TAG, "onCreateView()#savedInstanceState=" + savedInstanceState);
        View contentView;
        // Reuse the retained view. It must be detached from its old parent first, because a view
        // with a parent cannot be added to another container. Only the first inflation runs
        // onInitContentView, so the search header and listeners are added exactly once.
        if(rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            contentView = rootView;
        } else {
            // The parent is null because the fragment manager attaches the returned view itself.
            contentView = inflater.inflate(R.layout.fragment_contact, null);
            onInitContentView(contentView);
            rootView = contentView;
            switchContactView(mCurrentType);
        }
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mContactMessageHelper != null) {
            getNewestMessage();
        }
    }

    /**
     * 获取系统消息并更新当前号码的未读消息数
     */
    public void getNewestMessage() {
        // The handler recounts when it gets MESSAGE_TYPE_GET_MSG_FINISH. The immediate count
        // covers the time until then.
        new GetSystemMessageTask(getActivity(), installPhone, handler).execute();
        setUnReadedMessageCount();
    }

    protected void onInitContentView(View v) {
        btnWhole = (Button) v.findViewById(R.id.btn_whole);
        btnWhole.setOnClickListener(this);
        btnCloudContact = (Button) v.findViewById(R.id.btn_taldazo);
        btnCloudContact.setOnClickListener(this);
        mListView = (ListView) v.findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
        // A transparent cache color hint keeps the list background from turning solid while
        // scrolling.
        mListView.setCacheColorHint(0);
        linkmanSynchronous = (LinearLayout) v.findViewById(R.id.synchronous);
        linkmanSynchronous.setOnClickListener(this);
        contactSearchView = new ContactSearchView(getActivity().getApplicationContext(), getString(R.string.contact_search_hint_content));
        contactSearchView.initSearchView(onStartSearchContactListener, onHelperListener);
        contactSearchView.getRl_helper().setVisibility(View.VISIBLE);

        // The search header takes position 0. getItemAtPosition returns no Cursor for it, so
        // clicks and long clicks on the header are ignored.
        mListView.addHeaderView(contactSearchView);
        mListView.setOnItemLongClickListener(this);

        letterListView = (LetterListView) v.findViewById(R.id.letterlistview);
        letterListView.setOnTouchingLetterChangedListener(this);

        overlayTextView = new OverlayTextView(getActivity());

        btn_add_contact = (Button) v.findViewById(R.id.btn_add_contact);
        btn_add_contact.setOnClickListener(this);
    }

    protected void switchContactView(int type) {
        mCurrentType = type;
        mContactCursorHelper.setAdapter(mListView, type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TaldaZoEventManager.getInstance().unregisterEventListener(this);
        // Detach the adapter before the helper is destroyed.
        mListView.setAdapter(null);
        mContactCursorHelper.destroy();
        overlayTextView.removeView();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Object itemData = adapterView.getItemAtPosition(position);
        if (itemData instanceof Cursor) {
            Cursor cursor = (Cursor) itemData;

            // Which adapter produced the row is told by its columns. DISPLAY_NAME means a phone
            // contact (type 0) and "username" means a cloud contact (type 1).
            int displayIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            int usernameIndex = cursor.getColumnIndex("username");

            if (displayIndex >= 0) {
                String key = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));

                int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);

                String name = cursor.getString(displayIndex);
                int contactId = cursor.getInt(idIndex);
                onOpenContactDetailActivity(contactId, name, key, 0);
            } else if (usernameIndex >= 0) {
                String key = cursor.getString(cursor
                        .getColumnIndex("lookupkey"));
                int idIndex = cursor.getColumnIndex("CONTACTID");
                int contactId = 0;
                // A null CONTACTID means the cloud contact has no local contact, so 0 is passed.
                // The isNull check avoids getInt's undefined result for null.
                if (cursor.isNull(idIndex)) {
                    contactId = 0;
                } else {
                    contactId = cursor.getInt(idIndex);
                }
                String name = cursor.getString(usernameIndex);
                onOpenContactDetailActivity(contactId, name, key, 1);
            }
            contactSearchView.endSearch();
        }
    }

    protected void onOpenContactDetailActivity(int contactId, String name, String key, int type) {

    }

    protected void onStartMessageActivity() {
        Intent intent = new Intent(getActivity().getApplicationContext(), MessageActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Any failure reading the row or building the dialog is only logged.
        try {
            Object itemData = adapterView.getItemAtPosition(position);
            if (itemData instanceof Cursor) {
                Cursor cursor = (Cursor) itemData;
                final int displayIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                // Only phone-contact rows offer deletion; cloud rows show no dialog.
                if (displayIndex >= 0) {
                    // Name and id are copied into finals now, because the cursor may have moved by
                    // the time the user confirms.
                    final String name = cursor.getString(displayIndex);
                    int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                    final int contactId = cursor.getInt(idIndex);
                    Dialog deleteDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.contactbook)
                            .setMessage(getResources().getString(R.string.confirm_delete_contact,name))
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (displayIndex >= 0) {
                                        ContentResolver resoler = getActivity().getContentResolver();
                                        // Deleting every raw contact with this contact_id removes
                                        // the aggregated contact.
                                        resoler.delete(ContactsContract.RawContacts.CONTENT_URI, "contact_id=?", new String[]{contactId + ""});
                                        Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }).setNeutralButton(R.string.cancel, null).create();
                    deleteDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The long click is always reported as not consumed, even after showing the dialog.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_whole:
                switchContactView(0);
                break;
            case R.id.btn_taldazo:
                switchContactView(1);
                break;
            case R.id.synchronous:
                break;
            case R.id.btn_add_contact:
                try {
                    // If no app handles the insert intent, the exception is caught and a toast is
                    // shown.
                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity().getApplicationContext(),R.string.unable_add_contact,Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private ICallable mCallEvent;

    @Override
    public void onContactSelected(View view, int contactId, String contactName, String contactKey) {
        // Exactly one number dials directly. Zero or several numbers open the detail screen, and a
        // null list does nothing.
        List<String> list = PhoneBookUtils.getContactPhoneListById(getActivity().getApplicationContext(), contactId);
        if (list != null) {
            if (list.size() == 1) {
                String phoneNum = list.get(0);
                mCallEvent.onCallNumber(view, contactName, phoneNum);
            } else {
                onOpenContactDetailActivity(contactId, contactName, contactKey, 0);
            }
        }
    }

    @Override
    public void onCloudContactSelected(View view, int contactId, String contactName, String contactKey) {
        // Same rule as for phone contacts, with the numbers looked up by lookup key.
        List<CloudContact> list = CloudContactManager.getContactNumberList(getActivity().getApplicationContext(), contactKey);
        if (list != null) {
            if (list.size() == 1) {
                CloudContact cloudContact = list.get(0);
                mCallEvent.onCallNumber(view, contactName, cloudContact.getPhoneNumber());
            } else {
                onOpenContactDetailActivity(contactId, contactName, contactKey, 1);
            }
        }
    }

    @Override
    public String getFragmentTabName() {

        return TABNAME;
    }

    @Override
    public void onTouchingLetterChanged(char letter) {
        // The count includes the search header, so it is positive even when no contacts are
        // loaded.
        int size = mListView.getCount();
        if (size > 0) {
            // '#' jumps to the top of the list, i.e. to the search header.
            if (letter == '#') {
                mListView.setSelection(0);
            } else {
                int pos = mContactCursorHelper.getSelectionPosition(mCurrentType, letter);
                // A negative position means no contact under that letter, and then neither the
                // overlay nor the selection changes. pos counts contacts; the list's rows start
                // after its headers.
                if (pos >= 0) {
                    overlayTextView.setText(letter);
                    mListView.setSelection(pos + mListView.getHeaderViewsCount());
                }
            }
        }
    }

    @Override
    public void onContactSyncSuccessed() {
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so handleMessage may touch
     * contactSearchView.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == UPDATE_UNREAD_SYSYEM_MSG_COUNT) {
                int count = msg.arg1;
                // arg1 carries the unread count computed in setUnReadedMessageCount.
                contactSearchView.updateMessageCount(count);
            } else if (what == GetSystemMessageTask.MESSAGE_TYPE_GET_MSG_FINISH) {
                ContactFragmentTab.this.setUnReadedMessageCount();
            }
        }
    };

    private ContactSearchView.OnStartSearchContactEventListener onStartSearchContactListener
            = new ContactSearchView.OnStartSearchContactEventListener() {
        @Override
        public void onStartSearchContact(String content) {
            mContactCursorHelper.searchContact(content);
        }
    };
    private ContactSearchView.OnHelperListener onHelperListener = new ContactSearchView.OnHelperListener() {
        @Override
        public void onShowHelpMes() {
            onStartMessageActivity();
        }
    };
    private void setUnReadedMessageCount() {
        // The count is read on a worker thread and posted back through the handler with a 500 ms
        // delay.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int count = getUnReadedMessageCount();
                Message msg = Message.obtain();
                msg.what = UPDATE_UNREAD_SYSYEM_MSG_COUNT;
                msg.arg1 = count;
                handler.sendMessageDelayed(msg, 500);
            }
        }).start();
    }

    private int getUnReadedMessageCount() {
        // Without an install phone the count is 0.
        return installPhone != null ? MessageManager.getUnReadedMessageCount(getActivity(), installPhone):0;
    }

}
