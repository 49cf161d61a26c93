package hk.taldazo.common.network;

/**
 * Empty marker supertype extended by the JSON and string response listeners.
 */
public interface OnHttpResponsedEventListener {

}
