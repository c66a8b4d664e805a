package com.qualerex.cloudroomvideosdk;

public class MgrCallback {
}
