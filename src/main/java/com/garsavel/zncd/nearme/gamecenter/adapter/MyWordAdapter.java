/*
 * Shows a list of word strings for a WordActivity. A tap on a word asks the activity to search for
 * that word, unless CommonUtil.isFastClick() returns true, in which case the tap is dropped.
 */
package com.garsavel.zncd.nearme.gamecenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.zncd.nearme.gamecenter.WordActivity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MyWordAdapter extends RecyclerView.Adapter<MyWordAdapter.WordHolder> {

    private List<String> list;
    private WordActivity context;

    public MyWordAdapter(List<String> list, WordActivity context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @NotNull
    @Override
    public WordHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {

        // The activity serves as the inflation context, so item views take the activity's theme.
        View view = LayoutInflater.from(context).inflate(R.layout.word_item, parent, false);
        return new WordHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull WordHolder holder, final int position) {

        holder.word.setText(list.get(position));
        // Only the word's TextView is clickable, not the whole item view.
        holder.word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastClick()) {
                    // The word is read from the list at click time using the position captured at
                    // bind time.
                    context.search(list.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class WordHolder extends RecyclerView.ViewHolder {
        private TextView word;

        public WordHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            word = itemView.findViewById(R.id.word);
        }
    }
}
