/*
 * Builder producing JSONResultVo values, called by HttpConnector for each successful reply object.
 */
package hk.taldazo.common.network;

public interface JSONResultBuilder extends ResultBuilder<JSONResultVo> {
	
}
