/*
 * Holds the huibenUrl from an edge config response, which LoginPresenter copies into
 * LoginInfoStore.
 */
package com.dravaren.vtloginsdk.login.entitys;

public class EdgeConfigEntity {
    private String huibenUrl;

    public String getHuibenUrl() {
        return huibenUrl;
    }

    public void setHuibenUrl(String huibenUrl) {
        this.huibenUrl = huibenUrl;
    }
}
