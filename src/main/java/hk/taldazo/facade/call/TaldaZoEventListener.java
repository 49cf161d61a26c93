/*
 * Empty interface that declares no methods for implementers.
 */
package hk.taldazo.facade.call;

public interface TaldaZoEventListener {
}
