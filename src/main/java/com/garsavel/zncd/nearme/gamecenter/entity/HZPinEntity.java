/*
 * Mutable holder for one reading of a character. Its id, character and pinyin are each set and
 * read separately, and toString prints all three.
 */
package com.garsavel.zncd.nearme.gamecenter.entity;

/**
 * One reading of a character: {py, hz, id}.
 */
public class HZPinEntity {
    private int id;
    private String hz;
    private String py;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHz() {
        return hz;
    }

    public void setHz(String hz) {
        this.hz = hz;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    @Override
    public String toString() {
        return "HZPinEntity{id=" + id + ", hz='" + hz + "', py='" + py + "'}";
    }
}
