package com.dravaren.vtloginsdk.login.entitys;

/**
 * One entry of the priority similar-book table (kept in LoginInfoStore only).
 */
public class PrioritySimBookEntity {
    private int bookId;
    private int priority;
}
