// Stand-in for the maker's base SDK (com.dravaren.basesdk, not served): a book's finger hotspots (a Gson bean,
// also read from finger.json).
package com.dravaren.basesdk.service.base.book;

import java.util.List;

public class BookFingerData {
    private List<PagesBean> pages;

    public List<PagesBean> getPages() {
        return pages;
    }

    public static class PagesBean {
        private int pageId;
        private List<FramesBean> frames;

        public int getPageId() {
            return pageId;
        }

        public List<FramesBean> getFrames() {
            return frames;
        }
    }
}
