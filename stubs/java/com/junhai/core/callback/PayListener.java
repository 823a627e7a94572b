/*
 * Stand-in for the channel SDK's callback of this name (the SDK is not rebuilt here).
 */
package com.junhai.core.callback;

public interface PayListener {
    void paySuccess(String message);

    void payFail();
}
