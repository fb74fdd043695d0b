package com.garsavel.singsound.bean.sentence;

/** One character of a Chinese word result: the character, its tone (0-4) and tone score. */
public class CNWordsEntity {
    public String chn_char;
    public String tone;
    public String tonescore;
    public String charStr;
}
