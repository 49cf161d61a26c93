/*
 * Declares one callback that takes a flag for showing or hiding the dialer pad.
 */
package hk.taldazo.facade.tab;

public interface ICallLogFragment {
    void onShowDialerPad(boolean show);

}
