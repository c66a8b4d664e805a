package com.qualerex.cloudroomvideosdk.model;

public enum CLIENT_STATUS {
}
