/*
 * Serializable holder for one word string and four further strings, plus a VideoEntity, an untyped
 * derivatives value, an id, and lists of PartsEntity, ExamplesEntity and ExchangesEntity. It
 * declares the same fields with the same types as VTTranslateEntity.ExplainBean.
 */
package com.dravaren.vtdict.entity;

import java.io.Serializable;
import java.util.List;

public class ExplainEntity implements Serializable {

    private String word;
    private String phAmURL;
    private String phAm;
    private VideoEntity video;
    private String phEnURL;
    private String phEn;
    /**
     * Declared as Object, so Java serialization of this entity succeeds only if the value stored
     * here is null or Serializable; otherwise writeObject throws NotSerializableException.
     */
    private Object derivatives;
    private String id;
    /**
     * The list setters keep the caller's list reference and the getters return that same
     * reference, so later changes to the list show through here. Lists that are never set read
     * null, not empty.
     */
    private List<PartsEntity> parts;
    private List<ExamplesEntity> examples;
    private List<ExchangesEntity> exchanges;

    public Object getDerivatives() {
        return derivatives;
    }

    public List<ExamplesEntity> getExamples() {
        return examples;
    }

    public List<ExchangesEntity> getExchanges() {
        return exchanges;
    }

    public String getId() {
        return id;
    }

    public List<PartsEntity> getParts() {
        return parts;
    }

    public String getPhAm() {
        return phAm;
    }

    public String getPhAmURL() {
        return phAmURL;
    }

    public String getPhEn() {
        return phEn;
    }

    public String getPhEnURL() {
        return phEnURL;
    }

    public VideoEntity getVideo() {
        return video;
    }

    public String getWord() {
        return word;
    }

    public void setDerivatives(Object derivatives) {
        this.derivatives = derivatives;
    }

    public void setExamples(List<ExamplesEntity> examples) {
        this.examples = examples;
    }

    public void setExchanges(List<ExchangesEntity> exchanges) {
        this.exchanges = exchanges;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParts(List<PartsEntity> parts) {
        this.parts = parts;
    }

    public void setPhAm(String phAm) {
        this.phAm = phAm;
    }

    public void setPhAmURL(String phAmURL) {
        this.phAmURL = phAmURL;
    }

    public void setPhEn(String phEn) {
        this.phEn = phEn;
    }

    public void setPhEnURL(String phEnURL) {
        this.phEnURL = phEnURL;
    }

    public void setVideo(VideoEntity video) {
        this.video = video;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
