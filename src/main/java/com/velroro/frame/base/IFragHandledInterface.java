/*
 * Lets a started BaseFragment register itself as its host's current fragment.
 */
package com.velroro.frame.base;

public interface IFragHandledInterface {
    void setSelectedFragment(BaseFragment selectedFragment);
}
