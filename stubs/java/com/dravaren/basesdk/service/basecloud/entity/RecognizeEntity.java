// Stand-in for the maker's base SDK (com.dravaren.basesdk, not served): the cloud page recognition result
// (a Gson bean).
package com.dravaren.basesdk.service.basecloud.entity;

import java.util.List;

public class RecognizeEntity {
    public static class BrsBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private PageBean page;
            private BookBean book;
            private List<SimilarBooksBean> similarBooks;

            public PageBean getPage() {
                return page;
            }

            public BookBean getBook() {
                return book;
            }

            public List<SimilarBooksBean> getSimilarBooks() {
                return similarBooks;
            }

            public static class PageBean {
                private int pageId;
                private int bookId;
                private int type;
                private int pagination;
                private int physicalIndex;
                private String extraData;

                public int getPageId() {
                    return pageId;
                }

                public int getBookId() {
                    return bookId;
                }

                public int getType() {
                    return type;
                }

                public int getPagination() {
                    return pagination;
                }

                public int getPhysicalIndex() {
                    return physicalIndex;
                }

                public String getExtraData() {
                    return extraData;
                }
            }

            public static class BookBean {
                private int bookId;
                private String securityId;

                public int getBookId() {
                    return bookId;
                }

                public String getSecurityId() {
                    return securityId;
                }
            }

            public static class SimilarBooksBean {
            }
        }
    }
}
