/*
 * Login screen contract: supplies configuration and layout, starts login, then opens the main
 * screen.
 */
package hk.taldazo.facade;

import hk.taldazo.facade.config.Configuration;

public interface ILoginActivityBase {
    Configuration getConfiguration();
    int getContentLayoutId();
    void startLogin(String username, String password);
    void onStartMainActivity();
}
