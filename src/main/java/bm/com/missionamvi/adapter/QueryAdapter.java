/*
 * Shows user queries with their resolutions in a RecyclerView, one query_list_row per item.
 * getItemCount and onBindViewHolder read the constructor's list directly.
 */
package bm.com.missionamvi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bm.com.missionamvi.R;
import bm.com.missionamvi.model.Queries;

import java.util.List;

public class QueryAdapter extends RecyclerView.Adapter<QueryAdapter.MyViewHolder> {

    Context context;
    private List<Queries> itemList;

    public QueryAdapter(Context context, List<Queries> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.query_list_row, parent, false);
        return new MyViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Queries item = itemList.get(position);
        // Query text gets a "Q - " prefix, so "How to pay?" shows "Q - How to pay?"; the
        // resolution is shown unchanged.
        holder.query.setText("Q - "+item.getQuery());
        holder.resolution.setText(item.getResolution());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView resolution, query;


        public MyViewHolder(View view, int viewType) {
            super(view);
            query = (TextView) view.findViewById(R.id.query);
            resolution = (TextView) view.findViewById(R.id.resolution);
        }
    }
}
