/*
 * Plain holder for one sentence's evaluation results, with scores as doubles and text fields for
 * the error words and the sentence.
 */
package com.garsavel.singsound.bean.sentence;

/**
 * 单句评测实体类
 */

public class SentenceEntity {
    public String errorWords;
    public int intonation;
    public String oldSent;
    public String resultSent;
    /**
     * The continuity, missing and repeat fields start as "无" until they are assigned.
     */
    public String continuity = "无";
    public String missing = "无";
    public double fluency;
    public double accuracy;
    public double integrity;
    public double overall;
    public String points;
    public int pause;
    public String repeat = "无";
    public double speed;
    public int tonescore;
    public int toneref;
}
