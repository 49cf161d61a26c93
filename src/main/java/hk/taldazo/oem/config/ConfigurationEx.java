/*
 * Adds reading and writing of the last shake ad index to Configuration.
 */
package hk.taldazo.oem.config;

import hk.taldazo.facade.config.Configuration;

public interface ConfigurationEx extends Configuration {

    public int getLastShakeAdIndex();

    void setLastShakeAdIndex(int adIndex);
}
