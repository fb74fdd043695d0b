/*
 * Shows the phoneme breakdown of an English word in two forms built from one list. One form is a
 * single TextView of HTML-colored phoneme text. The other is a six-column grid with one cell per
 * phoneme showing its score. Either setViewInfo overload calls setPhone, which replaces
 * wordCodeResultList with WordConfig.getWordsPhoneList's result, notifies the grid adapter, then
 * builds the colored text. MyAdapter reads the same shared list field and treats null as empty, so
 * the grid stays blank until the first setViewInfo.
 */
package com.garsavel.singsound.utils;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.singsound.bean.WordCode;
import com.garsavel.singsound.config.ColorConfig;
import com.garsavel.singsound.config.SentenceConfig;
import com.garsavel.singsound.config.WordConfig;

import java.util.List;

import org.json.JSONObject;

public class EnWordView extends LinearLayout {

    private TextView phoneTv;
    private Context mContext;
    MyAdapter myAdapter;
    private GridView gridView;
    /**
     * Shared by setPhone, which replaces it, and MyAdapter, which reads it for every cell. It is
     * null until setPhone first runs.
     */
    List<WordCode> wordCodeResultList;

    public EnWordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.include_en_word_layout, this);
        phoneTv = view.findViewById(R.id.phone);
        gridView = findViewById(R.id.tab_01);
        // Six phoneme cells per row; longer words wrap onto further rows.
        gridView.setNumColumns(6);
        myAdapter = new MyAdapter();
        gridView.setAdapter(myAdapter);


    }

    public void setViewInfo(final JSONObject jsonObject) {
        setViewInfo(jsonObject, "");
    }

    public void setViewInfo(final JSONObject jsonObject, String sentence) {
        setPhone(jsonObject);

    }

    private void setPhone(JSONObject articleObj) {
        // The adapter is notified right after the list is swapped, so the grid redraws from the
        // new list.
        wordCodeResultList = WordConfig.getWordsPhoneList(articleObj);
        myAdapter.notifyDataSetChanged();
        StringBuilder phone = new StringBuilder();
        for (int i = 0; i < wordCodeResultList.size(); i++) {
            WordCode wordCode = wordCodeResultList.get(i);
            String charText = wordCode.getCharText();
            double score = wordCode.getScore();

            // -1 is checked first, so it shows gray rather than falling into the red band. After
            // that, below 60 is red, 60 through 85 is gray, and above 85 is green. For example, 85
            // is gray and 85.5 is green.
            if (score == -1) {
                phone.append(String.format(ColorConfig.mGrayFormat, charText));
            } else if (score < 60) {
                phone.append(String.format(ColorConfig.mRedFormat, charText));
            } else if (score <= 85) {
                phone.append(String.format(ColorConfig.mGrayFormat, charText));
            } else {
                phone.append(String.format(ColorConfig.mGreenFormat, charText));
            }
            // A space is added only after a phoneme flagged as a word end, so phonemes of one word
            // run together and words are separated.
            if (wordCode.end) {
                phone.append(" ");
            } else {
                phone.append("");
            }
        }
        Log.e("gz_html", phone.toString());
        // Html.fromHtml turns the color markup produced by the ColorConfig formats into styled
        // text.
        phoneTv.setText(Html.fromHtml(phone.toString()));
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero cells, which lets the adapter be attached in the
            // constructor before any data arrives.
            if (wordCodeResultList == null) return 0;
            else return wordCodeResultList.size();
        }

        @Override
        public Object getItem(int position) {
            if (wordCodeResultList == null) return null;
            else return wordCodeResultList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder vh;
            // A new cell is inflated only when no recycled view is offered. Its two TextViews are
            // cached in the tag so recycled cells skip findViewById.
            if (convertView == null) {

                vh = new ViewHolder();


                // 关联item布局文件
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_word, parent, false);
                vh.title = convertView.findViewById(R.id.chart);
                vh.score = convertView.findViewById(R.id.score);
                convertView.setTag(vh);
            } else {

                vh = (ViewHolder) convertView.getTag();
            }

            WordCode item = wordCodeResultList.get(position);
            // The phoneme is wrapped in slashes, and the score is truncated to int, so 72.6 shows
            // as 72.
            vh.title.setText("/" + item.getCharText() + "/");
            vh.score.setText("" + (int) item.getScore());

            // Colors both the score and the phoneme text from the item's score.
            SentenceConfig.setTextViewTextColor(mContext, vh.score, vh.title, item.getScore());

            return convertView;
        }
    }

    class ViewHolder {
        private TextView title;
        private TextView score;
    }

    /**
     * The same listener goes on the grid and on this view, so touches on the grid cells reach it
     * as well as touches elsewhere in the view.
     */
    public void setTouchListener(OnTouchListener onTouchListener) {
        gridView.setOnTouchListener(onTouchListener);
        setOnTouchListener(onTouchListener);

    }
}
