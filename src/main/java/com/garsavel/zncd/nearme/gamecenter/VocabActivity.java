/*
 * Reads MyContentProvider.TABLE_EN into a WordAdapter and reloads the whole list after every
 * change. The edit button flips editMode, which load copies into each WordEntity's show flag.
 * Deletions come from two places: the adapter, through WordCall.delete, and the batch button,
 * which walks delChooseList. Both delete by word text, so all rows holding that word go at once.
 */
package com.garsavel.zncd.nearme.gamecenter;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavel.cidian.nearme.gamecenter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The vocabulary book (生词本): every row of MyContentProvider's newWord table, English words with
 * their meaning and characters with their pinyin. Edit mode shows a checkbox per row; the chosen
 * rows are deleted with the 删除(N) button, and each row's own delete view deletes that row.
 */
public class VocabActivity extends BaseActivity implements WordAdapter.WordCall {
    /**
     * Rows marked for the batch delete. This class only clears it or removes from it, so marking
     * is done elsewhere, which is why the field is package-visible.
     */
    List<WordEntity> delChooseList = new ArrayList<>();
    private WordAdapter adapter;
    private TextView delButton, editButton, emptyView;
    /**
     * Takes effect only through a reload, because load copies it into each new WordEntity.
     */
    private boolean editMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vocab);
        delButton = findViewById(R.id.vocab_del);
        editButton = findViewById(R.id.vocab_edit);
        emptyView = findViewById(R.id.vocab_empty);
        adapter = new WordAdapter(this, new ArrayList<WordEntity>());
        adapter.setCallBack(this);
        ((ListView) findViewById(R.id.vocab_list)).setAdapter(adapter);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = !editMode;
                editButton.setText(editMode ? "完成" : "编辑");
                // Switching mode in either direction drops any pending choice and hides the
                // button, so an old count never carries over.
                delChooseList.clear();
                delButton.setVisibility(View.GONE);
                load();
            }
        });
        delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each chosen entry is a separate delete by word; if the same word is chosen
                // twice, the second delete matches nothing.
                for (WordEntity entity : delChooseList) {
                    deleteWord(entity);
                }
                delChooseList.clear();
                delButton.setVisibility(View.GONE);
                load();
            }
        });
        load();
    }

    private void load() {
        List<WordEntity> list = new ArrayList<>();
        // Rows come back in _id order. The shown number is the position in this list, not the _id.
        Cursor cursor = getContentResolver().query(MyContentProvider.TABLE_EN,
                new String[]{"_word", "_wordMean", "_pinyin"}, null, null, "_id");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // A row whose _wordMean is null shows its _pinyin instead. For example, a null
                // meaning with pinyin "hao" displays "hao".
                String mean = cursor.isNull(1) ? cursor.getString(2) : cursor.getString(1);
                // list.size() + 1 numbers the rows 1, 2, 3 in query order, so the numbers close up
                // after a delete and reload.
                list.add(new WordEntity(cursor.getString(0), mean, list.size() + 1, editMode));
            }
            cursor.close();
        }
        adapter.setList(list);
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void deleteWord(WordEntity entity) {
        // Matches on the word text, not the id, so every row with this word is removed.
        getContentResolver().delete(MyContentProvider.TABLE_EN, "_word = ?", new String[]{entity.getWord()});
    }

    @Override
    public void delete(WordEntity entity) {
        deleteWord(entity);
        delChooseList.remove(entity);
        delButtonText("删除(" + delChooseList.size() + ")");
        load();
    }

    void showDelButton() {
        delButton.setVisibility(View.VISIBLE);
    }

    void delButtonText(String text) {
        delButton.setText(text);
    }
}
