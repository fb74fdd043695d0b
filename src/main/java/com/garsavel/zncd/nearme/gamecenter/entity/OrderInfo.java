/*
 * Order submit answer. The order number is reached as getData().getOrderInfo().getOrder_sn(). Each
 * step holds null until filled, and msg has no getter.
 */
package com.garsavel.zncd.nearme.gamecenter.entity;

/**
 * Answer of api/order/submit: code 0 and the new order number.
 */
public class OrderInfo {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private OrderInfoBean orderInfo;

        public OrderInfoBean getOrderInfo() {
            return orderInfo;
        }
    }

    /**
     * Declared next to DataBean, not inside it, although DataBean holds one.
     */
    public static class OrderInfoBean {
        private String order_sn;

        public String getOrder_sn() {
            return order_sn;
        }

        @Override
        public String toString() {
            return "OrderInfoBean{order_sn='" + order_sn + "'}";
        }
    }
}
