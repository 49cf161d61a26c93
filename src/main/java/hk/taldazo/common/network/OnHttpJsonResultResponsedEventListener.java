package hk.taldazo.common.network;

/**
 * Listener callback that receives a ResponseResult once an HTTP request answers.
 */
public interface OnHttpJsonResultResponsedEventListener extends
        OnHttpResponsedEventListener {
    public void onHttpJsonResultResponsed(ResponseResult responseResult);
}
