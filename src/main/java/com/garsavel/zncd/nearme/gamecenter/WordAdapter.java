/*
 * Feeds a list view with WordEntity rows, each showing the word, its meaning and its id number,
 * plus a delete control and a checkbox. The checkbox is shown or hidden by the entity's isShow
 * flag. A delete tap hands the row's entity to the WordCall registered through setCallBack.
 * Checked rows are kept in the hosting VocabActivity's delChooseList rather than in the adapter,
 * so the Context given to the constructor must be a VocabActivity for checkbox changes and binding
 * to work. setList swaps in new data and redraws.
 */
package com.garsavel.zncd.nearme.gamecenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garsavel.cidian.nearme.gamecenter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义适配器
 */
public class WordAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports 0; getItem and getView index it directly.
     */
    private  List<WordEntity> dataList;
    private LayoutInflater inflater;
    Context context;
    boolean editable=true;
    public void setchange(boolean change){
        this.editable=change;
    }
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Boolean> isCheckedMap = new  HashMap<Integer, Boolean>();
    List<Integer> checkState;
    /**
     * The caller's list is kept by reference, so the caller's later changes show up after the next
     * redraw.
     */
    public WordAdapter(Context context  ,List<WordEntity> mData) {
        this.dataList = mData;
        inflater=LayoutInflater.from(context);
        this.context=context;
        checkState=new ArrayList<Integer>();



    }



    @Override
    public int getCount() {
        if (dataList == null) {
            return 0;
        } else {
            return dataList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the row index rather than the entity.
        return position;
    }


@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final WordEntity entity = dataList.get(position);
        // With view recycling, a null convertView means a fresh row is inflated and its child
        // views are cached in a ViewHolder tag; otherwise the tag stored when that view was first
        // inflated is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_item, null);
            holder = new ViewHolder();
            holder.word=convertView.findViewById(R.id.word);
            holder.delete=convertView.findViewById(R.id.delete_view);
            holder.text_means = convertView.findViewById(R.id.text_means);
            holder.word_num=convertView.findViewById(R.id.word_num);
            holder.checkBox=convertView.findViewById(R.id.word_checkbox);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.word.setText(entity.getWord());
        holder.text_means.setText(entity.getWordMean());
 // Concatenating with "" turns the id into text, so setText gets a CharSequence whatever the id's
 // type.
 holder.word_num.setText(entity.getXhId()+"");
 if(entity.isShow()){
     holder.checkBox.setVisibility(View.VISIBLE);
 }else {
     holder.checkBox.setVisibility(View.GONE);
 }
        // A new listener is set on each bind and captures this row's entity, so a recycled row
        // deletes the entity it currently shows.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mWordCall!=null){
                    mWordCall.delete(entity);
                }
            }
        });


            // The listener is replaced before the setChecked calls below, so a change fired while
            // restoring the checked state is applied to this row's position and not to the row the
            // recycled view showed before.
            holder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ((VocabActivity)context).showDelButton();
                    WordEntity entity = dataList.get(position);
                    // Both branches test contains first, so delChooseList holds each entity at
                    // most once and removing an absent one does nothing.
                    if (isChecked){
                        //选择
                        if (!((VocabActivity)context).delChooseList.contains(entity)){
                            ((VocabActivity)context).delChooseList.add(entity);
                        }
                    }else {
                        //取消选择
                        if (((VocabActivity)context).delChooseList.contains(entity)){
                            ((VocabActivity)context).delChooseList.remove(entity);
                        }
                    }
                    ((VocabActivity)context).delButtonText("删除("+((VocabActivity)context).delChooseList.size()+")");
                    Log.e("delList","大小："+((VocabActivity)context).delChooseList.size());

                }
            });

            // The checked state is rebuilt from delChooseList on every bind, using List.contains
            // and therefore the entity's equals.
            if (((VocabActivity)context).delChooseList.contains(entity)){
                holder.checkBox.setChecked(true);
            }else {
                holder.checkBox.setChecked(false);
            }

        return convertView;


    }

    /**
     * Stays null until setCallBack is called; delete taps are ignored while it is null.
     */
    WordCall mWordCall;
    interface WordCall {
        void delete(WordEntity entity);
    }
    public void setCallBack(WordCall call) {
        mWordCall = call;
    }



    class ViewHolder {
        //正常模式下view
        TextView word;
        TextView word_num;
        TextView text_means;
        TextView delete;
        CheckBox checkBox;

    }

    /**
     * notifyDataSetChanged makes the list view query getCount and getView again against the new
     * list.
     */
    public void setList(List<WordEntity> list){
        this.dataList=list;
        notifyDataSetChanged();
    }
}
