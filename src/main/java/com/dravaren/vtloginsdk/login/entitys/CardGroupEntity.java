package com.dravaren.vtloginsdk.login.entitys;

/**
 * One card group of the product (kept in LoginInfoStore only).
 */
public class CardGroupEntity {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
