/*
 * Shows a list of word strings inside a WordFragment. A tap on a word calls the fragment's search
 * with that word, with no fast-click filter, unlike the activity version of this list.
 */
package com.garsavel.zncd.nearme.gamecenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.zncd.nearme.gamecenter.WordFragment;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MyWordFragAdapter extends RecyclerView.Adapter<MyWordFragAdapter.WordHolder> {

    private List<String> list;
   /**
    * Despite its name, this field holds the fragment, and an inflation context is taken from it
    * when each holder is created.
    */
   private WordFragment context;

    public MyWordFragAdapter(List<String> list, WordFragment context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @NotNull
    @Override
    public WordHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {

        // getContext() returns null while the fragment is detached, so holders must be created
        // while it is attached.
        View view = LayoutInflater.from(context.getContext()).inflate(R.layout.word_item, parent, false);
        return new WordHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull WordHolder holder, final int position) {

        holder.word.setText(list.get(position));
        holder.word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string is looked up at click time using the position captured when the item
                // was bound.
                context.search(list.get(position));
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
