/*
 * Sends two kinds of app events to listeners kept in a lazily created singleton. Listeners
 * register through the shared instance. Each notify method walks the list and calls only the
 * listeners that implement the matching sub-interface, so one object may implement both.
 */
package hk.taldazo.facade.module;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 简单事件监听器, 无返回事件.
 * 
 */
public class TaldaZoEventManager {

	private static TaldaZoEventManager instance = null;
	/**
	 * Copy-on-write iteration works on a snapshot, so a listener may register or unregister during
	 * a notify loop; adding one listener twice makes it fire twice.
	 */
	private final List<TaldaZoSimpleListener> listeners = new CopyOnWriteArrayList<TaldaZoSimpleListener>();
	
	private TaldaZoEventManager() {
	}
	
	public static synchronized TaldaZoEventManager getInstance() {
		if (instance == null) {
			instance = new TaldaZoEventManager();
		}
		return instance;
	}
	
	public void unregisterEventListener(TaldaZoSimpleListener listener) {
		listeners.remove(listener);
	}
	
	public void registerEventListener(TaldaZoSimpleListener listener) {
		listeners.add(listener);
	}

	public void notifyContactSyncSuccessed() {
		for (TaldaZoSimpleListener listener : listeners) {
			if (listener instanceof TaldaZoSimpleListener.ContactSyncSuccessedListener) {
				((TaldaZoSimpleListener.ContactSyncSuccessedListener) listener).onContactSyncSuccessed();
			}
		}
	}
	
	public void notifyDialerTabClick(boolean originUpState) {
		for (TaldaZoSimpleListener listener : listeners) {
			if (listener instanceof TaldaZoSimpleListener.DialerTabClickListener) {
				((TaldaZoSimpleListener.DialerTabClickListener) listener).onDialerTabClick(originUpState);
			}
		}
	}

}
