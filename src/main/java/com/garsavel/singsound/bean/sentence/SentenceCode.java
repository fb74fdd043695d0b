/*
 * Public-field record for one scored token of a sentence result, Parcelable so it can travel in
 * intents or bundles. It holds timing values and several reference-and-score pairs. All 17 fields
 * are written and read in one fixed order, and fluency is the only double among them.
 * SentencePagerAdapter reads charStr and score from lists built by WordConfig.getEnSentenceList.
 */
package com.garsavel.singsound.bean.sentence;

import android.os.Parcel;
import android.os.Parcelable;

public class SentenceCode implements Parcelable {
    public String charStr;
    /**
     * SentencePagerAdapter treats -1 and exactly 120 as special values, coloring them gray and
     * yellow rather than by range.
     */
    public int score;
    public int fakePron;
    public int start;
    public int end;
    public int dur;
    public double fluency;
    public int stressref;
    public int stressscore;
    public int toneref;
    public int tonescore;
    public int senseref;
    public int sensescore;
    public int liaisonref;
    public int liaisonscore;
    public int dpType;
    public int isPause;

    public static final Parcelable.Creator<SentenceCode> CREATOR = new Parcelable.Creator<SentenceCode>() {
        @Override
        public SentenceCode createFromParcel(Parcel source) {
            return new SentenceCode(source);
        }

        @Override
        public SentenceCode[] newArray(int size) {
            return new SentenceCode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding or reordering a field means changing this method and the Parcel constructor
        // together; a mismatch shifts every later value.
        dest.writeString(this.charStr);
        dest.writeInt(this.score);
        dest.writeInt(this.fakePron);
        dest.writeInt(this.start);
        dest.writeInt(this.end);
        dest.writeInt(this.dur);
        dest.writeDouble(this.fluency);
        dest.writeInt(this.stressref);
        dest.writeInt(this.stressscore);
        dest.writeInt(this.toneref);
        dest.writeInt(this.tonescore);
        dest.writeInt(this.senseref);
        dest.writeInt(this.sensescore);
        dest.writeInt(this.liaisonref);
        dest.writeInt(this.liaisonscore);
        dest.writeInt(this.dpType);
        dest.writeInt(this.isPause);
    }

    public SentenceCode() {
    }

    /**
     * Reads back in the order writeToParcel writes.
     */
    protected SentenceCode(Parcel in) {
        this.charStr = in.readString();
        this.score = in.readInt();
        this.fakePron = in.readInt();
        this.start = in.readInt();
        this.end = in.readInt();
        this.dur = in.readInt();
        this.fluency = in.readDouble();
        this.stressref = in.readInt();
        this.stressscore = in.readInt();
        this.toneref = in.readInt();
        this.tonescore = in.readInt();
        this.senseref = in.readInt();
        this.sensescore = in.readInt();
        this.liaisonref = in.readInt();
        this.liaisonscore = in.readInt();
        this.dpType = in.readInt();
        this.isPause = in.readInt();
    }

    @Override
    public String toString() {
        return "SentenceCode{" +
                "charStr='" + charStr + '\'' +
                ", score=" + score +
                ", fakePron=" + fakePron +
                ", start=" + start +
                ", end=" + end +
                ", dur=" + dur +
                ", fluency=" + fluency +
                ", stressref=" + stressref +
                ", stressscore=" + stressscore +
                ", toneref=" + toneref +
                ", tonescore=" + tonescore +
                ", senseref=" + senseref +
                ", sensescore=" + sensescore +
                ", liaisonref=" + liaisonref +
                ", liaisonscore=" + liaisonscore +
                ", dpType=" + dpType +
                ", isPause=" + isPause +
                '}';
    }
}
