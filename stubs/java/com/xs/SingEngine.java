// Stand-in for the speech-scoring SDK's engine com.xs.SingEngine (the vendor SDK and its cloud are
// not available). It records the microphone with android.media.AudioRecord (16 kHz mono PCM) to
// <wavPath>/<tokenId>.wav and scores that recording itself against the refText it was started
// with: frames louder than the noise floor count as voiced, each word of refText gets a share of
// the spoken stretch by its expected length, and the scores come from how much of each share is
// voiced and how the spoken length compares with the expected one. Voice detection ends a session
// as the SDK does: no speech within the front time cancels it, trailing silence of the back time
// ends and scores it. playback() plays the last recording.
package com.xs;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.constraint.AudioTypeEnum;
import com.constraint.CoreProvideTypeEnum;
import com.constraint.OffLineSourceEnum;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * setServerType, setAudioType, setOffLineSource, setNativeZip, setEnableContonative, setNewCfg and
 * the log setters have empty bodies, and setOpenVad ignores its resource argument. So in this stub
 * none of these settings change how a session records or scores, unlike the SDK, whose engine they
 * configure.
 */
public class SingEngine extends BaseSingEngine {
    public static final int ERROR_RECORD = 1001;
    static final int RATE = 16000;
    static final int FRAME = 320; // 20 ms
    private static final int VOICE_RMS = 500;
    private static final int MAX_SECONDS = 60;
    private static int sCount;

    private OnRealTimeResultListener listener;
    private String wavPath;
    private boolean openVad;
    private long frontVadTime = 2000;
    private long backVadTime = 3000;
    private JSONObject startCfg;
    private volatile Session session;
    private String lastWav;
    private final MediaPlayer player = new MediaPlayer();

    private SingEngine(Context context) {
        wavPath = com.xs.utils.AiUtil.getFilesDir(context).getPath() + "/record/";
    }

    public static SingEngine newInstance(Context context) {
        return new SingEngine(context);
    }

    public void setListener(OnRealTimeResultListener listener) {
        this.listener = listener;
    }

    public void setServerType(CoreProvideTypeEnum type) {
    }

    public void setAudioType(AudioTypeEnum type) {
    }

    public void setWavPath(String dir) {
        wavPath = dir.endsWith("/") ? dir : dir + "/";
    }

    public void setOffLineSource(OffLineSourceEnum source) {
    }

    public void setOpenVad(boolean open, String vadResource) {
        openVad = open;
    }

    public void setFrontVadTime(long ms) {
        frontVadTime = ms;
    }

    public void setBackVadTime(long ms) {
        backVadTime = ms;
    }

    public void setNativeZip(String zip) {
    }

    public void setEnableContonative(int enable) {
    }

    public void setOpenWriteLog(boolean open) {
    }

    public void setLogEnable(int enable) {
    }

    public void setOutputLog(boolean output) {
    }

    public JSONObject buildInitJson(String appKey, String secretKey) throws JSONException {
        return new JSONObject().put("appKey", appKey).put("secretKey", secretKey);
    }

    public void setNewCfg(JSONObject cfg) {
    }

    /** Nothing to load: the engine is ready at once. */
    public void createEngine() {
        if (listener != null) {
            listener.onReady();
        }
    }

    public JSONObject buildStartJson(String userId, JSONObject request) throws JSONException {
        return new JSONObject().put("userId", userId).put("request", request);
    }

    public void setStartCfg(JSONObject cfg) {
        startCfg = cfg;
    }

    public void start() {
        cancel();
        JSONObject request = startCfg == null ? null : startCfg.optJSONObject("request");
        String refText = request == null ? "" : request.optString("refText");
        String coreType = request == null ? "" : request.optString("coreType");
        String tokenId;
        synchronized (SingEngine.class) {
            tokenId = Long.toHexString(System.currentTimeMillis()) + "_" + (++sCount);
        }
        Session s = new Session(tokenId, refText, coreType);
        session = s;
        new Thread(s, "SingEngine-record").start();
    }

    /** Ends the recording; the session then scores it and calls onResult. */
    public void stop() {
        Session s = session;
        if (s != null) {
            s.stopped = true;
        }
    }

    /** Ends the recording without a result. */
    public void cancel() {
        Session s = session;
        if (s != null) {
            s.cancelled = true;
            s.stopped = true;
        }
    }

    public void playback() {
        if (lastWav != null) {
            playWithInterrupt(lastWav);
        }
    }

    public void stopPlayBack() {
        try {
            if (player.isPlaying()) {
                player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playWithInterrupt(String path) {
        try {
            player.reset();
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class Session implements Runnable {
        final String tokenId;
        final String refText;
        final String coreType;
        volatile boolean stopped;
        volatile boolean cancelled;

        Session(String tokenId, String refText, String coreType) {
            this.tokenId = tokenId;
            this.refText = refText;
            this.coreType = coreType;
        }

        @Override
        public void run() {
            OnRealTimeResultListener l = listener;
            AudioRecord rec;
            try {
                int min = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                rec = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(min, FRAME * 20));
                if (rec.getState() != AudioRecord.STATE_INITIALIZED) {
                    throw new IllegalStateException("AudioRecord not initialized");
                }
                rec.startRecording();
            } catch (Exception e) {
                if (session == this) {
                    session = null;
                }
                if (l != null) {
                    l.onEnd(ERROR_RECORD, "record failed: " + e.getMessage());
                }
                return;
            }
            if (l != null) {
                l.onBegin();
            }
            short[] pcm = new short[RATE * 4];
            int n = 0;
            short[] buf = new short[FRAME];
            int filled = 0;
            int voicedRun = 0;
            int lastVoiced = -1;
            boolean spoke = false;
            double floor = Double.MAX_VALUE;
            boolean backTimeout = false;
            while (!stopped && n < RATE * MAX_SECONDS) {
                int r = rec.read(buf, filled, FRAME - filled);
                if (r < 0) {
                    break;
                }
                filled += r;
                if (filled < FRAME) {
                    continue;
                }
                filled = 0;
                if (n + FRAME > pcm.length) {
                    pcm = Arrays.copyOf(pcm, pcm.length * 2);
                }
                System.arraycopy(buf, 0, pcm, n, FRAME);
                n += FRAME;
                double rms = rms(buf, 0, FRAME);
                floor = Math.min(floor, rms);
                boolean voiced = rms > Math.max(VOICE_RMS, 3 * floor);
                voicedRun = voiced ? voicedRun + 1 : 0;
                if (voiced) {
                    lastVoiced = n;
                }
                if (voicedRun >= 3) {
                    spoke = true;
                }
                if (l != null) {
                    l.onUpdateVolume((int) Math.min(100, level(rms)));
                    byte[] bytes = toBytes(buf, FRAME);
                    l.onRecordingBuffer(bytes, bytes.length);
                    if (spoke && (n / FRAME) % 25 == 0) {
                        l.onRealTimeEval(realtime(n));
                    }
                }
                if (openVad && !spoke && n >= frontVadTime * RATE / 1000) {
                    cancelled = true;
                    stopped = true;
                    if (l != null) {
                        l.onFrontVadTimeOut();
                    }
                } else if (openVad && spoke && n - lastVoiced >= backVadTime * RATE / 1000) {
                    stopped = true;
                    backTimeout = true;
                }
            }
            try {
                rec.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            rec.release();
            if (session == this) {
                session = null;
            }
            if (cancelled) {
                return;
            }
            if (backTimeout && l != null) {
                l.onBackVadTimeOut();
            }
            try {
                File dir = new File(wavPath);
                dir.mkdirs();
                File wav = new File(dir, tokenId + ".wav");
                writeWav(wav, pcm, n);
                lastWav = wav.getPath();
                JSONObject result = Scorer.score(pcm, n, refText, coreType);
                JSONObject json = new JSONObject();
                json.put("tokenId", tokenId);
                json.put("refText", refText);
                json.put("coreType", coreType);
                json.put("audioUrl", wav.getPath());
                json.put("result", result);
                if (l != null) {
                    l.onResult(json);
                }
            } catch (IOException | JSONException e) {
                if (l != null) {
                    l.onEnd(ERROR_RECORD, "scoring failed: " + e.getMessage());
                }
            }
        }

        /** Words of refText reached so far by the spoken time count as read (dp_type 0). */
        private JSONObject realtime(int samples) {
            JSONObject json = new JSONObject();
            try {
                String[] words = Scorer.words(refText);
                double spoken = samples / (double) RATE;
                double t = 0;
                JSONArray arr = new JSONArray();
                for (String w : words) {
                    t += Scorer.expected(w);
                    arr.put(new JSONObject().put("char", w).put("dp_type", t <= spoken ? 0 : 1));
                }
                json.put("tokenId", tokenId);
                json.put("result", new JSONObject().put("realtime_details", arr));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }

    static double rms(short[] s, int from, int len) {
        double sum = 0;
        for (int i = from; i < from + len; i++) {
            sum += (double) s[i] * s[i];
        }
        return Math.sqrt(sum / len);
    }

    /** 0 for silence, about 90 for a full-scale signal. */
    static double level(double rms) {
        return rms < 1 ? 0 : 20 * Math.log10(rms);
    }

    private static byte[] toBytes(short[] s, int n) {
        byte[] b = new byte[n * 2];
        for (int i = 0; i < n; i++) {
            b[2 * i] = (byte) s[i];
            b[2 * i + 1] = (byte) (s[i] >> 8);
        }
        return b;
    }

    private static void writeWav(File file, short[] pcm, int n) throws IOException {
        int dataLen = n * 2;
        byte[] h = new byte[44];
        putStr(h, 0, "RIFF");
        putInt(h, 4, 36 + dataLen);
        putStr(h, 8, "WAVEfmt ");
        putInt(h, 16, 16);
        h[20] = 1; // PCM
        h[22] = 1; // mono
        putInt(h, 24, RATE);
        putInt(h, 28, RATE * 2);
        h[32] = 2;
        h[34] = 16;
        putStr(h, 36, "data");
        putInt(h, 40, dataLen);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(h);
            out.write(toBytes(pcm, n));
        }
    }

    private static void putStr(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }
}
