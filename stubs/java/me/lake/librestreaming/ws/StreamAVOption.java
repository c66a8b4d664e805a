// Stand-in for the librestreaming SDK (RTMP live streaming), not served: called members only.
package me.lake.librestreaming.ws;

public class StreamAVOption {
    public String streamUrl;
}
