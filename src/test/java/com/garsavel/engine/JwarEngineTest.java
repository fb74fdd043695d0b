/*
 * Checks JwarEngine against the sample dictionaries and book that TestData.install copies into
 * external storage. It covers keyword and character searches, item objects and their media bytes,
 * two engines sharing one book file, and an engine whose open failed. setUp opens the word
 * dictionary on en and the character dictionary on zh before each test, so every test can rely on
 * both.
 */
package com.garsavel.engine;

import static org.junit.Assert.*;


import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class JwarEngineTest {
	private File root;
	private final JwarEngine en = JwarEngine.getInstance(), zh = JwarEngine.getHanziInstance();

	@Before
	public void setUp() throws Exception {
		root = TestData.install();
		assertTrue(en.open(root + "/ansystem/词典/学王词典.JWDIC"));
		assertTrue(zh.open(root + "/ansystem/词典/汉字字典.JWDIC"));
	}

	@Test
	public void searchKeyWordFindsHeadwordsAndInflections() {
		// Lookups ignore the case of "Book" and map inflected forms such as "booking" and
		// "watered" to their headword's index; a word not in the dictionary gives -1.
		int book = en.searchKeyWord("Book");
		assertEquals("book", en.getItemObject("word", book).getString("nm"));
		assertEquals(book, en.searchKeyWord("booking"));
		assertEquals("water", en.getItemObject("word", en.searchKeyWord("watered")).getString("nm"));
		assertEquals(-1, en.searchKeyWord("zebra"));
	}

	@Test
	public void searchKeyHZWordListsWordsWithTheCharacter() {
		// Each wlist entry carries the word and an id that indexes the "word" items; a character
		// with no words gives null, not an empty list.
		JSONArray wlist = en.searchKeyHZWord("水").getJSONArray("wlist");
		assertEquals("water", wlist.getJSONObject(0).getString("word"));
		assertEquals("water", en.getItemObject("word", wlist.getJSONObject(0).getIntValue("id")).getString("nm"));
		assertNull(en.searchKeyHZWord("龙"));
	}

	@Test
	public void searchKeyHanZiWordGivesEveryReading() {
		JSONArray l = zh.searchKeyHanZiWord("好").getJSONArray("l");
		assertEquals(2, l.size());
		assertEquals("hǎo", zh.getItemObject("gall", l.getJSONObject(0).getIntValue("id")).getString("py"));
		assertEquals("hào", zh.getItemObject("gall", l.getJSONObject(1).getIntValue("id")).getString("py"));
		assertNull(zh.searchKeyHanZiWord("龙"));
	}

	@Test
	public void itemsCarryTheirMedia() {
		JSONObject cat = en.getItemObject("word", en.searchKeyWord("cat"));
		// Media are fetched by a four-character type tag, padded with a space where needed, and a
		// number read from the item's JSON; only leading signature bytes are checked.
		assertEquals("GIF89a", new String(en.getItemData("gif ", cat.getJSONObject("gif").getIntValue("sn")), 0, 6));
		assertEquals((byte) 0xFF, en.getItemData("peng", cat.getJSONObject("pe").getIntValue("sn"))[0]);
		assertEquals("[kæt]", cat.getJSONObject("pa").getString("tx"));
		JSONObject hao = zh.getItemObject("gall", 0);
		assertEquals(6, hao.getJSONArray("hz.png").size());
		assertEquals("PNG", new String(zh.getItemData("bhtp", hao.getJSONArray("hz.png").getIntValue(5)), 1, 3));
		assertNotNull(zh.getItemData("mp3 ", hao.getIntValue("py.mp3")));
		// An index equal to the total is past the end and gives null, as -1 does; an unknown item
		// type counts zero items.
		assertNull(en.getItemData("word", en.getItemTotal("word")));
		assertNull(en.getItemData("word", -1));
		assertEquals(0, en.getItemTotal("nope"));
	}

	@Test
	public void bookPagesAndSharedOpens() {
		JwarEngine a = new JwarEngine(), b = new JwarEngine();
		String path = root + "/books/英语一年级.JWAR";
		assertTrue(a.open(path));
		assertTrue(b.open(path));
		// Closing engine a must leave b's own open of the same file usable.
		a.close();
		assertTrue(b.getItemTotal("kwld") >= 3);
		JSONObject pc = b.getItemObject("kwld", 1).getJSONArray("pc").getJSONObject(0);
		assertNotNull(b.getItemData("mp3 ", pc.getIntValue("yn")));
		assertEquals(2, b.getItemObject("word", 2).getJSONArray("pc").size());
		b.close();
	}

	@Test
	public void unopenedEngineGivesNothing() {
		JwarEngine e = new JwarEngine();
		// After a failed open, every query returns its empty value rather than throwing.
		assertFalse(e.open(root + "/ansystem/missing.JWDIC"));
		assertEquals(0, e.getItemTotal("gall"));
		assertNull(e.getItemObject("word", 0));
		assertEquals(-1, e.searchKeyWord("book"));
		assertNull(e.searchKeyHanZiWord("好"));
	}
}
