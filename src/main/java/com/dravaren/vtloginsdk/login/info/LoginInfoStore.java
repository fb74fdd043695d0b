/*
 * Static holders for the process, filled by plain setters and read by a few getters and three
 * predicates that derive the mode from fingerRead and the functions list. Every setter stores its
 * argument by reference, so a list changed later by its caller changes here too. Nothing here is
 * synchronised.
 */
package com.dravaren.vtloginsdk.login.info;

import com.dravaren.vtloginsdk.login.entitys.CardGroupEntity;
import com.dravaren.vtloginsdk.login.entitys.PrioritySimBookEntity;
import com.dravaren.vtloginsdk.login.entitys.SkillEntity;

import java.util.List;

/**
 * What the licence login and the product setup answered, for the whole process.
 * fingerRead 1 means the product reads fingers offline (FDS); the functions list holds the product's
 * function ids.
 */
public class LoginInfoStore {
    public static final int FINGER_READ_OFFLINE = 1;
    /**
     * These function ids are checked independently by isOcrExplain and isNoExplain, so a list
     * holding both 1 and 2 makes both predicates true.
     */
    public static final int FUNCTION_OCR_EXPLAIN = 1;
    public static final int FUNCTION_NO_EXPLAIN = 2;

    /**
     * Each field is null, or 0 for fingerRead, until its setter runs; at fingerRead 0, isOffline
     * answers false.
     */
    private static String openId;
    private static String qrCode;
    private static String verification;
    private static int fingerRead;
    private static String huibenUrl;
    private static List<CardGroupEntity> cardGroups;
    private static List<PrioritySimBookEntity> prioritySimBookTable;
    private static List<Integer> functions;
    private static List<SkillEntity> skills;

    public static String getOpenId() {
        return openId;
    }

    public static void setOpenId(String openId) {
        LoginInfoStore.openId = openId;
    }

    public static void setQrCode(String qrCode) {
        LoginInfoStore.qrCode = qrCode;
    }

    public static String getVerification() {
        return verification;
    }

    public static void setVerification(String verification) {
        LoginInfoStore.verification = verification;
    }

    public static void setFingerRead(int fingerRead) {
        LoginInfoStore.fingerRead = fingerRead;
    }

    public static void setHuibenUrl(String huibenUrl) {
        LoginInfoStore.huibenUrl = huibenUrl;
    }

    public static void setCardGroups(List<CardGroupEntity> cardGroups) {
        LoginInfoStore.cardGroups = cardGroups;
    }

    public static void setPrioritySimBookTable(List<PrioritySimBookEntity> table) {
        LoginInfoStore.prioritySimBookTable = table;
    }

    public static void setFunctions(List<Integer> functions) {
        LoginInfoStore.functions = functions;
    }

    public static void setSkills(List<SkillEntity> skills) {
        LoginInfoStore.skills = skills;
    }

    /**
     * True only for exactly 1: the initial 0, and any other value, count as online.
     */
    public static boolean isOffline() {
        return fingerRead == FINGER_READ_OFFLINE;
    }

    /**
     * False while functions has not been set (null); otherwise this is a membership test on the
     * boxed id. For example, [1, 3] gives true and [2] gives false.
     */
    public static boolean isOcrExplain() {
        return functions != null && functions.contains(FUNCTION_OCR_EXPLAIN);
    }

    /**
     * Same rule as isOcrExplain, with id 2: [2] gives true, and both null and [1] give false.
     */
    public static boolean isNoExplain() {
        return functions != null && functions.contains(FUNCTION_NO_EXPLAIN);
    }
}
