/*
 * Walks the app from IndexActivity into MainActivity and checks how the home screen routes a query
 * to the right page. setUp installs the sample dictionaries and registers the device with
 * StubServer before each test; only the two online tests start a server themselves and stop it in
 * finally. Started screens are read from the shadow activity's queue: opened skips intents with no
 * component, which the permission requests add, and otherApp skips to the first one with a given
 * action. spoken builds the result intent a speech recogniser returns, which tests pass back
 * through receiveResult or straight into onActivityResult.
 */
package com.garsavel.zncd.nearme.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.engine.JwarEngine;
import com.garsavel.engine.TestData;
import com.garsavel.http.Http;
import com.garsavel.http.StubServer;
import com.garsavel.singsound.Sing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The app's start, the home screen (dictionary pick, voice search, online search) and the address screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The sample dictionary files the engines read, needed by the dictionary-pick, search and
        // voice tests.
        TestData.install();
        // The online tests call this again once their own server is running.
        StubServer.device(app);
    }

    @Test
    public void appStartsAndTheDictionaryNameShowsTheThreeDictionaries() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // The test image on the start screen leads to MainActivity; its intent is reused so
        // MainActivity starts as the app itself starts it.
        index.findViewById(R.id.test_img).performClick();
        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        // A bare ACTION_DOWN at (1,1) opens the dictionary list; no ACTION_UP is needed.
        main.findViewById(R.id.dictionaryName).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        RadioGroup list = main.findViewById(R.id.diclist);
        assertEquals(RadioGroup.VISIBLE, list.getVisibility());
        String[] names = main.getResources().getStringArray(R.array.dic_name);
        // Exactly three dictionaries, one radio button each, in the array's order.
        assertEquals(3, names.length);
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((RadioButton) list.getChildAt(i)).getText().toString());
        }
        // Picking the third entry sets the title to its name and hides the list again.
        list.getChildAt(2).performClick();
        assertEquals("学王汉语", ((TextView) main.findViewById(R.id.dicName)).getText().toString());
        assertEquals(RadioGroup.GONE, list.getVisibility());

        // Without a network the banner shows; one of its buttons opens the Wi-Fi settings, the other the address screen.
        assertEquals(View.GONE, main.findViewById(R.id.nonet).getVisibility());
        // Clearing the active network, sending the connectivity broadcast and idling the main
        // looper lets the app's receiver run and show the nonet banner.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.nonet).getVisibility());
        main.findViewById(R.id.setting_net).performClick();
        // otherApp skips the permission-request intents to reach the Wi-Fi settings one.
        assertNotNull(otherApp(main, Settings.ACTION_WIFI_SETTINGS));
        main.findViewById(R.id.service_to).performClick();
        // The address screen is built from the intent the service_to button started.
        ServiceUrlActivity url = Robolectric.buildActivity(ServiceUrlActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EditText edit = url.findViewById(R.id.url_edit);
        assertEquals(Http.BASE_URL, edit.getText().toString());
        edit.setText("http://127.0.0.1:9/");
        // Saving writes the new address to the static Http.BASE_URL and to the preference store
        // under Http.PREF_BASE_URL, then finishes the screen.
        url.findViewById(R.id.url_save).performClick();
        assertEquals("http://127.0.0.1:9/", Http.BASE_URL);
        assertEquals("http://127.0.0.1:9/", app.getSharedPreferences("preference", Context.MODE_PRIVATE).getString(Http.PREF_BASE_URL, null));
        assertTrue(url.isFinishing());
    }

    @Test
    public void searchPicksThePageByDictionaryOrSaysWhyNot() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        EditText edit = main.findViewById(R.id.edit_word);
        // An empty field gives a toast asking for input and opens nothing.
        main.findViewById(R.id.search).performClick();
        assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());
        edit.setText("你好");
        // A two-character query in the default dictionary is refused by toast and no screen opens.
        main.findViewById(R.id.search).performClick();
        assertEquals("暂不支持词语查询", ShadowToast.getTextOfLatestToast());
        assertNull(opened(main));
        // 学王英汉 and 学王汉英 by the keyboard's search key, 学王汉语 by the button.
        String[] keys = {"book", "大", "好"};
        // Index 0 searches book in the default dictionary; 1 and 2 first pick the second and third
        // radio buttons. The first two use the keyboard's search action, the last the button, and
        // only index 0 must land on WordFragment.
        for (int poi = 0; poi < 3; poi++) {
            if (poi > 0) {
                main.findViewById(R.id.dictionaryName).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
                ((RadioGroup) main.findViewById(R.id.diclist)).getChildAt(poi).performClick();
            }
            edit.setText(keys[poi]);
            if (poi < 2) edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
            else main.findViewById(R.id.search).performClick();
            Intent open = opened(main);
            assertEquals(keys[poi], open.getStringExtra("key"));
            // create alone queues the fragment transaction; executePendingTransactions commits it
            // so findFragmentById sees the fragment without resuming the page.
            SearchResultActivity page = Robolectric.buildActivity(SearchResultActivity.class, open).create().get();
            page.getSupportFragmentManager().executePendingTransactions();
            Object shown = page.getSupportFragmentManager().findFragmentById(R.id.search_result_container);
            assertEquals(poi == 0 ? WordFragment.class : HanZiWordFragment.class, shown.getClass());
        }
    }

    /** The next screen of this app that a started, past the permission requests. */
    private static Intent opened(Activity a) {
        Intent i;
        // Empty loop body: each call removes one intent from the queue, so skipped ones are gone
        // for later calls; the result is null once the queue is empty.
        while ((i = shadowOf(a).getNextStartedActivity()) != null && i.getComponent() == null) { }
        return i;
    }

    private static Intent spoken(String text) {
        // EXTRA_RESULTS holds the recogniser's candidates; a single one is given here.
        return new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(text)));
    }

    @Test
    public void voiceSearchOpensTheWordListsMeaningsOrFindsNothing() throws Exception {
        // Empty model files are enough for the app to start the speech screen; the next test shows
        // the settings screen opening without them.
        File asr = new File(Environment.getExternalStorageDirectory(), "speechcloud/data/asr");
        asr.mkdirs();
        new File(asr, "common.jet").createNewFile();
        new File(asr, "sms_16k.jet").createNewFile();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // A long press on back, released, asks the speech app for a result.
        main.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        main.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_LONG_PRESS));
        main.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        // The back key's usual finish is not taken after a long press.
        assertFalse(main.isFinishing());
        Intent speech = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.iflytek.iatservice.SpeechActivity", speech.getComponent().getClassName());

        // Index of apple in the English dictionary, looked up before the result arrives, to
        // compare with the extra WordActivity gets.
        int apple = JwarEngine.getInstance().searchKeyWord("apple");
        // "Apple." with a capital and a full stop still maps to apple, and a single match opens
        // WordActivity directly.
        shadowOf(main).receiveResult(speech, Activity.RESULT_OK, spoken("Apple."));
        Intent word = shadowOf(main).getNextStartedActivity();
        assertEquals(WordActivity.class.getName(), word.getComponent().getClassName());
        assertEquals(apple, word.getIntExtra("index", -1));

        // onActivityResult is called directly with the request code; a Chinese query matching one
        // English entry fills the word list instead of opening a page.
        main.onActivityResult(MainActivity.LVOICE_REQUEST_CODE, Activity.RESULT_OK, spoken("苹果"));
        ListView list = main.findViewById(R.id.wordlist);
        assertEquals(1, list.getAdapter().getCount());
        // Idling lays out the list so performItemClick has a row at position 0.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).performItemClick(0);
        assertEquals(apple, shadowOf(main).getNextStartedActivity().getIntExtra("index", -1));

        // No match: a toast, and the list left with no rows.
        main.onActivityResult(MainActivity.LVOICE_REQUEST_CODE, Activity.RESULT_OK, spoken("龙"));
        assertEquals("搜索无结果", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
    }

    /** The next screen a started for another app's action, past the permission requests. */
    private static Intent otherApp(Activity a, String action) {
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null && !action.equals(i.getAction())) { }
        return i;
    }

    @Test
    public void voiceSearchWithoutTheSpeechModelsAndInTheCharacterDictionary() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Without the model files the same gesture leads to the speech settings action instead of
        // the speech screen.
        main.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_LONG_PRESS));
        main.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        assertNotNull(otherApp(main, "com.iflytek.speechcloud.settings.asr"));

        // In 学王汉语 a character of one reading opens its page; one of several fills the list, whose row opens that reading.
        ((RadioGroup) main.findViewById(R.id.diclist)).check(R.id.dicName3);
        main.onActivityResult(MainActivity.LVOICE_REQUEST_CODE, Activity.RESULT_OK, spoken("大"));
        Intent page = opened(main);
        assertEquals(HanZiWordActivity.class.getName(), page.getComponent().getClassName());
        // The index passed is the id of the first reading the character engine returns for 大.
        assertEquals(JwarEngine.getHanziInstance().searchKeyHanZiWord("大").getJSONArray("l").getJSONObject(0).getIntValue("id"), page.getIntExtra("index", -1));
        main.onActivityResult(MainActivity.LVOICE_REQUEST_CODE, Activity.RESULT_OK, spoken("好"));
        ListView list = main.findViewById(R.id.wordlist);
        // 好 has two readings, so the list gets two rows.
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).performItemClick(1);
        page = opened(main);
        // The second row passes its position, 1, as index and the whole two-entry reading list as
        // JSON.
        assertEquals(1, page.getIntExtra("index", -1));
        assertEquals(2, com.alibaba.fastjson.JSON.parseArray(page.getStringExtra("hanZiJson")).size());
    }

    @Test
    public void searchActivityFinishesWithoutThePlatformCertification() {
        // Started with an explicit intent as another app would start it, with the English
        // dictionary's string as subject.
        Intent it = new Intent(app, SearchActivity.class).putExtra("word", "apple").putExtra("subject", app.getString(R.string.englist))
                .putExtra("index", -1).putExtra("showToast", true);
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, it).setup().get();
        // Without the platform certification, the activity finishes during setup and starts no
        // screen.
        assertTrue(a.isFinishing());
        assertNull(opened(a));
    }

    @Test
    public void aFirstOnlineSearchWithoutATokenRunsOnceTheLoginServiceConnects() throws Exception {
        // The server is stopped in finally so a failed assertion still frees it.
        StubServer server = StubServer.start(app);
        try {
            StubServer.device(app);
            Sing.waitUntil(() -> app.getSharedPreferences("preference", Context.MODE_PRIVATE).getString("token", null) != null);
            Thread.sleep(1000); // the logins the app's start and the service's creation began have ended
            // No token stored yet, and the page's login service not yet connected.
            app.getSharedPreferences("preference", Context.MODE_PRIVATE).edit().remove("token").commit();
            // Calls the shared WordFragment's connection callback with a null name so the login
            // service counts as not connected; the page must then search once the connection
            // comes.
            WordFragment.newInstance().cnn.onServiceDisconnected(null);

            Intent open = new Intent(app, SearchResultActivity.class).putExtra("isChinese", false).putExtra("key", "apple");
            SearchResultActivity page = Robolectric.buildActivity(SearchResultActivity.class, open).setup().visible().get();
            TextView title = page.findViewById(R.id.word_name_title);
            Sing.waitUntil(() -> "apple".equals(title.getText().toString()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void searchOpensTheOnlineWordPageAndItsVocabularyButton() throws Exception {
        StubServer server = StubServer.start(app);
        try {
            StubServer.device(app);
            Sing.waitUntil(() -> app.getSharedPreferences("preference", Context.MODE_PRIVATE).getString("token", null) != null);

            // Called before the page opens so its sounds are recorded in Sing.played.
            com.garsavel.singsound.Sing.setUp();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((EditText) main.findViewById(R.id.edit_word)).setText("apple");
            main.findViewById(R.id.search).performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(SearchResultActivity.class.getName(), open.getComponent().getClassName());

            SearchResultActivity page = Robolectric.buildActivity(SearchResultActivity.class, open).setup().visible().get();
            TextView title = page.findViewById(R.id.word_name_title);
            Sing.waitUntil(() -> "apple".equals(title.getText().toString()));
            // The first recorded source is the server's media path for the word, built from
            // Http.BASE_URL.
            assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(Http.BASE_URL + "media/en/peng/1"),
                    com.garsavel.singsound.Sing.played.get(0)); // the UK sound plays at once
            TextView vocab = page.findViewById(R.id.vocab_text);
            assertEquals("加入生词本", vocab.getText().toString());
            // Each tap on vocab flips the label between adding and removing.
            page.findViewById(R.id.vocab).performClick();
            assertEquals("移出生词库", vocab.getText().toString());
            // Searching the word again finds it saved, though the query is sent upper-cased.
            WordFragment.newInstance().search("apple");
            assertEquals("移出生词库", vocab.getText().toString());
            page.findViewById(R.id.vocab).performClick();
            assertEquals("加入生词本", vocab.getText().toString());
            // After the second tap the provider's English table holds no rows, so the toggle
            // deleted the row it inserted.
            android.database.Cursor c = app.getContentResolver().query(MyContentProvider.TABLE_EN, null, null, null, null);
            assertEquals(0, c.getCount());
            c.close();

            // A second page while the first still holds the shared fragment: a word the server lacks.
            SearchResultActivity.open(page, false, "zebra");
            Robolectric.buildActivity(SearchResultActivity.class, shadowOf(page).getNextStartedActivity()).setup().visible();
            Sing.waitUntil(() -> "搜索无结果".equals(ShadowToast.getTextOfLatestToast()));
            // The back view finishes the first page.
            page.findViewById(R.id.back).performClick();
            assertTrue(page.isFinishing());
        } finally {
            server.stop();
        }
    }
}
