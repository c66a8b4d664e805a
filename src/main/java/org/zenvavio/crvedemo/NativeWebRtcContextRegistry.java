package org.zenvavio.crvedemo;

public class NativeWebRtcContextRegistry {
}
