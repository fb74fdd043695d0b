/*
 * Parcelable holder for a piece of text with an int reference value and an int score, filled
 * through setters after the no-argument constructor.
 */
package com.garsavel.singsound.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StressCode implements Parcelable {
    private String charText;
    private int ref;
    private int score;

    public static final Parcelable.Creator<StressCode> CREATOR = new Parcelable.Creator<StressCode>() {
        @Override
        public StressCode createFromParcel(Parcel source) {
            return new StressCode(source);
        }

        @Override
        public StressCode[] newArray(int size) {
            return new StressCode[size];
        }
    };

    public String getCharText() {
        return charText;
    }

    public void setCharText(String charText) {
        this.charText = charText;
    }

    public int getRef() {
        return ref;
    }

    public void setRef(int ref) {
        this.ref = ref;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Used with the setters; the Parcel constructor is used only by CREATOR.
     */
    public StressCode() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three values are written in the order text, ref, score. The Parcel constructor reads
        // them back in the same order, so any new field must be added at the same spot in both.
        dest.writeString(this.charText);
        dest.writeInt(this.ref);
        dest.writeInt(this.score);
    }

    protected StressCode(Parcel in) {
        this.charText = in.readString();
        this.ref = in.readInt();
        this.score = in.readInt();
    }

    @Override
    public String toString() {
        return "StressCode{" +
                "charText='" + charText + '\'' +
                ", ref=" + ref +
                ", score=" + score +
                '}';
    }
}
