/*
 * App key and secret key constants, read as static fields.
 */
package com.garsavel.singsound.config;

//封装 APPKEY ,SECERTKEY
public class UserInfoConfig {

    public static final String APPKEY = "YOUR_APP_KEY";

    public static final String SECERTKEY = "YOUR_SECRET_KEY";

}
