package com.galrero.qualerex.data;

public class PbVideoSDKHelper {
}
