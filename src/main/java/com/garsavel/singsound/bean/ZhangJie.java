/*
 * Parcelable holder for one location: a unit name, page and phyPage numbers, and two flags read
 * through hasJuzi and hasWord. It is filled through setters and passed between components as a
 * Parcel.
 */
package com.garsavel.singsound.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ZhangJie implements Parcelable {
    private String unit;
    private int page;
    private int phyPage;
    private boolean juzi;
    private boolean word;

    public static final Parcelable.Creator<ZhangJie> CREATOR = new Parcelable.Creator<ZhangJie>() {
        @Override
        public ZhangJie createFromParcel(Parcel source) {
            return new ZhangJie(source);
        }

        @Override
        public ZhangJie[] newArray(int size) {
            return new ZhangJie[size];
        }
    };

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPhyPage() {
        return phyPage;
    }

    public void setPhyPage(int phyPage) {
        this.phyPage = phyPage;
    }

    public boolean hasJuzi() {
        return juzi;
    }

    public void setJuzi(boolean juzi) {
        this.juzi = juzi;
    }

    /**
     * The getters for the two flags use the has prefix, while their setters use set.
     */
    public boolean hasWord() {
        return word;
    }

    public void setWord(boolean word) {
        this.word = word;
    }

    public ZhangJie() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is unit, page, phyPage, juzi, word; the Parcel constructor must read in
        // exactly this order.
        dest.writeString(this.unit);
        dest.writeInt(this.page);
        dest.writeInt(this.phyPage);
        // Booleans are stored as a byte, 1 for true and 0 for false.
        dest.writeByte(this.juzi ? (byte) 1 : (byte) 0);
        dest.writeByte(this.word ? (byte) 1 : (byte) 0);
    }

    protected ZhangJie(Parcel in) {
        this.unit = in.readString();
        this.page = in.readInt();
        this.phyPage = in.readInt();
        // Any nonzero byte reads as true.
        this.juzi = in.readByte() != 0;
        this.word = in.readByte() != 0;
    }

    @Override
    public String toString() {
        return "ZhangJie{" +
                "unit='" + unit + '\'' +
                ", page=" + page +
                ", phyPage=" + phyPage +
                ", juzi=" + juzi +
                ", word=" + word +
                '}';
    }
}
