/*
 * Lists the pronunciations of a character from ChineseDetailDto items and marks one as selected.
 * The adapter keeps its own list, filled by updateData. All item views share the single click
 * listener passed to the constructor. Each view carries its current position as its tag, so that
 * listener can read the tag, fetch the item with getItemByPos and move the mark with setCurSelect.
 */
package com.garsavel.zncd.nearme.gamecenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.dto.ChineseDetailDto;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MultyPronunciationAdapter extends RecyclerView.Adapter<MultyPronunciationAdapter.Holder> {
    private List<ChineseDetailDto> mDatas = new ArrayList<>();
    private View.OnClickListener mOnItemClickListener;
    /**
     * Index of the marked item; it starts at 0 and is public, so outside code can read it.
     * updateData does not reset it.
     */
    public int mCurPos = 0;


    public MultyPronunciationAdapter(View.OnClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not show; a null list leaves the adapter empty.
     */
    public void updateData(List<ChineseDetailDto> list) {
        mDatas.clear();
        if (list != null) {
            mDatas.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebinds all items so the old selection loses its marked background and the new one gains it.
     */
    public void setCurSelect(int curPos) {
        this.mCurPos = curPos;
        notifyDataSetChanged();
    }

    @NonNull
    @NotNull
    @Override
    public Holder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pronunciation, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull Holder holder, int position) {
        holder.update(position, mDatas.get(position));
    }

    /**
     * ArrayList.get throws IndexOutOfBoundsException when pos is outside 0..getItemCount()-1.
     */
    public ChineseDetailDto getItemByPos(int pos) {
        return mDatas.get(pos);
    }
    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class Holder extends RecyclerView.ViewHolder {

        public Holder(@NonNull @NotNull View itemView) {
            super(itemView);

            tv_py = itemView.findViewById(R.id.tv_py);
            // The listener is attached once per holder, not on each bind; the clicked item is told
            // apart by the tag that update sets.
            itemView.setOnClickListener(mOnItemClickListener);
        }

        private TextView tv_py;

        public void update(int position, ChineseDetailDto dto) {
            // The tag is reset on every bind because holders are recycled across positions, and it
            // is stored as an autoboxed Integer.
            itemView.setTag(position);
            tv_py.setText(dto.getPronunciation());
            // For example, with mCurPos 2 the item at position 2 gets bg0 and every other item
            // gets bg1.
            if (mCurPos == position) {
                itemView.setBackgroundResource(R.drawable.selector_pronunciation_bg0);
            } else {
                itemView.setBackgroundResource(R.drawable.selector_pronunciation_bg1);
            }
        }
    }

}
