/*
 * Drives the Chinese-character result page of SearchResultActivity from intent to screen against
 * StubServer and checks what it shows. setUp stores two preference values, starts the server,
 * registers the device and blocks until a token lands in the "preference" store, so each test
 * starts signed in; tearDown stops the server. open builds the activity with the isChinese and key
 * extras and returns its decor view, which text reads by view id. The token tests overwrite or
 * remove the stored token and, through loginService, bind a fake ILoginService whose answer
 * changes after reLogin, then wait for the page to fill anyway. The last test installs TestData
 * and calls the fragment's openJwar directly.
 */
package com.garsavel.zncd.nearme.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.engine.TestData;
import com.garsavel.http.StubServer;
import com.garsavel.singsound.Sing;
import com.welsara.engine.platsign.ILoginService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The online character page in SearchResultActivity, against the stub server, signed in through LoginService. */
@RunWith(RobolectricTestRunner.class)
public class HanZiWordFragmentTest {
    /**
     * JUnit builds a new instance for every test, so this is read afresh for each one.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // commit rather than apply, so the values are on disk before StubServer.device runs.
        app.getSharedPreferences("preference", Context.MODE_PRIVATE).edit()
                .putString("customIsbn", "oppoyzcd").putString("series", "s1").commit();
        server = StubServer.start(app);
        StubServer.device(app);
        // Blocks until a token is stored, so every test begins signed in; two token tests later
        // reuse this value as the token a renewed login gives.
        Sing.waitUntil(() -> app.getSharedPreferences("preference", Context.MODE_PRIVATE).getString("token", null) != null);
    }

    @After
    public void tearDown() throws Exception {
        // Stops the server started in setUp, so each test gets its own.
        server.stop();
    }

    private View open(String key) {
        // isChinese selects the character page; without it, as in the token test below, the word
        // page opens instead.
        Intent it = new Intent(app, SearchResultActivity.class).putExtra("isChinese", true).putExtra("key", key);
        // The decor view is returned so lookups cover the whole window, fragment views included.
        return Robolectric.buildActivity(SearchResultActivity.class, it).setup().visible().get().getWindow().getDecorView();
    }

    private static String text(View root, int id) {
        // Casts without a check, so id must name a TextView inside root or the call throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheServerCharacterItsReadingsAndStrokes() throws Exception {
        final View root = open("好");
        // The page fills from the server asynchronously; waiting on the reading lets the remaining
        // assertions run after the answer has been drawn.
        Sing.waitUntil(() -> "hǎo".equals(text(root, R.id.pinyin)));
        assertEquals("好", text(root, R.id.word_name_title));
        assertEquals("女", text(root, R.id.bushou));
        assertEquals("左右结构", text(root, R.id.jiegou));
        assertEquals("笔画：6", text(root, R.id.bihua));
        assertTrue(text(root, R.id.shiyi_content).contains("使人满意"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.hzword_type_content1).getVisibility());

        final RecyclerView strokes = root.findViewById(R.id.bihua_recycle);
        // Stroke rows exist only after layout, so the test waits for the first child before
        // reading it.
        Sing.waitUntil(() -> strokes.getChildCount() > 0);
        // Six items, matching the stroke count of 6 shown above.
        assertEquals(6, strokes.getAdapter().getItemCount());
        assertEquals("第一画", text(strokes.getChildAt(0), R.id.bihua_num));
        final ImageView frame = strokes.getChildAt(0).findViewById(R.id.bihua_img);
        // Each stroke frame's image arrives later than its row, so this waits for the first row's
        // drawable.
        Sing.waitUntil(() -> frame.getDrawable() != null);

        RecyclerView readings = root.findViewById(R.id.multyPronunciationRecyclerView);
        // The character has two readings here; the tap on the second swaps pinyin and meaning in
        // place with no wait, so the switch is synchronous.
        assertEquals(2, readings.getChildCount());
        readings.getChildAt(1).performClick();
        assertEquals("hào", text(root, R.id.pinyin));
        assertTrue(text(root, R.id.shiyi_content).contains("喜爱"));

        // The sound tap hides voice_btn; four seconds of main-looper time bring it back, so the
        // restore is posted within that span.
        root.findViewById(R.id.voice).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.voice_btn).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, root.findViewById(R.id.voice_btn).getVisibility());
    }

    @Test
    public void aCharacterTheServerDoesNotKnowShowsNoResult() throws Exception {
        open("龙");
        // The server has no entry for this character, and the page reports it only by toast;
        // waiting on the latest toast covers the async request.
        Sing.waitUntil(() -> "搜索无结果".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aTokenTheServerRefusesLogsInAgainAndRepeatsTheSearch() throws Exception {
        android.content.SharedPreferences prefs = app.getSharedPreferences("preference", Context.MODE_PRIVATE);
        // A token the server rejects; the page must log in again, store a new token and repeat the
        // search, which the filled pinyin proves.
        prefs.edit().putString("token", "stale").commit();
        final View root = open("大");
        Sing.waitUntil(() -> "dà".equals(text(root, R.id.pinyin)));
        // The stored token has changed, so the renewed token was saved, not just used once.
        assertNotEquals("stale", prefs.getString("token", null));
        // The word page does the same.
        prefs.edit().putString("token", "stale").commit();
        // No isChinese extra, so this opens the word page, checked the same way through its title.
        Intent it = new Intent(app, SearchResultActivity.class).putExtra("key", "book");
        final View word = Robolectric.buildActivity(SearchResultActivity.class, it).setup().visible().get().getWindow().getDecorView();
        Sing.waitUntil(() -> "book".equals(text(word, R.id.word_name_title)));
    }

    /** The login service answers getToken with token, and with renewed once asked to log in again. */
    private void loginService(String token, final String renewed) {
        // A one-element array because the anonymous stub can only capture effectively final
        // locals, yet reLogin must change what getToken returns.
        final String[] now = {token};
        ComponentName cn = new ComponentName("com.garsavel.cidian.nearme.gamecenter", "com.welsara.engine.platsign.LoginService");
        // Robolectric hands this binder to any bindService call for the intent with this
        // component, so the page talks to the stub instead of a real service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(cn), cn, new ILoginService.Stub() {
            @Override
            public String getToken() {
                return now[0];
            }

            @Override
            public void reLogin() {
                // Only calls after reLogin see renewed; every earlier getToken returns the first
                // value.
                now[0] = renewed;
            }
        });
    }

    @Test
    public void theRenewedTokenGoesWithTheRepeatedSearch() throws Exception {
        android.content.SharedPreferences prefs = app.getSharedPreferences("preference", Context.MODE_PRIVATE);
        // The token setUp waited for serves as the renewed one, since the server accepts it.
        String renewed = prefs.getString("token", null);
        prefs.edit().putString("token", "stale").commit();
        // The service first hands out the same stale token, so only a reLogin call lets the
        // repeated search succeed.
        loginService("stale", renewed);
        final View root = open("大");
        Sing.waitUntil(() -> "dà".equals(text(root, R.id.pinyin)));
        // The stored token equals the one the service gave after reLogin, so the page took its new
        // token from the service.
        assertEquals(renewed, prefs.getString("token", null));
    }

    @Test
    public void aSearchWithoutATokenRunsOnceTheLoginServiceConnects() throws Exception {
        android.content.SharedPreferences prefs = app.getSharedPreferences("preference", Context.MODE_PRIVATE);
        String renewed = prefs.getString("token", null);
        // No stored token and a service answering null until reLogin; the page must still end up
        // searching, shown by the pinyin.
        prefs.edit().remove("token").commit();
        loginService(null, renewed);
        final View root = open("大");
        Sing.waitUntil(() -> "dà".equals(text(root, R.id.pinyin)));
    }

    @Test
    public void theLocalDictionaryFillsThePageAndPlaysItsStrokes() throws Exception {
        // With the sample dictionaries installed, the page is filled from the local dictionary
        // file.
        TestData.install();
        Intent it = new Intent(app, SearchResultActivity.class).putExtra("isChinese", true).putExtra("key", "好");
        SearchResultActivity a = Robolectric.buildActivity(SearchResultActivity.class, it).setup().visible().get();
        final View root = a.getWindow().getDecorView();
        Sing.waitUntil(() -> "hǎo".equals(text(root, R.id.pinyin)));
        // The fragment is fetched from its container so its fields can be set directly.
        HanZiWordFragment page = (HanZiWordFragment) a.getSupportFragmentManager().findFragmentById(R.id.search_result_container);
        // Replaces the reading list with one entry, 大 with id 2; openJwar at index 0 then shows
        // that entry.
        page.hanziArray = JSON.parseArray("[{\"py\":\"dà\",\"hz\":\"大\",\"id\":2}]");
        page.openJwar(page.cdPath, 0);
        assertEquals("dà", text(root, R.id.pinyin));
        // Three items, the stroke count of 大, prove the strokes now come from the new entry.
        assertEquals(3, ((RecyclerView) root.findViewById(R.id.bihua_recycle)).getAdapter().getItemCount());
        // Lets the work openJwar posted to the main looper run before the tap on the character.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A tap on the character starts its sound, hiding voice_btn for up to four seconds just as
        // the voice button does on the online page.
        root.findViewById(R.id.hanzi).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.voice_btn).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, root.findViewById(R.id.voice_btn).getVisibility());
    }
}
