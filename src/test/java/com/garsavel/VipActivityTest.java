/*
 * Drives VipActivity and the word page SearchResultActivity through Robolectric against HTTP
 * servers on loopback. setUp gives each test a fresh StubServer and a saved token. tearDown stops
 * the server and clears GameCenterSDK's static paid flag, which the last test sets through
 * reflection to make a purchase succeed. buySecondPlan and openWord wait on visible views before
 * returning, so callers get loaded screens. Covered: an unpaid purchase, an empty plan list from a
 * one-off server, and a gated tab that sends an unpaid user to VipActivity.
 */
package com.garsavel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.http.Http;
import com.garsavel.http.StubServer;
import com.garsavel.singsound.Sing;
import com.garsavel.singsound.config.Config;
import com.garsavel.zncd.nearme.gamecenter.SearchResultActivity;
import com.nearme.game.sdk.GameCenterSDK;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** VIP purchase against the stub server; the billing stand-in answers unpaid unless this test pays. */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(ctx);
        Config.saveJXWToken(ctx, "t1");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // The flag is static, so without this reset a paid state set by one test could outlive it.
        setPaid(false);
    }

    private static void setPaid(boolean paid) throws Exception {
        // null serves as the target because the field is static; setAccessible lets the write
        // through whatever its declared access.
        Field f = GameCenterSDK.class.getDeclaredField("paid");
        f.setAccessible(true);
        f.set(null, paid);
    }

    /** Opens the screen, waits for the plans, picks the second (年度会员, 68.0) and taps open. */
    private VipActivity buySecondPlan() throws Exception {
        final VipActivity a = Robolectric.buildActivity(VipActivity.class).setup().visible().get();
        final RecyclerView list = a.findViewById(R.id.recycler_view);
        // The open button turning visible marks that the plans have loaded; only then are the
        // three rows and the hidden progress bar checked.
        Sing.waitUntil(() -> a.findViewById(R.id.vip_open).getVisibility() == View.VISIBLE);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.progressbar).getVisibility());
        // Row index 1 is the second plan; it is selected before the open button is tapped, and
        // that tap starts the purchase.
        list.getChildAt(1).performClick();
        a.findViewById(R.id.vip_open).performClick();
        return a;
    }

    @Test
    public void purchaseIsUnpaidAndUserStaysNotVip() throws Exception {
        final VipActivity a = buySecondPlan();
        // The result arrives later as a toast. Its text must quote the chosen plan with its 68.0
        // price as 6800, the user must stay non-VIP, and the screen must stay open.
        Sing.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("支付失败"));
        assertTrue(toast, toast.contains("年度会员, 6800 fen"));
        assertFalse(Config.readOpenVipByHttp(ctx));
        assertFalse(a.isFinishing());
    }

    @Test
    public void emptyPlanListShowsNothingToBuy() throws Exception {
        // Port 0 lets the system choose a free port; the handler answers every path with code 0
        // and an empty data array.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", ex -> {
            byte[] body = "{\"code\":0,\"msg\":\"ok\",\"data\":[]}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        empty.start();
        try {
            // Overwrites the base URL that setUp's StubServer stored, and re-initialises Http so
            // that its requests reach this server instead.
            ctx.getSharedPreferences("preference", Context.MODE_PRIVATE).edit()
                    .putString(Http.PREF_BASE_URL, "http://127.0.0.1:" + empty.getAddress().getPort() + "/").commit();
            Http.initHttp(ctx);
            final VipActivity a = Robolectric.buildActivity(VipActivity.class).setup().visible().get();
            // Here loading is judged finished by the progress bar being hidden.
            Sing.waitUntil(() -> a.findViewById(R.id.progressbar).getVisibility() == View.GONE);
            assertEquals(0, ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
            a.findViewById(R.id.vip_open).performClick();
            // Runs whatever the tap posted to the main looper, so any toast it raised would be
            // present; none is expected with no plans.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowToast.getTextOfLatestToast());
            assertFalse(Config.readOpenVipByHttp(ctx));
        } finally {
            empty.stop(0);
        }
    }

    @Test
    public void gatedTabOpensVipActivityUntilPaidThenItsRelatedWordsSearchAgain() throws Exception {
        StubServer.device((android.app.Application) ctx);
        SearchResultActivity page = openWord();
        // While unpaid, the gated tab starts VipActivity and finishes the word page instead of
        // showing its content.
        page.findViewById(R.id.btn_fyc).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());

        setPaid(true);
        // buySecondPlan runs once, and the wait polls isFinishing on the activity it returned;
        // with paid set, the purchase succeeds and VipActivity closes.
        Sing.waitUntil(buySecondPlan()::isFinishing);
        page = openWord();
        // On a newly opened page the lock image is hidden and the tab opens in place: no activity
        // is started and its content section shows.
        assertEquals(View.GONE, page.findViewById(R.id.btn_fycImageView).getVisibility());
        page.findViewById(R.id.btn_fyc).performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(View.VISIBLE, page.findViewById(R.id.word_type_content8).getVisibility());
        RecyclerView antonyms = page.findViewById(R.id.fyc_recycle);
        // Idling lets the list lay out its rows before the first one is tapped; tapping it changes
        // the title to that related word.
        shadowOf(Looper.getMainLooper()).idle();
        antonyms.getChildAt(0).performClick();
        final TextView title = page.findViewById(R.id.word_name_title);
        Sing.waitUntil(() -> "small".equals(title.getText().toString()));
    }

    /** The word page of "big", once the server has answered. */
    private SearchResultActivity openWord() throws Exception {
        Intent it = new Intent(ctx, SearchResultActivity.class).putExtra("key", "big");
        final SearchResultActivity page = Robolectric.buildActivity(SearchResultActivity.class, it).setup().visible().get();
        Sing.waitUntil(() -> "big".equals(((TextView) page.findViewById(R.id.word_name_title)).getText().toString()));
        return page;
    }
}
