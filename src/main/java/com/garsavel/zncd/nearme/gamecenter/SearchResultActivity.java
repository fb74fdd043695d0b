/*
 * Opens a search result screen for a key and keeps it current. open puts the key and a language
 * flag into the intent. onCreate shows the matching fragment only on a fresh start. onNewIntent
 * either passes the new key to the fragment already in the container or swaps in the other kind.
 * The key field is refreshed from each intent before show or search runs.
 */
package com.garsavel.zncd.nearme.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.garsavel.cidian.nearme.gamecenter.R;

/**
 * Hosts the online page for {@link #key}: HanZiWordFragment for a Chinese search, WordFragment
 * otherwise. Both fragments are shared single instances; when the shared one is added to another
 * host, a new instance is shown here instead.
 */
public class SearchResultActivity extends BaseActivity {
    /**
     * Search text of the latest intent, set again in both onCreate and onNewIntent; null when the
     * intent has no "key" extra.
     */
    public String key;

    public static void open(Context context, boolean isChinese, String key) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("isChinese", isChinese);
        intent.putExtra("key", key);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        key = getIntent().getStringExtra("key");
        // On recreation the fragment manager restores the previous fragment itself, and calling
        // show here would replace it with a fresh one.
        if (savedInstanceState == null) {
            show(getIntent().getBooleanExtra("isChinese", false));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, later getIntent calls in this instance would still return the first
        // launch's extras.
        setIntent(intent);
        key = intent.getStringExtra("key");
        boolean isChinese = intent.getBooleanExtra("isChinese", false);
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.search_result_container);
        // When the same kind is already up, it is reused with the new key. For example, a Chinese
        // search while HanZiWordFragment is shown calls its search. A switch from English to
        // Chinese, or an empty container, falls through to show.
        if (isChinese && shown instanceof HanZiWordFragment) {
            ((HanZiWordFragment) shown).search(key);
        } else if (!isChinese && shown instanceof WordFragment) {
            ((WordFragment) shown).search(key);
        } else {
            show(isChinese);
        }
    }

    private void show(boolean isChinese) {
        Fragment fragment = isChinese ? HanZiWordFragment.newInstance() : WordFragment.newInstance();
        // An added shared instance belongs to another host, and adding a fragment that is already
        // added throws, so a new instance is created for this container.
        if (fragment.isAdded()) {
            fragment = isChinese ? new HanZiWordFragment() : new WordFragment();
        }
        // replace drops whatever the container held. commit runs later, so findFragmentById sees
        // the new fragment only after the transaction executes.
        getSupportFragmentManager().beginTransaction().replace(R.id.search_result_container, fragment).commit();
    }
}
