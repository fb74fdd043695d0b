/*
 * Holds one word's dictionary entry as a mutable bean. Each field has a plain getter and setter
 * with no checks, and toString prints every field. SearchApi.wordDetail returns a list of these
 * inside a JsonResult, so this class's field set is the shape each list element is read into.
 */
package com.garsavel.dto;

import java.util.List;

public class WordDetailDto {
    /**
     * Starts at 0 when never set, the same as the other int fields.
     */
    private int id;
    private String word;
    /**
     * Held as an int, not a boolean, and nothing in this class limits it to 0 or 1; isLevel6 is
     * the same.
     */
    private int isLevel4;
    private int isLevel6;
    /**
     * Phonetic text only; the matching audio links are kept separately in engPhoneticUrl and
     * usaPhoneticUrl.
     */
    private String engPhonetic;
    private String usaPhonetic;
    /**
     * These text fields are neither parsed nor validated here, and any of them may be null.
     */
    private String explain;
    private String example;
    private String phrase;
    private String derive;
    private String inflexion;
    private String synon;
    private String anton;
    /**
     * Kept apart from wordGifUrl, and this class does not link the two.
     */
    private String gif;
    private String usaPhoneticUrl;
    private String engPhoneticUrl;
    private String wordGifUrl;
    /**
     * The only collection field; it stays null until it is set.
     */
    private List<String> exampleUrlList;
    private String naturalSpellUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getIsLevel4() {
        return isLevel4;
    }

    public void setIsLevel4(int isLevel4) {
        this.isLevel4 = isLevel4;
    }

    public int getIsLevel6() {
        return isLevel6;
    }

    public void setIsLevel6(int isLevel6) {
        this.isLevel6 = isLevel6;
    }

    public String getEngPhonetic() {
        return engPhonetic;
    }

    public void setEngPhonetic(String engPhonetic) {
        this.engPhonetic = engPhonetic;
    }

    public String getUsaPhonetic() {
        return usaPhonetic;
    }

    public void setUsaPhonetic(String usaPhonetic) {
        this.usaPhonetic = usaPhonetic;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public String getDerive() {
        return derive;
    }

    public void setDerive(String derive) {
        this.derive = derive;
    }

    public String getInflexion() {
        return inflexion;
    }

    public void setInflexion(String inflexion) {
        this.inflexion = inflexion;
    }

    public String getSynon() {
        return synon;
    }

    public void setSynon(String synon) {
        this.synon = synon;
    }

    public String getAnton() {
        return anton;
    }

    public void setAnton(String anton) {
        this.anton = anton;
    }

    public String getGif() {
        return gif;
    }

    public void setGif(String gif) {
        this.gif = gif;
    }

    public String getUsaPhoneticUrl() {
        return usaPhoneticUrl;
    }

    public void setUsaPhoneticUrl(String usaPhoneticUrl) {
        this.usaPhoneticUrl = usaPhoneticUrl;
    }

    public String getEngPhoneticUrl() {
        return engPhoneticUrl;
    }

    public void setEngPhoneticUrl(String engPhoneticUrl) {
        this.engPhoneticUrl = engPhoneticUrl;
    }

    public String getWordGifUrl() {
        return wordGifUrl;
    }

    public void setWordGifUrl(String wordGifUrl) {
        this.wordGifUrl = wordGifUrl;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * object.
     */
    public List<String> getExampleUrlList() {
        return exampleUrlList;
    }

    /**
     * Stores the caller's list without copying it, so this object and the caller share the same
     * list.
     */
    public void setExampleUrlList(List<String> exampleUrlList) {
        this.exampleUrlList = exampleUrlList;
    }

    public String getNaturalSpellUrl() {
        return naturalSpellUrl;
    }

    public void setNaturalSpellUrl(String naturalSpellUrl) {
        this.naturalSpellUrl = naturalSpellUrl;
    }

    @Override
    public String toString() {
        // A null string prints as 'null' inside the quotes, e.g. word='null'. The list prints
        // through its own toString and has no quotes.
        return "WordDetailDto{" +
                "id=" + id +
                ", word='" + word + '\'' +
                ", isLevel4=" + isLevel4 +
                ", isLevel6=" + isLevel6 +
                ", engPhonetic='" + engPhonetic + '\'' +
                ", usaPhonetic='" + usaPhonetic + '\'' +
                ", explain='" + explain + '\'' +
                ", example='" + example + '\'' +
                ", phrase='" + phrase + '\'' +
                ", derive='" + derive + '\'' +
                ", inflexion='" + inflexion + '\'' +
                ", synon='" + synon + '\'' +
                ", anton='" + anton + '\'' +
                ", gif='" + gif + '\'' +
                ", usaPhoneticUrl='" + usaPhoneticUrl + '\'' +
                ", engPhoneticUrl='" + engPhoneticUrl + '\'' +
                ", wordGifUrl='" + wordGifUrl + '\'' +
                ", exampleUrlList=" + exampleUrlList +
                ", naturalSpellUrl='" + naturalSpellUrl + '\'' +
                '}';
    }
}
