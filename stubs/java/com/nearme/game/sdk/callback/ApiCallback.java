// Stand-in for the game-center SDK's ApiCallback (vendor sign-in SDK, not served); see stubs/README.
package com.nearme.game.sdk.callback;

public interface ApiCallback {
    void onSuccess(String resultMsg);

    void onFailure(String resultMsg, int resultCode);
}
