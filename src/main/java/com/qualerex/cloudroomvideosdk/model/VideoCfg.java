/*
 * Bundles video settings: frame rate, bandwidth cap, quality range and frame size, with -1 in
 * every numeric field after construction.
 */
package com.qualerex.cloudroomvideosdk.model;

import android.annotation.SuppressLint;

@SuppressLint("DefaultLocale")
public class VideoCfg {
    public int fps = 12 ; //帧率
    public int maxbps = -1 ; //最大带宽
    public int minQuality = -1 ; //最差画质
    public int maxQuality = -1 ; //最好画质
    public Size size = new Size( 640 , 360 ) ; //视频尺寸

    public String toString() {
        return String.format( "fps:%d maxbps:%d quality:%d-%d size:%s" , this.fps , this.maxbps , this.minQuality , this.maxQuality , this.size.toString() );
    }

    public VideoCfg() {
        // Overrides the fps initializer of 12, so a new config reports fps -1.
        this.fps = -1;
        this.maxbps = -1;
        this.minQuality = -1;
        this.maxQuality = -1;
        this.size = new Size( 640 , 360 );
    }
}
