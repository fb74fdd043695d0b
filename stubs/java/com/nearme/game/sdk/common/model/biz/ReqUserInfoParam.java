// Stand-in for the game-center SDK's ReqUserInfoParam (vendor sign-in SDK, not served); named in README.md.
package com.nearme.game.sdk.common.model.biz;

public class ReqUserInfoParam {
    public final String token;
    public final String ssoid;

    public ReqUserInfoParam(String token, String ssoid) {
        this.token = token;
        this.ssoid = ssoid;
    }
}
