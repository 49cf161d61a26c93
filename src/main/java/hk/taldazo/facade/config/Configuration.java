/*
 * Declares persisted app settings as getter/setter pairs: the stored version code, the last
 * logged-in user and the contact-sync permission.
 */
package hk.taldazo.facade.config;

import hk.taldazo.facade.bo.User;

public interface Configuration {

	int getCurrentVersionCode();
	void setCurrentVersionCode(int versionCode);
	
	User getLoginUser();
	void setLoginUser(User user);
	
	boolean isAllowSyncContact();
	void setAllowSyncContact(boolean allowSyncContact);
	
}
