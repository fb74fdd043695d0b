/*
 * Shows the pinyin readings of a character as a row of items for a HanZiWordActivity. The item at
 * currentPosition gets the highlighted frame and every other item gets the plain frame;
 * currentPosition starts at 0, so the first reading is highlighted at the start. A tap makes that
 * item current, rebinds all items so the highlight moves, and asks the activity to open its cdPath
 * with mode 1.
 */
package com.garsavel.zncd.nearme.gamecenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.zncd.nearme.gamecenter.HanZiWordActivity;
import com.garsavel.zncd.nearme.gamecenter.entity.HZPinEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HZPinAdapter extends RecyclerView.Adapter<HZPinAdapter.HZHolder> {

    private List<HZPinEntity> list;
    private HanZiWordActivity context;
    private int currentPosition = 0;

    public HZPinAdapter(List<HZPinEntity> list, HanZiWordActivity context) {
        this.list = list;
        this.context = context;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @NonNull
    @NotNull
    @Override
    public HZHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.pingyin_voice_layout, parent, false);
        return new HZHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull HZHolder holder, final int position) {

        holder.pinyinText.setText(list.get(position).getPy());

        holder.voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this holder was bound.
                setCurrentPosition(position);
                // Rebinds every item, so the previously highlighted item falls back to the plain
                // frame.
                notifyDataSetChanged();
                // The path comes from the activity's cdPath field as it reads at click time,
                // whichever reading was tapped.
                context.openJwar(context.cdPath, 1);
            }
        });

        // Both branches set a background, so a recycled holder never keeps a highlight from an
        // earlier position.
        if (position == getCurrentPosition()) {
            holder.voiceLayout.setBackground(context.getResources().getDrawable(R.drawable.hz_voice_kuang_shape));
        } else {
            holder.voiceLayout.setBackground(context.getResources().getDrawable(R.drawable.hz_voice_kuang_shape_2));
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null.
        return list.size();
    }

    class HZHolder extends RecyclerView.ViewHolder {
        private TextView pinyinText;
        private RelativeLayout voiceLayout;

        public HZHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            pinyinText = itemView.findViewById(R.id.pinyin_2);
            voiceLayout = itemView.findViewById(R.id.voice_2);
        }
    }
}
