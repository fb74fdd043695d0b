/*
 * Serializable holder that pairs an ExplainBean with an OCREntity, each set and read through plain
 * accessors. ExplainBean declares the same fields and types as the top-level ExplainEntity. Its
 * list and video fields use the top-level PartsEntity, ExamplesEntity, ExchangesEntity and
 * VideoEntity types. The four static classes nested in ExplainBean repeat the fields of those
 * top-level types, but they are not Serializable, and no field of either bean is declared with
 * them.
 */
package com.dravaren.vtdict.entity;

import java.io.Serializable;
import java.util.List;

public class VTTranslateEntity implements Serializable {

    private ExplainBean explain;
    /**
     * Serializing this object with a non-null ocr requires OCREntity to implement Serializable,
     * because Java serialization writes every non-transient field.
     */
    private OCREntity ocr;

    public ExplainBean getExplain() {
        return explain;
    }

    public OCREntity getOcr() {
        return ocr;
    }

    public void setExplain(ExplainBean explain) {
        this.explain = explain;
    }

    public void setOcr(OCREntity ocr) {
        this.ocr = ocr;
    }

    /**
     * Static nested class, so an ExplainBean holds no reference to an outer VTTranslateEntity and
     * can be created and serialized on its own.
     */
    public static class ExplainBean implements Serializable {

        private String word;
        private String phAmURL;
        private String phAm;
        /**
         * Typed as the top-level VideoEntity, not the nested VideoBean below, so a VideoBean
         * cannot be assigned here.
         */
        private VideoEntity video;
        private String phEnURL;
        private String phEn;
        /**
         * Declared as Object, so serializing the enclosing beans fails with
         * NotSerializableException if this holds a value that is not Serializable.
         */
        private Object derivatives;
        private String id;
        /**
         * The list setters store the caller's reference and the getters return it as is, so later
         * edits to a passed-in list are visible here. Any list left unset is null.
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

        /**
         * Same two fields as ExchangesEntity, but this class does not implement Serializable, so
         * placing one inside an object graph being serialized would make writeObject throw.
         */
        public static class ExchangesBean {

            private int type;
            private String exchangeWord;

            public String getExchangeWord() {
                return exchangeWord;
            }

            public int getType() {
                return type;
            }

            public void setExchangeWord(String exchangeWord) {
                this.exchangeWord = exchangeWord;
            }

            public void setType(int type) {
                this.type = type;
            }
        }

        /**
         * Mirrors the two strings of PartsEntity without implementing Serializable.
         */
        public static class PartsBean {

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

        /**
         * Mirrors the three strings of ExamplesEntity without implementing Serializable.
         */
        public static class ExamplesBean {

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

        /**
         * Mirrors the five fields of VideoEntity without implementing Serializable; videoTime
         * reads 0 until set.
         */
        public static class VideoBean {

            private int videoTime;
            private String tag;
            private String videoUrl;
            private String thumbUrl;
            private String detail;

            public String getDetail() {
                return detail;
            }

            public String getTag() {
                return tag;
            }

            public String getThumbUrl() {
                return thumbUrl;
            }

            public int getVideoTime() {
                return videoTime;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public void setDetail(String detail) {
                this.detail = detail;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public void setThumbUrl(String thumbUrl) {
                this.thumbUrl = thumbUrl;
            }

            public void setVideoTime(int videoTime) {
                this.videoTime = videoTime;
            }

            public void setVideoUrl(String videoUrl) {
                this.videoUrl = videoUrl;
            }
        }
    }
}
