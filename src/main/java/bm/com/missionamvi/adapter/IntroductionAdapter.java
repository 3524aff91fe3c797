/*
 * Binds a list of Item to introduction_list_row cells, each with a single title view whose colours
 * follow the item's active flag. The list is held by reference, not copied, so its owner changes
 * it and calls notifyDataSetChanged to redraw; DocumentsActivity hands over its itemList this way.
 */
package bm.com.missionamvi.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bm.com.missionamvi.R;
import bm.com.missionamvi.model.Item;

import java.util.List;

/**
 * One title per cell. The active item is drawn in colorActive with white text, the others in
 * colorWhite with black text.
 */
public class IntroductionAdapter extends RecyclerView.Adapter<IntroductionAdapter.MyViewHolder> {

    Context context;
    private List<Item> itemList;

    public IntroductionAdapter(Context context, List<Item> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.introduction_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Item item = itemList.get(position);
        holder.title.setText(item.getTitle());
        // Background and text colour are both set on every bind, since a recycled view keeps the
        // colours of the item it showed before.
        holder.title.setBackgroundColor(ContextCompat.getColor(context, item.isActive() ? R.color.colorActive : R.color.colorWhite));
        // ARGB literals: opaque white text on an active cell, opaque black otherwise.
        holder.title.setTextColor(item.isActive() ? 0xFFFFFFFF : 0xFF000000);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
        }
    }
}
