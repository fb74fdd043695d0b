/*
 * Mutable holder that pairs an InfosBean with a WordBean. The InfosBean holds a double and two
 * ints, x and y, and the WordBean holds two strings. Only getX and getY add logic: they turn a
 * stored -1 into 0, while the setters keep the raw value.
 */
package com.dravaren.vtdict.entity;

public class VTOCRBean {

    private InfosBean infos;
    private WordBean word;

    public InfosBean getInfos() {
        return infos;
    }

    public WordBean getWord() {
        return word;
    }

    public void setInfos(InfosBean infos) {
        this.infos = infos;
    }

    public void setWord(WordBean word) {
        this.word = word;
    }

    public static class InfosBean {

        private double ocr_time;
        private int x;
        private int y;

        public double getOcr_time() {
            return ocr_time;
        }

        // -1 means no position; reported as 0
        public int getX() {
            // Example: after setX(-1) this returns 0, but after setX(-2) it returns -2. Only -1 is
            // rewritten, so a caller cannot tell it apart from a stored 0.
            if (x == -1) {
                return 0;
            }
            return x;
        }

        public int getY() {
            if (y == -1) {
                return 0;
            }
            return y;
        }

        public void setOcr_time(double ocr_time) {
            this.ocr_time = ocr_time;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

    public static class WordBean {

        private String bbox;
        private String word;

        public String getBbox() {
            return bbox;
        }

        public String getWord() {
            return word;
        }

        public void setBbox(String bbox) {
            this.bbox = bbox;
        }

        public void setWord(String word) {
            this.word = word;
        }
    }
}
