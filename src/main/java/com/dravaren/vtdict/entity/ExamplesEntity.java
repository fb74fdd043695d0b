/*
 * Serializable holder for three strings that serves as the element type of the examples lists in
 * ExplainEntity and VTTranslateEntity.ExplainBean.
 */
package com.dravaren.vtdict.entity;

import java.io.Serializable;

public class ExamplesEntity implements Serializable {

    /**
     * All three fields stay null until their setters run.
     */
    private String example;
    private String from;
    private String explain;

    public String getExample() {
        return example;
    }

    public String getExplain() {
        return explain;
    }

    public String getFrom() {
        return from;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
