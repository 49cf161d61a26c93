/*
 * Callback reporting a call log entry's new and old phone number.
 */
package hk.taldazo.facade.adapter;

public interface ICallLogPhoneNumberChangedEventListener {
    void onCallLogPhoneNumberChanged(String newPhone, String oldPhone);
}
