package hk.taldazo.common.network;

/**
 * Listener callback that receives a response result as a plain String.
 */
public interface OnHttpResultResponsedEventListener extends
        OnHttpResponsedEventListener {
    public void onHttpResultResponsed(String result);
}
