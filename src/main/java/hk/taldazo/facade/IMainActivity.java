/*
 * Lets tab fragments register the call-log fragment and ask the main screen to switch to or reveal
 * tabs.
 */
package hk.taldazo.facade;

import hk.taldazo.facade.tab.ICallLogFragment;

public interface IMainActivity {
    void registerCallLogFragment(ICallLogFragment callLogFragment);
    void onShowDialerTab(boolean isShow, boolean isDialerUp);
    void onshowHomeTab(boolean isShow, boolean isDialerUp);
    void onShowContactTab(boolean isShow, boolean isDialerUp);
}
