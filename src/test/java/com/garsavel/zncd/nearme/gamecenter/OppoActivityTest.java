/*
 * Builds OppoActivity, taps one of its buttons and idles the main looper so the SDK's callbacks
 * run before the checks. A successful login starts MainActivity and finishes the screen; after
 * GameCenterSDK.init with an empty first argument the login is refused and the screen stays; the
 * pay button ends in a failure toast.
 */
package com.garsavel.zncd.nearme.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garsavel.cidian.nearme.gamecenter.R;
import com.nearme.game.sdk.GameCenterSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Vendor sign-in and pay through the game-center stand-in, started as another app starts it. */
@RunWith(RobolectricTestRunner.class)
public class OppoActivityTest {

    private OppoActivity click(int id) {
        OppoActivity a = Robolectric.buildActivity(OppoActivity.class).setup().get();
        a.findViewById(id).performClick();
        // Runs the callbacks the tap posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void loginOpensMainActivity() {
        OppoActivity a = click(R.id.login_btn);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusedLoginStaysOnScreen() {
        // Initialising with an empty first argument makes the next login fail.
        GameCenterSDK.init("", RuntimeEnvironment.getApplication());
        OppoActivity a = click(R.id.login_btn);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void payAnswersUnpaid() {
        click(R.id.pay_btn);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }
}
