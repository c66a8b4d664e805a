/*
 * Reports the outcome of a quality switch: the final quality, or an error code and message.
 */
package com.talsaza.femas.aliveplayer;

public interface PlayerQualityListener {
    /**
     * 播放器清晰度切换
     */

    void onChangeQualitySuccess(String finalQuality);

    void onChangeQualityFail(int code, String msg);

}
