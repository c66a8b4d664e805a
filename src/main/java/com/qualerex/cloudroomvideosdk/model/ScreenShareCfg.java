package com.qualerex.cloudroomvideosdk.model;

public class ScreenShareCfg {
}
