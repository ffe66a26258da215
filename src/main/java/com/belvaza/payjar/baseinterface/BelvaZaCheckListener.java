/*
 * Declares one callback, checkListener, with no parameters or result.
 */
package com.belvaza.payjar.baseinterface;

public interface BelvaZaCheckListener {

    public void checkListener();
}
