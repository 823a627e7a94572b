/*
 * Stand-in for the channel SDK's callback of this name (the SDK is not rebuilt here).
 */
package com.junhai.core.callback;

public interface ExitListener {
    void exitSuccess();

    void exitCancel();
}
