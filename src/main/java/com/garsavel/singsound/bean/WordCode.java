/*
 * Mutable holder for a piece of text with a score, a reference score and a public end flag.
 */
package com.garsavel.singsound.bean;

public class WordCode {
    public boolean end;

    private String charText;
    private double score;
    /**
     * Stays -999 unless setRefScore is called.
     */
    private double refScore=-999;




    public String getCharText() {
        return charText;
    }

    public void setCharText(String charText) {
        this.charText = charText;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }


    public double getRefScore() {
        return refScore;
    }

    public void setRefScore(double refScore) {
        this.refScore = refScore;
    }
}
