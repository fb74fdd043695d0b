/*
 * Shows membership purchase options (GoodsInfo.DataBean) as selectable cards. The card at
 * currentPosition (0 at first) gets the pressed background. A non-empty brief adds a "超值" badge,
 * and "/n" markers in the name become line breaks. One fixed customId shows only the first of
 * three images. The price is shown after a ¥ sign. Taps are passed to the registered
 * OnItemClickListener with the card's position, and the caller decides whether to call setPosition
 * and redraw.
 */
package com.garsavel.zncd.nearme.gamecenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garsavel.cidian.nearme.gamecenter.R;
import com.garsavel.zncd.nearme.gamecenter.entity.GoodsInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VipRecyclerViewAdapter extends RecyclerView.Adapter<VipRecyclerViewAdapter.VipMoneyHolder> {

    private List<GoodsInfo.DataBean> list;
    private Context context;
    private int currentPosition = 0;

    /**
     * Only stores the index; nothing is redrawn until the caller calls a notify method.
     */
    public void setPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public VipRecyclerViewAdapter(List<GoodsInfo.DataBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @NotNull
    @Override
    public VipMoneyHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.activity_vip_item, parent, false);

        return new VipMoneyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull VipMoneyHolder holder, final int position) {

        // Both branches set a background, so a recycled card never keeps the pressed look of
        // another position.
        if (currentPosition == position) {
            holder.lineBg.setBackground(context.getResources().getDrawable(R.drawable.vip_pressed));

        } else {
            holder.lineBg.setBackground(context.getResources().getDrawable(R.drawable.vip_unpressed));
        }
// A null or empty brief clears the badge text and uses the unchecked shape, so recycled cards drop
// a badge left over from an earlier item.
if(!TextUtils.isEmpty(list.get(position).getGoodsBrief())){
    holder.chaozhi.setText("超值");
    holder.chaozhi.setBackground(context.getResources().getDrawable(R.drawable.chaozhi_shape));

}else {
    holder.chaozhi.setText("");
    holder.chaozhi.setBackground(context.getResources().getDrawable(R.drawable.chaozhi_shape_uncheck));
}

        if (!TextUtils.isEmpty(list.get(position).getGoodsName())) {

            // The marker is the two characters slash and n, not a newline escape. Each one becomes
            // space, newline, space; for example "月卡/n30天" shows as "月卡 " and " 30天" on two lines.
            if (list.get(position).getGoodsName().indexOf("/n") >= 0) {
                String title = list.get(position).getGoodsName().replace("/n", " \n ");
                holder.title.setText(title);
            } else {
                holder.title.setText(list.get(position).getGoodsName());
            }

        }if (list.get(position).getCustomId().equals("oppoyzcd")){
            // Items whose customId equals "oppoyzcd" show only the first image and hide the other
            // two; every other item shows all three.
            holder.img1.setVisibility(View.VISIBLE);

            holder.img2.setVisibility(View.GONE);
            holder.img3.setVisibility(View.GONE);
        }else {
            holder.img1.setVisibility(View.VISIBLE);
            holder.img2.setVisibility(View.VISIBLE);
            holder.img3.setVisibility(View.VISIBLE);
        }

        // The price is appended as-is after the ¥ sign, with no formatting.
        holder.money.setText("¥"+list.get(position).getGoodsPrice());

        // The click listener is attached only if one was registered before this bind; cards bound
        // earlier get it when they are rebound.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time, together with the card's view.
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class VipMoneyHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView text;
        private TextView money;
        private ImageView img1, img2, img3;
        private LinearLayout lineBg;
        private TextView chaozhi;

        public VipMoneyHolder(@NonNull @NotNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            text = itemView.findViewById(R.id.text);
            money = itemView.findViewById(R.id.money);
            img1 = itemView.findViewById(R.id.vip_img1);
            img2 = itemView.findViewById(R.id.vip_img2);
            img3 = itemView.findViewById(R.id.vip_img3);
            lineBg = itemView.findViewById(R.id.line_bg);
            chaozhi = itemView.findViewById(R.id.chaozhi);
        }
    }

    /**
     * Null until setOnItemClickLitener is called; while it is null, onBindViewHolder attaches no
     * click handler.
     */
    private OnItemClickListener mOnItemClickLitener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickListener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

}
