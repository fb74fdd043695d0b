// Part of the stand-in for the speech-scoring SDK (see SingEngine): builds the "result" object of
// an evaluation (overall, details[] with phone[], integrity, accuracy, fluency) from the recorded
// samples and the reference text. Frames louder than the noise floor count as voiced; each word of
// the text gets a share of the spoken stretch in proportion to its expected length; a word scores by
// how much of its share is voiced and by how close the spoken length is to the expected one.
package com.xs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class Scorer {
    private static final double FRAME_SEC = SingEngine.FRAME / (double) SingEngine.RATE;
    private static final int PAUSE_FRAMES = 15; // 300 ms
    private static final String[][] DIGRAPHS = {{"sh", "sh"}, {"ch", "ch"}, {"th", "th"}, {"ng", "ng"},
            {"ph", "f"}, {"ck", "k"}, {"wh", "w"}, {"qu", "k w"}, {"ee", "iy"}, {"ea", "iy"}, {"oo", "uw"},
            {"ou", "aw"}, {"ow", "ow"}, {"ai", "ey"}, {"ay", "ey"}, {"oi", "oy"}, {"oy", "oy"}, {"ar", "aa r"},
            {"or", "ao r"}, {"er", "er"}, {"ir", "er"}, {"ur", "er"}};

    static String[] words(String refText) {
        String t = refText == null ? "" : refText.trim();
        return t.isEmpty() ? new String[0] : t.split("\\s+");
    }

    /** Seconds a word takes at an ordinary pace. */
    static double expected(String word) {
        return 0.12 + 0.07 * letters(word).length();
    }

    private static String letters(String word) {
        return word.toLowerCase().replaceAll("[^a-z]", "");
    }

    /** Phone codes (keys of the app's phonetic table) read from the spelling. */
    static List<String> phones(String word) {
        String w = letters(word);
        if (w.length() > 2 && w.endsWith("e")) {
            w = w.substring(0, w.length() - 1);
        }
        List<String> out = new ArrayList<>();
        int i = 0;
        next:
        while (i < w.length()) {
            for (String[] d : DIGRAPHS) {
                if (w.startsWith(d[0], i)) {
                    out.addAll(Arrays.asList(d[1].split(" ")));
                    i += 2;
                    continue next;
                }
            }
            char c = w.charAt(i++);
            if (i > 1 && c == w.charAt(i - 2) && "aeiou".indexOf(c) < 0) {
                continue; // doubled consonant
            }
            switch (c) {
                case 'a': out.add("ae"); break;
                case 'e': out.add("eh"); break;
                case 'i': out.add("ih"); break;
                case 'o': out.add("oo"); break;
                case 'u': out.add("ah"); break;
                case 'y': out.add(i == 1 ? "y" : "iy"); break;
                case 'c': out.add("k"); break;
                case 'h': out.add("hh"); break;
                case 'j': out.add("jh"); break;
                case 'q': out.add("k"); break;
                case 'x': out.add("k"); out.add("s"); break;
                default: out.add(String.valueOf(c));
            }
        }
        return out;
    }

    /**
     * The scores rest only on loudness and timing, never on what was said: any sound above the
     * noise floor that lasts about as long as the reference text is expected to take scores high,
     * whatever the words are, unlike the real scoring engine, which rates the pronunciation
     * itself. Phone scores likewise come from splitting each word's stretch evenly among the
     * phones read from its spelling.
     */
    static JSONObject score(short[] pcm, int n, String refText, String coreType) throws JSONException {
        int frames = n / SingEngine.FRAME;
        double[] rms = new double[frames];
        int[] zcr = new int[frames];
        for (int f = 0; f < frames; f++) {
            int from = f * SingEngine.FRAME;
            rms[f] = SingEngine.rms(pcm, from, SingEngine.FRAME);
            for (int i = from + 1; i < from + SingEngine.FRAME; i++) {
                if ((pcm[i - 1] < 0) != (pcm[i] < 0)) {
                    zcr[f]++;
                }
            }
        }
        double[] sorted = rms.clone();
        Arrays.sort(sorted);
        double floor = frames == 0 ? 0 : sorted[frames / 10];
        boolean[] voiced = new boolean[frames];
        int firstVoiced = -1, lastVoiced = -1;
        for (int f = 0; f < frames; f++) {
            voiced[f] = rms[f] > Math.max(500, 3 * floor);
            if (voiced[f]) {
                if (firstVoiced < 0) {
                    firstVoiced = f;
                }
                lastVoiced = f;
            }
        }
        String[] words = words(refText);
        double expectedTotal = 0;
        for (String w : words) {
            expectedTotal += expected(w);
        }
        double spoken = firstVoiced < 0 ? 0 : (lastVoiced - firstVoiced + 1) * FRAME_SEC;
        double ratio = expectedTotal == 0 || spoken == 0 ? 0 : spoken / expectedTotal;
        double timing = Math.sqrt(ratio <= 1 ? ratio : 1 / ratio);

        // internal pauses: runs of unvoiced frames inside the spoken stretch
        List<int[]> pauses = new ArrayList<>();
        for (int f = firstVoiced + 1; firstVoiced >= 0 && f <= lastVoiced; f++) {
            if (!voiced[f]) {
                int s = f;
                while (f <= lastVoiced && !voiced[f]) {
                    f++;
                }
                if (f - s >= PAUSE_FRAMES) {
                    pauses.add(new int[]{s, f});
                }
            }
        }

        JSONArray details = new JSONArray();
        int sum = 0, read = 0;
        int start = firstVoiced;
        double at = 0;
        for (int i = 0; i < words.length; i++) {
            at += expected(words[i]);
            int end = firstVoiced < 0 ? firstVoiced : firstVoiced + (int) Math.round((lastVoiced - firstVoiced + 1) * at / expectedTotal);
            int sc = firstVoiced < 0 ? 0 : spanScore(voiced, start, end, timing);
            boolean missed = firstVoiced < 0 || coverage(voiced, start, end) < 0.2;
            JSONObject d = new JSONObject();
            d.put("char", words[i]);
            d.put("score", sc);
            d.put("dp_type", missed ? 1 : 0);
            int isPause = 0;
            for (int[] p : pauses) {
                if (i < words.length - 1 && p[0] >= start && p[0] < end) {
                    isPause = 1;
                }
            }
            d.put("is_pause", isPause);
            d.put("liaisonscore", i < words.length - 1 && end > 0 && end < frames && voiced[end - 1] && voiced[end] ? 1 : 0);
            if (i == words.length - 1) {
                d.put("toneref", refText.trim().endsWith("?") ? 1 : 0);
                d.put("tonescore", rising(voiced, zcr, start, end) ? 1 : 0);
            }
            List<String> ph = phones(words[i]);
            JSONArray phone = new JSONArray();
            for (int k = 0; k < ph.size(); k++) {
                int ps = start + (end - start) * k / ph.size();
                int pe = start + (end - start) * (k + 1) / ph.size();
                phone.put(new JSONObject().put("char", ph.get(k)).put("score", firstVoiced < 0 ? 0 : spanScore(voiced, ps, pe, timing)));
            }
            d.put("phone", phone);
            details.put(d);
            sum += sc;
            read += missed ? 0 : 1;
            start = end;
        }
        int accuracy = words.length == 0 ? 0 : Math.round(sum / (float) words.length);
        int integrity = words.length == 0 ? 0 : Math.round(100f * read / words.length);
        int fluency = (int) Math.round(100 * timing * Math.max(0, 1 - 0.15 * pauses.size()));
        double wpm = spoken == 0 ? 0 : words.length / spoken * 60;
        int overall = "en.sent.score".equals(coreType)
                ? (int) Math.round(0.5 * accuracy + 0.25 * integrity + 0.25 * fluency) : accuracy;
        JSONObject result = new JSONObject();
        result.put("overall", overall);
        result.put("accuracy", accuracy);
        result.put("integrity", integrity);
        result.put("fluency", new JSONObject().put("overall", fluency).put("pause", pauses.size())
                .put("speed", wpm < 80 ? 0 : wpm <= 160 ? 1 : 2));
        result.put("details", details);
        return result;
    }

    private static double coverage(boolean[] voiced, int from, int to) {
        if (to <= from) {
            return 0;
        }
        int v = 0;
        for (int f = from; f < to; f++) {
            v += voiced[f] ? 1 : 0;
        }
        return v / (double) (to - from);
    }

    private static int spanScore(boolean[] voiced, int from, int to, double timing) {
        return (int) Math.round(100 * Math.min(1, coverage(voiced, from, to) / 0.8) * timing);
    }

    /** Rising pitch, judged by the zero-crossing rate of the voiced frames in each half. */
    private static boolean rising(boolean[] voiced, int[] zcr, int from, int to) {
        int mid = (from + to) / 2;
        double a = 0, b = 0;
        int na = 0, nb = 0;
        for (int f = Math.max(0, from); f < to; f++) {
            if (!voiced[f]) {
                continue;
            }
            if (f < mid) {
                a += zcr[f];
                na++;
            } else {
                b += zcr[f];
                nb++;
            }
        }
        return na > 0 && nb > 0 && b / nb > 1.05 * a / na;
    }
}
