/*
 * Root type for event callbacks; each nested sub-interface declares one event, and the event
 * manager picks listeners for it by type check.
 */
package hk.taldazo.facade.module;

public interface TaldaZoSimpleListener {

	interface ContactSyncSuccessedListener extends TaldaZoSimpleListener {
		void onContactSyncSuccessed();
	}
	
	interface DialerTabClickListener extends TaldaZoSimpleListener {
		void onDialerTabClick(boolean originUpState);
	}

}
