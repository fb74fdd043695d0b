/*
 * Lists the stroke entries of a character, one item per BHEntity. Each item shows an image loaded
 * through Glide and a stroke number text. The list is held by reference and read at bind time.
 */
package com.garsavel.zncd.nearme.gamecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.zncd.nearme.gamecenter.entity.BHEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HanziBHAdapter extends RecyclerView.Adapter<HanziBHAdapter.HanziBHHolder> {

    private List<BHEntity> list;
    private Context context;

    public HanziBHAdapter(List<BHEntity> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @NotNull
    @Override
    public HanziBHHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {

        // Inflating against parent without attaching gives the item the RecyclerView's layout
        // params, and lets RecyclerView add the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_hzword_bihua_item, parent, false);
        return new HanziBHHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull HanziBHHolder holder, int position) {

        // Glide follows the view's context. Loading into a recycled ImageView replaces the request
        // it had before.
        // Server entries carry a URL; entries from the local dictionary carry the image bytes.
        BHEntity entity = list.get(position);
        Glide.with(holder.bhImg.getContext()).load(entity.getUrl() != null ? entity.getUrl() : entity.getBytes()).into(holder.bhImg);
        // Fetches the entity again by position and sets its stroke number text.
        holder.bhNum.setText(list.get(position).getBhNum());
    }

    @Override
    public int getItemCount() {
        // The list must be non-null.
        return list.size();
    }

    class HanziBHHolder extends RecyclerView.ViewHolder {
        private TextView bhNum;
        private ImageView bhImg;

        /**
         * Looks up the two child views once, so binding does not search the view tree again.
         */
        public HanziBHHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            bhNum = itemView.findViewById(R.id.bihua_num);
            bhImg = itemView.findViewById(R.id.bihua_img);
        }
    }
}
