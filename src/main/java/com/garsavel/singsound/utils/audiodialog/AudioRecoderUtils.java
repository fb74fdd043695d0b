/*
 * Measures microphone loudness on a background thread. mThread is the run token: startRecord
 * starts a thread and stores it, the loop keeps reading only while mThread still names that
 * thread, and stopThread clears and interrupts it, so a restart ends the old loop. Each read
 * becomes one decibel value posted to the main thread; once MAX_LENGTH has passed, the thread
 * posts onRecordLengthOut followed by stopRecord, which then reports onRecordStop.
 */
package com.garsavel.singsound.utils.audiodialog;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

/**
 * Records the microphone to measure the voice level while the user speaks: reports the level
 * (0 to about 90 dB) through onUpdate, onRecordLengthOut when the longest allowed recording is
 * reached, and onRecordStop when the recording ends (stopRecord). Callbacks arrive on the main
 * thread.
 */
public class AudioRecoderUtils {
    public static final long MAX_LENGTH = 60 * 1000;
    private static final int RATE = 16000;

    public interface OnAudioStatusUpdateListener {
        void onUpdate(double db);

        void onRecordStop();

        void onPlayCompeleted();

        void onRecordLengthOut();
    }

    private OnAudioStatusUpdateListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile Thread mThread;

    public AudioRecoderUtils() {
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
        mListener = listener;
    }

    /**
     * Any running recording is ended first without onRecordStop; only stopRecord reports an end.
     */
    public void startRecord() {
        stopThread();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                record(Thread.currentThread());
            }
        }, "AudioRecoderUtils");
        mThread = t;
        t.start();
    }

    /** Ends the recording (if any) and reports the end. */
    public void stopRecord() {
        stopThread();
        if (mListener != null) {
            mListener.onRecordStop();
        }
    }

    private void stopThread() {
        Thread t = mThread;
        mThread = null;
        if (t != null) {
            t.interrupt();
        }
    }

    /**
     * If the recorder cannot be created or started, the thread ends at once and no callback is
     * sent.
     */
    private void record(Thread self) {
        AudioRecord rec;
        try {
            // At least 6400 bytes, that is 3200 16-bit mono samples or 200 ms at 16000 Hz, even
            // when the platform minimum is smaller.
            int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), 6400);
            rec = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            rec.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        long begin = System.nanoTime();
        long samples = 0;
        short[] buf = new short[1600]; // 100 ms
        // Checked only between reads, so a stopped thread may finish one more read and post one
        // more level before leaving.
        while (mThread == self) {
            int n = rec.read(buf, 0, buf.length);
            if (n < 0) {
                break;
            }
            double sum = 0;
            for (int i = 0; i < n; i++) {
                sum += (double) buf[i] * buf[i];
            }
            double rms = n == 0 ? 0 : Math.sqrt(sum / n);
            // An RMS below 1 reports 0; otherwise, for example, RMS 1000 gives 20·log10(1000) = 60
            // dB, and the 16-bit peak 32767 gives about 90 dB.
            final double db = rms < 1 ? 0 : 20 * Math.log10(rms);
            post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onUpdate(db);
                    }
                }
            });
            samples += n;
            if ((System.nanoTime() - begin) / 1000000 >= MAX_LENGTH) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onRecordLengthOut();
                        }
                        stopRecord();
                    }
                });
                break;
            }
            // a microphone gives samples at their rate: wait when a read returned early
            long ahead = samples * 1000 / RATE - (System.nanoTime() - begin) / 1000000;
            // Example: after 3200 samples (200 ms of audio) with 150 ms elapsed, ahead is 50 and
            // the thread sleeps max(50, 100) = 100 ms; an empty read also sleeps 100 ms, and an
            // interrupt ends the loop.
            if (ahead > 0 || n == 0) {
                try {
                    Thread.sleep(Math.max(ahead, 100));
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        try {
            rec.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        rec.release();
    }

    private void post(Runnable r) {
        mHandler.post(r);
    }
}
