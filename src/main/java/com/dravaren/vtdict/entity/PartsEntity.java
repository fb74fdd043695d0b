/*
 * Serializable pair of strings that serves as the element type of the parts lists in ExplainEntity
 * and ExplainBean; both read null until set.
 */
package com.dravaren.vtdict.entity;

import java.io.Serializable;

public class PartsEntity implements Serializable {

    private String meaning;
    private String part;

    public String getMeaning() {
        return meaning;
    }

    public String getPart() {
        return part;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public void setPart(String part) {
        this.part = part;
    }
}
