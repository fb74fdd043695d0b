/*
 * Holds the plan list answer. Only data has a getter; code and msg are kept without one. Each
 * DataBean is one plan: id, name, price, type, brief and custom id. All of its fields are
 * read-only here, and toString prints all of them.
 */
package com.garsavel.zncd.nearme.gamecenter.entity;

import java.util.List;

/**
 * Answer of api/goods/listByCustom: the VIP plans on sale.
 */
public class GoodsInfo {
    private int code;
    private String msg;
    /**
     * Null until filled; getData returns the list itself, not a copy.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String goodsName;
        /**
         * Price is held as a double, so a value such as 9.9 is binary-approximated.
         */
        private double goodsPrice;
        private String goodsType;
        private String goodsBrief;
        private String customId;

        public int getId() {
            return id;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public double getGoodsPrice() {
            return goodsPrice;
        }

        public String getGoodsType() {
            return goodsType;
        }

        public String getGoodsBrief() {
            return goodsBrief;
        }

        public String getCustomId() {
            return customId;
        }

        @Override
        public String toString() {
            // Puts quotes around the text fields; a null field prints as 'null'.
            return "DataBean{id=" + id + ", goodsName='" + goodsName + "', goodsPrice=" + goodsPrice
                    + ", goodsType='" + goodsType + "', goodsBrief='" + goodsBrief + "', customId='" + customId + "'}";
        }
    }
}
