/*
 * Stand-in for the LoadSir library (com.kingja.loadsir, not served): the state in which the
 * registered view itself shows, with no state page over it.
 */
package com.kingja.loadsir.callback;

public final class SuccessCallback extends Callback {

    @Override
    protected int onCreateView() {
        return 0;
    }
}
