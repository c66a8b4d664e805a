/*
 * Single-method callback that an implementer uses to be told of completion.
 */
package com.talsaza.femas.aliveplayer;

public interface PlayerCallback {
    void onFinish();
}
