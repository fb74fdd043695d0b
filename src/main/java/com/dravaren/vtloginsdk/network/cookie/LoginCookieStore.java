/*
 * Holds a static token string beside a cookie map keyed by name. The cookie methods are
 * synchronized on the class; getToken and setToken are not.
 */
package com.dravaren.vtloginsdk.network.cookie;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * The login token and the cookies the login server set, for the whole process.
 */
public class LoginCookieStore {
    private static String token = "";
    /**
     * Keyed by cookie name, so a new cookie with an existing name replaces the old one but keeps
     * its position in the order, which getCookies and getCookieHeader both follow.
     */
    private static final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        // A null token is stored as "", so getToken never returns null and HeaderInterceptor can
        // call isEmpty without a check.
        LoginCookieStore.token = token == null ? "" : token;
    }

    public static synchronized void saveCookies(List<Cookie> list) {
        for (Cookie cookie : list) {
            cookies.put(cookie.name(), cookie);
        }
    }

    public static synchronized List<Cookie> getCookies() {
        // Returns a fresh list, so OkHttp iterates a snapshot while saveCookies may be changing
        // the map.
        return new ArrayList<>(cookies.values());
    }

    /**
     * The cookies as a Cookie header: "k=v; k2=v2".
     */
    public static synchronized String getCookieHeader() {
        StringBuilder sb = new StringBuilder();
        for (Cookie cookie : cookies.values()) {
            // A separator goes only before the second and later cookies; an empty map gives "".
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(cookie.name()).append('=').append(cookie.value());
        }
        return sb.toString();
    }

    /**
     * Clears the cookies only; the token stays as it was.
     */
    public static synchronized void clearCookie() {
        cookies.clear();
    }
}
