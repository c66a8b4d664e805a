/*
 * Keeps one recorder for the process. Create sets the rate, and start opens the microphone and the
 * file, then hands copying to a background thread that runs while the volatile flag holds. close
 * and cancelRecord clear the flag, wait for that thread and free the microphone. close then fills
 * in the header from the final file size. Public methods lock the instance, but the copying thread
 * reads only the flag.
 */
package com.galrero.h5browser.engine.impl.audiorecordermanager;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone for a web page: mono 16-bit PCM at the rate Create sets, into a WAV file of
 * the app's cache. start, cancelRecord and close answer 0 on success and -1 otherwise; close keeps the
 * file (getLastRecordPath), cancelRecord drops it.
 */
public class PbAudioRecorder {
    private static final String TAG = "PbAudioRecorder";
    private static PbAudioRecorder instance;

    /**
     * Read at start for the buffer and AudioRecord, and again at close for the header's rate
     * fields.
     */
    private int sampleRate = 44100;
    private AudioRecord audioRecord;
    private Thread recordThread;
    /**
     * volatile so the copying thread sees the false written by stopThread or release and leaves
     * its loop.
     */
    private volatile boolean recording;
    private File recordFile;
    /**
     * Set only by a successful close; removeRecord empties it when that same file is deleted.
     */
    private String lastRecordPath = "";

    public static synchronized PbAudioRecorder getInstance() {
        if (instance == null) {
            instance = new PbAudioRecorder();
        }
        return instance;
    }

    public synchronized void Create(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    @SuppressLint("MissingPermission")
    public synchronized int start() {
        if (recording) {
            return -1;
        }
        // getMinBufferSize gives a negative error code when the device rejects the rate or format,
        // so start fails early.
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            return -1;
        }
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            File dir = new File(PbGlobalData.getInstance().getContext().getCacheDir(), "record");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            recordFile = new File(dir, "record_" + System.currentTimeMillis() + ".wav");
            final FileOutputStream out = new FileOutputStream(recordFile);
            try {
                // Reserves the 44-byte header that writeWavHeader overwrites at close, so the
                // samples begin at offset 44.
                out.write(new byte[44]);
                audioRecord.startRecording();
            } catch (Exception e) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
                // If the microphone cannot start, the empty file is closed and removed before the
                // exception reaches the outer catch, which frees the AudioRecord.
                recordFile.delete();
                throw e;
            }
            // Set before the thread starts so its first check of the loop sees true.
            recording = true;
            final byte[] buffer = new byte[bufferSize];
            recordThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (recording) {
                            int n = audioRecord.read(buffer, 0, buffer.length);
                            if (n > 0) {
                                out.write(buffer, 0, n);
                            }
                        }
                        // The thread closes the stream itself after its last write, so the samples
                        // are on disk before close rewrites the header.
                        out.close();
                    } catch (IOException e) {
                        PbLog.e(TAG, "record: " + e);
                    }
                }
            });
            recordThread.start();
            return 0;
        } catch (Exception e) {
            PbLog.e(TAG, "start: " + e);
            release();
            return -1;
        }
    }

    private void stopThread() {
        recording = false;
        if (recordThread != null) {
            try {
                // Waits at most one second for the copying thread before the microphone is freed.
                recordThread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
        release();
    }

    /**
     * stop can throw when recording never began, so that is only logged; release frees the native
     * recorder and the null lets the next start make a new one.
     */
    private void release() {
        recording = false;
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                PbLog.d(TAG, "stop: " + e);
            }
            audioRecord.release();
            audioRecord = null;
        }
    }

    public synchronized int close() {
        // A second close, or one without a running start, answers -1.
        if (!recording || recordFile == null) {
            return -1;
        }
        stopThread();
        try {
            writeWavHeader(recordFile, sampleRate);
        } catch (IOException e) {
            PbLog.e(TAG, "close: " + e);
            return -1;
        }
        lastRecordPath = recordFile.getAbsolutePath();
        return 0;
    }

    public synchronized int cancelRecord() {
        if (!recording) {
            return -1;
        }
        stopThread();
        if (recordFile != null) {
            recordFile.delete();
            recordFile = null;
        }
        return 0;
    }

    public synchronized String getLastRecordPath() {
        return lastRecordPath;
    }

    public synchronized void removeRecord(String path) {
        if (path == null || path.isEmpty()) {
            return;
        }
        new File(path).delete();
        if (path.equals(lastRecordPath)) {
            lastRecordPath = "";
        }
    }

    private static void writeWavHeader(File file, int sampleRate) throws IOException {
        try (RandomAccessFile wav = new RandomAccessFile(file, "rw")) {
            // Example: one second at 44100 Hz gives 88200 data bytes in an 88244-byte file, and
            // the RIFF size below is 88236.
            long dataLength = wav.length() - 44;
            // Mono 16-bit means two bytes per sample: 44100 gives 88200 bytes a second.
            int byteRate = sampleRate * 2;
            wav.seek(0);
            wav.writeBytes("RIFF");
            // WAV numbers are little-endian, but RandomAccessFile writes big-endian, so each value
            // is byte-reversed first.
            wav.writeInt(Integer.reverseBytes((int) (dataLength + 36)));
            wav.writeBytes("WAVEfmt ");
            wav.writeInt(Integer.reverseBytes(16));
            // These two shorts are the format code 1 (PCM) and the channel count 1.
            wav.writeShort(Short.reverseBytes((short) 1));
            wav.writeShort(Short.reverseBytes((short) 1));
            wav.writeInt(Integer.reverseBytes(sampleRate));
            wav.writeInt(Integer.reverseBytes(byteRate));
            // Block align of 2 bytes per frame, then 16 bits per sample.
            wav.writeShort(Short.reverseBytes((short) 2));
            wav.writeShort(Short.reverseBytes((short) 16));
            wav.writeBytes("data");
            wav.writeInt(Integer.reverseBytes((int) dataLength));
        }
    }
}
