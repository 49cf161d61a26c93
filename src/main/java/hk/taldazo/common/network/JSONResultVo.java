package hk.taldazo.common.network;

/**
 * Json data
 *
 */
public interface JSONResultVo {

}
