/*
 * Bridge with a no-argument constructor whose conference manager getter returns null.
 */
package hk.taldazo.bridge;

import hk.taldazo.conference.ConferenceManager;

public class ConferenceBridge {

    public ConferenceBridge() {
    }

    public ConferenceManager getConferenceManager() {
        return null;
    }
}
