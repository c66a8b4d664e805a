package com.cmic.gen.sdk.view;

/*
 * Stand-in for the China Mobile number authentication SDK (com.cmic.gen, not served): called members only. It
 * answers as an absent service: no operator network is found and every token request fails.
 */
public interface GenCheckedChangeListener {
    void onCheckedChanged(boolean checked);
}
