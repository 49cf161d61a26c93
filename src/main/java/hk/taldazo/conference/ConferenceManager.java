package hk.taldazo.conference;

/**
 * The conference-call service that ConferenceBridge hands out. The tree has no conference
 * service, so the bridge has none to give (it returns null).
 */
public class ConferenceManager {
}
