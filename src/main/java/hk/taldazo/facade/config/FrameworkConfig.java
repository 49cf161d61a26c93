/*
 * Parses the app's XML configuration resource once into a process-wide FrameworkConfig and exposes
 * feature switches, server addresses, call settings and UI layout through getters. getConfig walks
 * the XML start tags in document order; each recognised tag either sets a flag on the singleton or
 * builds one of the nested config objects from the tag's attributes. Child tags such as windowtab,
 * moregriditem, callservice and the host URL tags attach to the object built by an earlier parent
 * tag, so tag order in the XML matters. A feature whose object stays null is treated as disabled
 * by the is...Enabled getters.
 */
package hk.taldazo.facade.config;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import hk.taldazo.common.util.ResUtils;
import hk.taldazo.facade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析配置文件对象
 * 
 */
public class FrameworkConfig {

    /**
     * Set by the first successful getConfig call and returned by every later one; reset to null
     * when parsing fails so the next call parses again.
     */
    private static volatile FrameworkConfig mConfig = null;

    private WindowConfig mWindowConfig;
    private HttpRequestHost mHttpRequestHost;
    private CallConfig mCallConfig;
    private CallBackConfig mCallBackConfig;
    private ContactConfig mContactConfig;
    private MoreItemConfig mMoreItemConfig;
    private boolean imChatEnabled;
    private boolean imGroupChatEnabled;
    private boolean conferenceEnabled;
    private boolean contactt9search;
    private CallLogTabFeature mCallLogTabConfig;
    private LoginModeEnum loginMode;

    /**
     * Synchronized so only one thread parses; the others wait and then receive the cached
     * instance. Returns null if the resource cannot be read or any tag handler throws.
     */
    public static final synchronized FrameworkConfig getConfig(Context context) {
        if (null != mConfig) {
            return mConfig;
        } else {
            XmlResourceParser xpp = null;
            try {
                int eventType;
                xpp = context.getResources().getXml(R.xml.config);
                // Moves past the start-of-document event so the loop begins at the first tag.
                xpp.next();
                eventType = xpp.getEventType();
                mConfig = new FrameworkConfig();
                // In XmlPullParser, 1 is END_DOCUMENT and 2 is START_TAG; end tags and text are
                // skipped, so only opening tags and their attributes are read.
                while (eventType != 1) {
                    if (eventType == 2) {
                        String noteName = xpp.getName();
                        if ("loginmode".equals(noteName)) {
                            String value = xpp.getAttributeValue(null, "mode");
                            // Without a loginmode tag, loginMode stays null; see configOf for how
                            // the attribute is mapped.
                            mConfig.loginMode = LoginModeEnum.configOf(value);
                        } else if ("callbackfeature".equals(noteName)) {
                            boolean callbackEnabled = xpp.getAttributeBooleanValue(null, "enabled", false);
                            // A disabled or absent callbackfeature leaves mCallBackConfig null,
                            // which is what isCallbackEnabled tests.
                            if (callbackEnabled) {
                                mConfig.mCallBackConfig = new CallBackConfig(context, xpp);
                            }
                        } else if ("callfeature".equals(noteName)) {
                            boolean callEnabled = xpp.getAttributeBooleanValue(null, "enabled", false);
                            // Likewise a missing or disabled callfeature leaves mCallConfig null,
                            // so isSipCallEnabled is false and later callservice tags are ignored.
                            if (callEnabled) {
                                mConfig.mCallConfig = new CallConfig(context, xpp);
                            }
                        } else if("imfeature".equals(noteName)){
                        	mConfig.imChatEnabled = xpp.getAttributeBooleanValue(null, "enabled", false);
                        	mConfig.imGroupChatEnabled = xpp.getAttributeBooleanValue(null, "groupchatEnabled", false);
                        }else if("conferencefeature".equals(noteName)){
                        	mConfig.conferenceEnabled = xpp.getAttributeBooleanValue(null, "enabled", false);
                        }else if ("contactt9search".equals(noteName)) {
                        	mConfig.contactt9search = xpp.getAttributeBooleanValue(null, "enabled", false);
                        }else if ("mainWindow".equals(noteName)) {
                            // A second mainWindow tag replaces the object and drops the tabs added
                            // so far.
                            mConfig.mWindowConfig = new WindowConfig(xpp);
                        } else if ("windowtab".equals(noteName)) {
                            // Requires an earlier mainWindow tag: otherwise mWindowConfig is null,
                            // the call throws, and the catch makes getConfig return null. Tabs
                            // keep document order.
                            mConfig.mWindowConfig.getTabList().add(new WindowTabInfo(context, xpp));
                        } else if ("httprequesthost".equals(noteName)) {
                            // A new host object is created for each httprequesthost tag; the URL
                            // tags after it fill its fields.
                            mConfig.mHttpRequestHost = new HttpRequestHost();
                        } else if ("auth_host_url".equals(noteName)) {
                            // URL tags before any httprequesthost tag, or with an empty url
                            // attribute, are ignored, leaving the field null or at its earlier
                            // value.
                            if (mConfig.mHttpRequestHost != null) {
                                String url = xpp.getAttributeValue(null, "url");
                                if (!TextUtils.isEmpty(url)) {
                                    mConfig.mHttpRequestHost.authHostUrl = url;
                                }
                            }
                        } else if ("app_host_url".equals(noteName)) {
                            if (mConfig.mHttpRequestHost != null) {
                                String url = xpp.getAttributeValue(null, "url");
                                if (!TextUtils.isEmpty(url)) {
                                    mConfig.mHttpRequestHost.appHostUrl = url;
                                }
                            }
                        } else if ("app_hosthttp_url".equals(noteName)) {
                            if (mConfig.mHttpRequestHost != null) {
                                String url = xpp.getAttributeValue(null, "url");
                                if (!TextUtils.isEmpty(url)) {
                                    mConfig.mHttpRequestHost.appHttpHostUrl = url;
                                }
                            }
                        } else if ("adv_host_url".equals(noteName)) {
                            if (mConfig.mHttpRequestHost != null) {
                                String url = xpp.getAttributeValue(null, "url");
                                if (!TextUtils.isEmpty(url)) {
                                    mConfig.mHttpRequestHost.advHostUrl = url;
                                }
                            }
                        } else if ("callservice".equals(noteName)) {
                            if (mConfig.mCallConfig != null) {
                            	// Creates the CallServiceConfig that a later callserviceclass tag
                            	// completes with its name attribute.
                            	mConfig.mCallConfig.setCallService(xpp);
                            }
                        } else if ("callserviceclass".equals(noteName)) {
                            // Skipped unless callfeature was enabled and a callservice tag came
                            // first.
                            if (mConfig.mCallConfig != null && mConfig.mCallConfig.getCallServiceConfig() != null) {
                            	mConfig.mCallConfig.getCallServiceConfig().serviveClassName = xpp.getAttributeValue(null, "name");
                            }
                        } else if ("moregrid".equals(noteName)) {
                            mConfig.mMoreItemConfig = new MoreItemConfig(xpp);
                        } else if ("moregriditem".equals(noteName)) {
                            // Unlike windowtab, an item without a preceding moregrid tag is
                            // silently skipped.
                            if (mConfig.mMoreItemConfig != null) {
                                mConfig.mMoreItemConfig.getMoreItemList().add(new MoreItem(context, xpp));
                            }  
                        } else if ("calllogtabfeature".equals(noteName)) {
                            mConfig.mCallLogTabConfig = new CallLogTabFeature(context,xpp);
                        } else if("contactconfig".equals(noteName)){
                            mConfig.mContactConfig = new ContactConfig(context,xpp);
                        }
                    }
                    // Advances to the next event; END_DOCUMENT ends the loop.
                    eventType = xpp.next();
                }
                return mConfig;
            } catch (Throwable tr) {
                tr.printStackTrace();
                // Clears the partly built instance so a failed parse is not cached.
                mConfig = null;
                return null;
            } finally {
                // Runs on success and failure alike, releasing the resource parser.
                if (xpp != null) {
                    xpp.close();
                }
            }
        }
    }

    public WindowConfig getWindowConfig() {
        return mWindowConfig;
    }

    public HttpRequestHost getHttpRequestHost() {
        return mHttpRequestHost;
    }

    /**
     * True only when callbackfeature was present with enabled="true".
     */
    public boolean isCallbackEnabled() {
        return getCallBackConfig() != null;
    }
    
    /**
     * True only when callfeature was present with enabled="true".
     */
    public boolean isSipCallEnabled() {
    	return mCallConfig != null;
    }

    public boolean isImChatEnabled(){
    	return imChatEnabled;
    }
    
    public boolean isImGroupChatEnabled(){
    	return imGroupChatEnabled;
    }
    
    public boolean isConferenceEnabled(){
    	return conferenceEnabled;
    }
    
    public LoginModeEnum getLoginMode() {
        return loginMode;
    }
    
    public MoreItemConfig getMoreItemConfig(){
        return mMoreItemConfig;
    }
    
    public boolean isContactT9Search() {
		return contactt9search;
	}
    
	public CallLogTabFeature getCallLogTabConfig(){
        return mCallLogTabConfig;
    } 
	
   public CallBackConfig getCallBackConfig() {
        return mCallBackConfig;
    }

    public CallConfig getCallConfig() {
        return mCallConfig;
    }
    
    public ContactConfig getContactConfig(){
        return mContactConfig;
    }

    /**
     * Login transport chosen by the loginmode tag's mode attribute; toString gives the lowercase
     * config value.
     */
    public static enum LoginModeEnum {
        HTTP("http"),
        SIP("sip");
        
        private final String mode;
        
        private LoginModeEnum(String mode) {
            this.mode = mode;
        }
        
        @Override
        public String toString() {
            return mode;
        }
        /**
         * Matches "sip" ignoring case, so "SIP" gives SIP; every other value, including null or
         * "https", falls back to HTTP.
         */
        public static LoginModeEnum configOf(String mode) {
            if (SIP.mode.equalsIgnoreCase(mode))
                return SIP;
            return HTTP;
        }
    }
    
    /**
     * Settings of the calllogtabfeature tag; contextMenuEnabled is false unless the attribute says
     * true.
     */
    public static class CallLogTabFeature {
        private boolean contextMenuEnabled;

        private CallLogTabFeature(Context context, XmlResourceParser xpp) {
            contextMenuEnabled = xpp.getAttributeBooleanValue(null, "contextMenuEnabled", false);
        }

        public boolean isContextMenuEnabled() {
            return contextMenuEnabled;
        }
    }
    
    /**
     * Settings of the contactconfig tag; sync is off unless its syncenabled attribute is true.
     */
    public static class ContactConfig {
        private boolean syncEnabled;

        private ContactConfig(Context context, XmlResourceParser xpp) {
        	syncEnabled = xpp.getAttributeBooleanValue(null, "syncenabled", false);
        }

        public boolean isSyncEnabled() {
            return syncEnabled;
        }
    }
    
    /**
     * Built from the moregrid tag; the list is filled by the moregriditem tags that follow it.
     */
    public static class MoreItemConfig{
        private int numColums;
        private final List<MoreItem> mMoreItemList;

        public MoreItemConfig(XmlResourceParser xpp) {
            // A missing numColumns attribute gives 4 columns.
            numColums = xpp.getAttributeIntValue(null, "numColumns", 4);
            mMoreItemList = new ArrayList<MoreItem>();
        }

        public int getNumColums() {
            return numColums;
        }

        public List<MoreItem> getMoreItemList() {
            return mMoreItemList;
        }
    }

    public static class MoreItem {
        private final String name;
        private final String title;
        private final int iconResId;

        /**
         * Title and icon attributes are resolved through ResUtils into display text and a drawable
         * resource id; name is kept as written.
         */
        private MoreItem(Context context, XmlResourceParser xpp){
           name = xpp.getAttributeValue(null, "name");
            String value = xpp.getAttributeValue(null, "title");
            title = ResUtils.getResourceText(context, value);
            value = xpp.getAttributeValue(null, "icon");
            iconResId = ResUtils.getDrawableId(context, value);
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public int getIconResId() {
            return iconResId;
        }
    }

    /**
     * Built from an enabled callfeature tag; holds the action strings for outgoing and incoming
     * calls and the call-type switches.
     */
    public static class CallConfig {
        private String action;
        private String incomingCallAction;
        private boolean innetCallEnabled;
        private boolean phoneCallEnabled;
        private CallServiceConfig mCallServiceConfig;
        
        private CallConfig(Context context, XmlResourceParser xpp) {
            action = xpp.getAttributeValue(null, "action");
            incomingCallAction = xpp.getAttributeValue(null, "incomingaction");
            innetCallEnabled = xpp.getAttributeBooleanValue(null, "innetcall_enabled", false);
            // The attribute name here is phonecall_enable, which the config XML must match
            // exactly.
            phoneCallEnabled = xpp.getAttributeBooleanValue(null, "phonecall_enable", false);
        }
        
        /**
         * Called by getConfig for each callservice tag; a later one replaces the earlier service
         * settings, including any class name already set.
         */
        private void setCallService(XmlResourceParser xpp) {
            mCallServiceConfig = new CallServiceConfig(xpp);            
        }

        public String getAction() {
            return action;
        }

        public String getIncomingCallAction() {
            return incomingCallAction;
        }

        public boolean isInnetCallEnabled() {
            return innetCallEnabled;
        }

        public boolean isPhoneCallEnabled() {
            return phoneCallEnabled;
        }
        public CallServiceConfig getCallServiceConfig() {
            return mCallServiceConfig;
        }
    }

    /**
     * Server settings from the callservice tag; serviveClassName is filled separately by getConfig
     * from a callserviceclass tag and stays null without one.
     */
    public static class CallServiceConfig {
        private String domain;
        private String host;
        private String agentName;
        private String serviveClassName;
        
        private CallServiceConfig(XmlResourceParser xpp) {
            domain = xpp.getAttributeValue(null, "domain");
            host = xpp.getAttributeValue(null, "host");
            agentName = xpp.getAttributeValue(null, "agentName");
        }
        
        public String getDomain() {
            return domain;
        }

        public String getHost() {
            return host;
        }

        public String getAgentName() {
            return agentName;
        }
        public String getServiveClassName() {
            return serviveClassName;
        }
    }
    
    /**
     * Present only when callbackfeature is enabled; holds its action attribute.
     */
    public static class CallBackConfig {
        private String action;

        private CallBackConfig(Context context, XmlResourceParser xpp) {
            action = xpp.getAttributeValue(null, "action");
        }

        public String getAction() {
            return action;
        }
    }

    /**
     * Server base URLs; getConfig writes the fields directly from the auth_host_url, app_host_url,
     * app_hosthttp_url and adv_host_url tags, and any tag not given leaves its field null.
     */
    public static class HttpRequestHost {
        private String authHostUrl;
        private String appHostUrl;
        private String advHostUrl;

        public String appHttpHostUrl;
        
        private HttpRequestHost() {
        }

        public String getAuthHostUrl() {
            return authHostUrl;
        }

        public String getAppHostUrl() {
            return appHostUrl;
        }

        public String getAdvHostUrl() {
            return advHostUrl;
        }
        
        public String getAppHttpHostUrl() {
        	return appHttpHostUrl;
        }
    }

    /**
     * One main-window tab from a windowtab tag: name becomes the key, title and icon are resolved
     * through ResUtils, and classname is stored as given.
     */
    public static class WindowTabInfo {

        private final String key;
        private final String className;
        private final int resId;
        private final String tabName;
        
        private WindowTabInfo(Context context,
                XmlResourceParser xpp){
           this.key = xpp.getAttributeValue(null, "name");
           String value = xpp.getAttributeValue(null, "title");
           this.tabName = ResUtils.getResourceText(context, value);
           value = xpp.getAttributeValue(null, "icon");
           this.resId = ResUtils.getDrawableId(context, value);
           value = xpp.getAttributeValue(null, "classname");
           this.className = value;        
        }

        /**
         * Builds a tab from ready values without a parser.
         */
        private WindowTabInfo(String key, String tabName, int resId,
                String className) {
            this.key = key;
            this.className = className;
            this.resId = resId;
            this.tabName = tabName;
        }

        public String getKey() {
            return key;
        }
        public String getClassName() {
            return this.className;
        }

        public int getIconResId() {
            return resId;
        }

        public String getTabName() {
            return tabName;
        }
    };

    /**
     * Built from the mainWindow tag: defaultab gives the default tab index, 0 if absent, and
     * action is stored as the main action.
     */
    public static class WindowConfig {

        /**
         * Filled in document order by the windowtab tags that follow; 5 is only an initial
         * capacity, not a limit.
         */
        private final List<WindowTabInfo> list = new ArrayList<WindowTabInfo>(5);
        private int defaultTabIndex;
        private String mMainAction;

        private WindowConfig(XmlResourceParser xpp) {
            this.defaultTabIndex = xpp.getAttributeIntValue(null, "defaultab", 0);
            this.mMainAction = xpp.getAttributeValue(null, "action");
        }

        public List<WindowTabInfo> getTabList() {
            return list;
        }

        public int getDefaultTabIndex() {
            return defaultTabIndex;
        }

        public String getMainAction() {
            return mMainAction;
        }
    }
}
