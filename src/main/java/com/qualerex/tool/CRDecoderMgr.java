/*
 * Keeps one process-wide registry of H.264 decoders keyed by caller-chosen strings, so each key
 * maps to at most one decoder. All map access goes through synchronized methods on the singleton,
 * and removing a key destroys its decoder before the entry is dropped.
 */
package com.qualerex.tool;

import android.os.Build;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CRDecoderMgr {
    private static CRDecoderMgr mInstance;

    private boolean bSupportDecToSurface = false;
    private HashMap<String, CRH264Decoder> mH264Decoders = new HashMap<>();

    private static final String TAG = "CRDecoderMgr";

    /**
     * Switching the codec's output surface relies on MediaCodec.setOutputSurface, an API 23 call,
     * hence the SDK check; the flag never changes after construction.
     */
    private CRDecoderMgr() {
        if(Build.VERSION.SDK_INT >= 23) {
            bSupportDecToSurface = true;
        }
    }

    public static synchronized CRDecoderMgr getInstance() {
        if(mInstance == null) {
            mInstance = new CRDecoderMgr();
        }
        return mInstance;
    }

    public void init() {

    }

    /**
     * A known key returns its existing decoder and the new size is ignored. A null from a failed
     * creation is still stored, so later calls with that key return null without retrying until
     * the key is removed.
     */
    public synchronized CRH264Decoder createH264Decoder(String key, int width, int height) {
        if(!mH264Decoders.containsKey(key)) {
            CRLog.i("createH264Decoder key:"+key+" size:"+width+"x"+height);
            CRH264Decoder decoder = CRH264Decoder.createH264Decoder(width, height);
            mH264Decoders.put(key, decoder);
        }

        return mH264Decoders.get(key);
    }

    public synchronized CRH264Decoder getDecoder(String key) {
        return mH264Decoders.get(key);
    }

    public synchronized boolean hasDecRenderder(String key) {
        return mH264Decoders.containsKey(key);
    }

    public synchronized void removeAllDecRenderder() {
        // iterate over a copy, removeDecRenderder modifies the map
        Set<String> keys = new HashSet<>(mH264Decoders.keySet());
        Iterator key = keys.iterator();
        while (key.hasNext()) {
            removeDecRenderder((String) key.next());
        }
    }

    /**
     * An unknown key is a no-op; destroy only posts the codec release to the decoder's handler, so
     * it may finish after this returns.
     */
    public synchronized void removeDecRenderder(String key) {
        CRH264Decoder decoder = mH264Decoders.get(key);
        if(decoder != null) {
            decoder.destroy();
        }

        mH264Decoders.remove(key);
    }

    public synchronized boolean supportDecToSurface() {
        return bSupportDecToSurface;
    }
}
