/*
 * Builds one ImageView per array entry and decodes the engine's bytes on the calling thread each
 * time a cell is bound.
 */
package com.garsavel.zncd.nearme.gamecenter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.garsavel.engine.JwarEngine;

/**
 * Stroke-order images of one character for a GridView: each entry of the "hz.png" array is an
 * index into the dictionary's "bhtp" images.
 */
public class BiHuaGridViewAdapter extends BaseAdapter {

    private Context context;
    private JSONArray data;

    public BiHuaGridViewAdapter(Context context, JSONArray data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Only swaps the array; the grid shows the new entries once notifyDataSetChanged is called.
     */
    public void setData(JSONArray data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null array counts as empty.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled ImageView is reused; any other view is replaced by a new one.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        imageView.setAdjustViewBounds(true);
        byte[] bytes = JwarEngine.getHanziInstance().getItemData("bhtp", data.getIntValue(position));
        // Missing bytes, or bytes BitmapFactory cannot decode, clear the cell's image instead of
        // leaving a recycled one in place.
        imageView.setImageBitmap(bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        return imageView;
    }
}
