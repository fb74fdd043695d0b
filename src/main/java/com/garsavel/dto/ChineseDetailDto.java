/*
 * A read-only holder for one reading of a character. Nothing in the class sets its fields, so any
 * field the reply leaves out stays null, or 0 for id and strokes. A character with several
 * readings comes back as several instances, one per reading.
 */
package com.garsavel.dto;

import java.util.List;

/**
 * One reading of a character as returned by SearchApi.chineseDetail (one element per reading).
 */
public class ChineseDetailDto {
    private int id;
    private String character;
    private String radical;
    private String traditional;
    private String structure;
    private String pronunciation;
    private String pronunciationUrl;
    /**
     * Returned by the getter as the same list, not a copy, and null when the reply has no such
     * entry.
     */
    private List<String> miaohongUrls;
    private int strokes;
    private String explain;
    private String sentence;
    /**
     * words, synonym and antonym are each held as a single string, not as a list.
     */
    private String words;
    private String synonym;
    private String antonym;
    private String riddle;
    private String english;

    public int getId() {
        return id;
    }

    public String getCharacter() {
        return character;
    }

    public String getRadical() {
        return radical;
    }

    public String getTraditional() {
        return traditional;
    }

    public String getStructure() {
        return structure;
    }

    public String getPronunciation() {
        return pronunciation;
    }

    public String getPronunciationUrl() {
        return pronunciationUrl;
    }

    public List<String> getMiaohongUrls() {
        return miaohongUrls;
    }

    public int getStrokes() {
        return strokes;
    }

    public String getExplain() {
        return explain;
    }

    public String getSentence() {
        return sentence;
    }

    public String getWords() {
        return words;
    }

    public String getSynonym() {
        return synonym;
    }

    public String getAntonym() {
        return antonym;
    }

    public String getRiddle() {
        return riddle;
    }

    public String getEnglish() {
        return english;
    }

    @Override
    public String toString() {
        // Prints only character, pronunciation and strokes, and a null string shows as 'null'. For
        // example, character 好 with pronunciation hǎo and 6 strokes gives
        // ChineseDetailDto{character='好', pronunciation='hǎo', strokes=6}.
        return "ChineseDetailDto{character='" + character + "', pronunciation='" + pronunciation + "', strokes=" + strokes + "}";
    }
}
