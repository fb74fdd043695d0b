// Stand-in for the game-center SDK's ApiCallback (vendor sign-in SDK, not served); named in README.md.
package com.nearme.game.sdk.callback;

public interface ApiCallback {
    void onSuccess(String resultMsg);

    void onFailure(String resultMsg, int resultCode);
}
