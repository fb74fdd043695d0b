/*
 * Holds one vocabulary row as VocabActivity.load builds it: the word, its meaning or pinyin, its
 * 1-based list position, and whether edit mode was on. It never changes after construction, and
 * equals is not overridden, so equality is identity.
 */
package com.garsavel.zncd.nearme.gamecenter;

/**
 * One row of the vocabulary book.
 */
public class WordEntity {
    private String word;
    private String wordMean;
    private int xhId;
    private boolean show;

    public WordEntity(String word, String wordMean, int xhId, boolean show) {
        this.word = word;
        this.wordMean = wordMean;
        this.xhId = xhId;
        this.show = show;
    }

    public String getWord() {
        return word;
    }

    public String getWordMean() {
        return wordMean;
    }

    public int getXhId() {
        return xhId;
    }

    public boolean isShow() {
        return show;
    }
}
