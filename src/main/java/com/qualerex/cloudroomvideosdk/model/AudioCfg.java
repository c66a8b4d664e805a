package com.qualerex.cloudroomvideosdk.model;

/** Audio settings of a meeting: the devices and the echo-cancel and gain switches. */
public class AudioCfg {
    /** Microphone name; empty means the system default. */
    public String micName = "";
    /** Speaker name; empty means the system default. */
    public String speakerName = "";
    /** Echo cancellation on. */
    public boolean _privEC = true;
    /** Automatic gain control on. */
    public boolean _privAgc = true;

    public AudioCfg() {
    }
}
