/*
 * Keeps the logged-in user in a process-wide in-memory reference that is backed by the given
 * Configuration. Reads fill the reference from Configuration on first use, while writes update
 * both places. Every method is synchronized on the class.
 */
package hk.taldazo.facade.user;

import hk.taldazo.facade.bo.User;
import hk.taldazo.facade.config.Configuration;

import java.util.concurrent.atomic.AtomicReference;

public class LoginUserManager {
	
	private static final AtomicReference<User> userReference = new AtomicReference<User>();
	
	
	/**
	 * The configuration must be non-null here, and the memory reference is updated before the
	 * persisted copy.
	 */
	public synchronized static void setLoginUser(Configuration configuration, User user) {
		userReference.set(user);
		configuration.setLoginUser(user);
	}
	
	public synchronized static User getLoginedUser(Configuration configuration) {
		User user = userReference.get();
		// The reference is loaded lazily. When memory is empty and a configuration is given, the
		// stored user is read and cached, so later calls skip the configuration. A null
		// configuration just returns whatever is cached, possibly null.
		if (user == null && configuration != null) {
			user = configuration.getLoginUser();
			if (user != null) {
				userReference.set(user);
			}
		}
		return user;
	}
	
	public synchronized static String getLoginedUserNumber(Configuration configuration) {
		// The nested synchronized call re-enters the same class lock, so there is no deadlock.
		User user = getLoginedUser(configuration);
		return user != null ? user.getUserNumber() : null;
	}
	
	public synchronized static boolean isLogined(Configuration configuration) {
		return getLoginedUser(configuration) != null;
	}

	/**
	 * Clears both the cache and the persisted user. Without the second step, the next
	 * getLoginedUser would reload the old user from configuration.
	 */
	public synchronized static void logout(Configuration configuration) {
		userReference.set(null);
		configuration.setLoginUser(null);
	}
}
