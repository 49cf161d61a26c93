/*
 * Abstract main screen that builds a FragmentTabHost from the tab list in FrameworkConfig and
 * forwards its lifecycle events to TaldazoAdapter. The indices of the CallLog, Contact and More
 * tabs are recorded as tabs are added; an index stays -1 when its key is absent, which disables
 * the matching tab actions. The CallLog tab doubles as a dialer toggle: its click listener, the
 * registered call-log fragment and updateDialTabImageIcon share mIsDialerVisible and
 * mIsTabHostVisible. Both flags survive recreation through the saved instance state. Contact sync
 * starts only on a fresh creation, and only when the contact config enables it.
 */
package hk.taldazo.facade;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import hk.taldazo.common.util.DateTimeUtils;
import hk.taldazo.facade.call.TaldazoAdapter;
import hk.taldazo.facade.config.Configuration;
import hk.taldazo.facade.config.FrameworkConfig;
import hk.taldazo.facade.contact.ContactSyncManager;
import hk.taldazo.facade.tab.CallLogFragmentTab;
import hk.taldazo.facade.tab.ConferenceFragmentTab;
import hk.taldazo.facade.tab.ContactFragmentTab;
import hk.taldazo.facade.tab.ICallLogFragment;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Base activity hosting the main tabs.
 */
public abstract class MainActivityBase extends FragmentActivityPageBase implements IMainActivity, TabHost.OnTabChangeListener {

    private static final String TAG = MainActivityBase.class.getName();

    /**
     * Bundle keys for the two visibility flags; both flags default to true when a key is absent.
     */
    private static final String STATE_DIALERVISIBLE = "state_dialervisible";
    private static final String STATE_TABHOSTVISIBLE = "state_tabhostvisible";
    public static final String ISALLOW = "Allow";

    private FragmentTabHost mTabHost;
    private boolean mIsDialerVisible = true;
    private boolean mIsTabHostVisible = true;
    private ICallLogFragment mCallLogFragment;

    private Configuration mConfiguration;
    /**
     * Time of the last background switch, or null when none is pending. Being atomic, a value set
     * on one thread is visible to a get on another.
     */
    private final AtomicReference<Date> lastBackgroundTime = new AtomicReference<>();

    /**
     * 标记切换到后台
     */
    public void startSwitchToBackground() {
        lastBackgroundTime.set(new Date());
    }


    /**
     * 标记切换到前台，如果期间超过一定时间，则调用 switchToForeground
     */
    public void startSwitchToForeground() {
        // Reads, compares, then clears the mark, so a second call without a new background mark
        // does nothing.
        Date lastBackgroundDate = lastBackgroundTime.get();

        if(lastBackgroundDate != null) {

            // checkExpire, given the limit 3, decides whether enough time has passed since the
            // background mark; switchToForeground is called only in that case.
            boolean needToSwitch = DateTimeUtils.checkExpire(lastBackgroundDate, 3);

            if(needToSwitch) {
                switchToForeground();
            }

            lastBackgroundTime.set(null);
        }
    }


    private void switchToForeground() {
    }


    private ContactSyncManager contactSyncManager = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must contain android.R.id.tabhost and R.id.content, which the next lines look
        // up.
        setContentView(R.layout.activity_main);

        // Created before ContactSyncManager, which needs it, and kept for onStart and
        // onStartSyncContact.
        mConfiguration = onCreateConfiguration();

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.content);

        // setShowDividers needs API 11, so SDK 10 and below keep the default dividers.
        if(Build.VERSION.SDK_INT > 10) {
            hideShowDivider();
        }

        mTabHost.setOnTabChangedListener(this);

        FrameworkConfig frameworkConfig = FrameworkConfig.getConfig(this);

        createContentTabs(mTabHost, frameworkConfig);

        TaldazoAdapter.onMainActivityCreate(this);

        // The sync manager exists only under this condition, so onStartSyncContact must run only
        // when the condition holds.
        if(frameworkConfig.getContactConfig()!=null&&frameworkConfig.getContactConfig().isSyncEnabled()) {
            contactSyncManager = new ContactSyncManager(this, mConfiguration);
        }

        // A restored instance keeps its saved flags and does not restart sync; only a fresh
        // creation starts a sync.
        if(savedInstanceState != null) {
            mIsDialerVisible = savedInstanceState.getBoolean(STATE_DIALERVISIBLE, true);
            mIsTabHostVisible = savedInstanceState.getBoolean(STATE_TABHOSTVISIBLE, true);
        }
        else {
            if(frameworkConfig.getContactConfig()!=null&&frameworkConfig.getContactConfig().isSyncEnabled()) {
                onStartSyncContact();
            }
        }

        // Dialer features apply only when a CallLog tab is configured. This listener replaces the
        // click handling the tab widget installed, so it both switches to the tab and toggles the
        // pad itself.
        if(mTabDialerIndex >= 0) {
            updateDialTabImageIcon();
            mTabHost.getTabWidget().getChildAt(mTabDialerIndex).setOnClickListener(mDialTabClickListener);
        }
    }


    /**
     * If isAllowSyncContact is true, sync starts directly with both flags false; otherwise
     * startSyncWithCheck decides. Assumes contactSyncManager exists, which onCreate guarantees
     * only when contact sync is enabled.
     */
    protected void onStartSyncContact(){
        if(mConfiguration.isAllowSyncContact()){
            contactSyncManager.startSync(false, false);
        }else{
            contactSyncManager.startSyncWithCheck();
        }
    }

    /**
     * The first tap from another tab selects the CallLog tab with the pad hidden. Each later tap
     * while CallLog is current toggles the pad and its icon, but only once a call-log fragment has
     * registered.
     */
    private View.OnClickListener mDialTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(mTabHost.getCurrentTab() != mTabDialerIndex) {
                mIsDialerVisible = false;
                mTabHost.setCurrentTab(mTabDialerIndex);

                // Null the first time: the tab's fragment is created after this click.
                if(mCallLogFragment != null) {
                    mCallLogFragment.onShowDialerPad(mIsDialerVisible);
                }
            }
            else {
                if(mCallLogFragment != null) {
                    mIsDialerVisible = !mIsDialerVisible;
                    updateDialTabImageIcon();

                    mCallLogFragment.onShowDialerPad(mIsDialerVisible);
                }
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(STATE_DIALERVISIBLE, mIsDialerVisible);
        outState.putBoolean(STATE_TABHOSTVISIBLE, mIsTabHostVisible);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        TaldazoAdapter.onMainActivityNewIntent(this, intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Passes the configuration built in onCreate.
        TaldazoAdapter.onMainActivityStart(this,mConfiguration);
    }

    @Override
    protected void onStop() {
        super.onStop();

        TaldazoAdapter.onMainActivityStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        TaldazoAdapter.onMainActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        TaldazoAdapter.onMainActivityPause(this);
    }


    @Override
    public void registerCallLogFragment(ICallLogFragment callLogFragment) {
        // Keeps the latest registered fragment, which receives the onShowDialerPad calls made by
        // dialer tab clicks.
        mCallLogFragment = callLogFragment;
    }


    @Override
    public void onShowDialerTab(boolean isShow, boolean isDialerUp) {
        // Records both flags without switching tabs. The tab bar is hidden only if the CallLog tab
        // is current and isShow is false.
        if(mTabDialerIndex >= 0) {
            mIsTabHostVisible = isShow;
            mIsDialerVisible = isDialerUp;
            updateDialTabImageIcon();
        }
    }

    @Override
    public void onshowHomeTab(boolean isShow, boolean isDialerUp) {
        // Switches to the More tab and forces the tab bar visible, then refreshes the dialer icon,
        // since the dialer tab is no longer current.
        if(mTabMoreIndex >= 0) {
            mTabHost.setCurrentTab(mTabMoreIndex);
            mIsTabHostVisible = true;
            if(mTabDialerIndex >= 0) {
                updateDialTabImageIcon();
            }
        }
    }


    @Override
    public void onShowContactTab(boolean isShow, boolean isDialerUp) {
        // Same as onshowHomeTab, but switches to the Contact tab.
        if(mTabContactIndex >= 0) {
            mTabHost.setCurrentTab(mTabContactIndex);
            mIsTabHostVisible = true;
            if(mTabDialerIndex >= 0) {
                updateDialTabImageIcon();
            }
        }
    }

    /**
     * The third argument passed on is the inverse of mIsDialerVisible. Example: with the dialer
     * tab current, mIsDialerVisible true and mIsTabHostVisible false, the call gets isCurrentTab
     * true and isDialerUp false, and the tab bar is hidden. On any other tab the bar is always
     * shown.
     */
    private void updateDialTabImageIcon() {
        View lay = mTabHost.getTabWidget().getChildAt(mTabDialerIndex);
        ImageView imageView = (ImageView) lay.findViewById(R.id.image);

        if(mTabHost.getCurrentTab() == mTabDialerIndex) {
            onUpdateDialTabImageIcon(imageView, true, !mIsDialerVisible);
            mTabHost.getTabWidget().setVisibility(!mIsTabHostVisible ? View.GONE : View.VISIBLE);
        }
        else {
            onUpdateDialTabImageIcon(imageView, false, !mIsDialerVisible);
            mTabHost.getTabWidget().setVisibility(View.VISIBLE);
        }
    }


    /**
     * No-op hook for subclasses to set the dialer tab's icon from the current-tab flag and the pad
     * state.
     */
    protected  void onUpdateDialTabImageIcon(ImageView imageView, boolean isCurrentTab, boolean isDialerUp) {

    }

    @TargetApi(11)
    private void hideShowDivider() {
        // 隐藏分割线
        mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Selecting CallLog is left to the click listener and onShowDialerTab. Switching to any
        // other tab refreshes the dialer icon as not current and shows the tab bar.
        if(!tabId.equals("CallLog") && mTabDialerIndex >= 0) {
            updateDialTabImageIcon();
        }
    }

    /**
     * Set by createContentTabs; -1 means the tab is not configured. Field initializers run at
     * construction, before onCreate reads these fields.
     */
    private int mTabDialerIndex = -1;
    private int mTabContactIndex = -1;
    private int mTabMoreIndex = -1;

    /**
     * Indices follow the configured tab order, starting at 0. With tabs CallLog, Contact and More
     * they become 0, 1 and 2; if a key repeats, its last index wins.
     */
    protected void createContentTabs(FragmentTabHost tabHost, FrameworkConfig frameworkConfig) {
        int index = 0;
        for(FrameworkConfig.WindowTabInfo tabInfo : frameworkConfig.getWindowConfig().getTabList()) {
            TabHost.TabSpec tabSpec =
                    mTabHost.newTabSpec(tabInfo.getKey()).setIndicator(getTabItemView(tabInfo));

            Class<?> tabClass = createTabClass(frameworkConfig, tabInfo);

            mTabHost.addTab(tabSpec, tabClass, null);

            if("CallLog".equals(tabInfo.getKey())) {
                mTabDialerIndex = index;
            }

            if("Contact".equals(tabInfo.getKey())) {
                mTabContactIndex = index;
            }


            if("More".equals(tabInfo.getKey())) {
                mTabMoreIndex = index;
            }

            index++;
        }
    }


    /**
     * Inflates tab_item and fills its icon and label from the tab info.
     */
    protected View getTabItemView(FrameworkConfig.WindowTabInfo tabInfo) {
        View view = View.inflate(this, R.layout.tab_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        imageView.setImageResource(tabInfo.getIconResId());

        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText(tabInfo.getTabName());
        TextView nosee = (TextView)view.findViewById(R.id.badgeView);

        return view;
    }


    /**
     * A built-in fragment is used only when the tab gives no class name: CallLog needs callback or
     * SIP calls enabled, Conference needs conferences enabled, and Contact needs nothing.
     * Otherwise the named class is loaded. A missing class, or a built-in key whose feature is
     * disabled, gives null.
     */
    protected Class<?> createTabClass(FrameworkConfig frameworkConfig, FrameworkConfig.WindowTabInfo tabInfo) {
        Class<?> tabClass = null;
        if((frameworkConfig.isCallbackEnabled() || frameworkConfig.isSipCallEnabled()) && "CallLog".equals(tabInfo
                .getKey())
                && TextUtils.isEmpty(tabInfo.getClassName())) {
            tabClass = CallLogFragmentTab.class;
        }
        else if("Contact".equals(tabInfo.getKey()) && TextUtils.isEmpty(tabInfo.getClassName())) {
            tabClass = ContactFragmentTab.class;
        }
        else if(frameworkConfig.isConferenceEnabled() && "Conference".equals(tabInfo.getKey())
                &&TextUtils.isEmpty(tabInfo.getClassName())) {
            tabClass = ConferenceFragmentTab.class;
        }
        else {
            if(!TextUtils.isEmpty(tabInfo.getClassName())) {
                try {
                    tabClass = Class.forName(tabInfo.getClassName());
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return tabClass;
    }

    /**
     * Called once in onCreate, after setContentView; the result is used for contact sync and
     * onStart.
     */
    protected abstract Configuration onCreateConfiguration();
}
