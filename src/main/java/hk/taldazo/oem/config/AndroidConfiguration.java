/*
 * Settings are stored in the SharedPreferences object inherited from ConfigurationImpl, under the
 * string keys defined here. Of those keys, only the last-shake ad index gets accessors in this
 * class.
 */
package hk.taldazo.oem.config;

import android.content.Context;
import android.content.SharedPreferences;

import hk.taldazo.facade.config.ConfigurationImpl;

public class AndroidConfiguration extends ConfigurationImpl implements ConfigurationEx {

    public static final String RUNAT_BACKGROUND = "configuration_runat_background";
    public static final String SHOW_NOTIFICATION = "configuration_show_notification";

    public static final String LASTSHAKE_ADINDEX = "configuration_lastshake_adindex";
    public static final String LASTMESSAGE_CALLID = "configuration_lastmessage_callid";

    public static final String ADV_OFFERLIST = "configuration_adv_offerlist";
    
    public static final String SYNC_CONTACT = "configuration_sync_contact";
    public static final String SYNC_REMINDED = "configuration_sync_reminded";

    public AndroidConfiguration(Context context) {
        super(context);
    }

    @Override
    public int getLastShakeAdIndex() {
        // Returns -1 when no index has been stored yet, so callers can tell that case from any
        // stored value.
        return preferences.getInt(LASTSHAKE_ADINDEX, -1);
    }

    @Override
    public void setLastShakeAdIndex(int adIndex) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(LASTSHAKE_ADINDEX, adIndex);
        // commit writes synchronously, so the value is on disk before this method returns.
        editor.commit();
    }

}
