/*
 * Serializable pair of an int and a string that serves as the element type of the exchanges lists
 * in ExplainEntity and ExplainBean.
 */
package com.dravaren.vtdict.entity;

import java.io.Serializable;

public class ExchangesEntity implements Serializable {

    /**
     * Reads 0 until setType is called.
     */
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
