/*
 * Shows test results in a RecyclerView with resultlist_list_row, filling date, title, total and
 * rank for each row. The list passed to the constructor is read directly, so rows reflect its
 * current contents when rebound.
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
import bm.com.missionamvi.model.ResultList;

import java.util.List;

public class ResultListAdapter extends RecyclerView.Adapter<ResultListAdapter.MyViewHolder> {

    Context context;
    private List<ResultList> itemList;

    public ResultListAdapter(Context context, List<ResultList> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.resultlist_list_row, parent, false);
        return new MyViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ResultList item = itemList.get(position);
        holder.date.setText(item.getDatedOn());
        holder.heading.setText(item.getTitle());
        holder.mark.setText(item.getTotal());
        // Rank gets a "Rank - " prefix, so rank 3 shows "Rank - 3".
        holder.rank.setText("Rank - "+item.getRank());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView heading, mark,date,rank;


        public MyViewHolder(View view, int viewType) {
            super(view);
            heading = (TextView) view.findViewById(R.id.heading);
            mark = (TextView) view.findViewById(R.id.mark);
            date = (TextView) view.findViewById(R.id.date);
            // Unlike PurchaseAdapter, which shares this layout, this holder also looks up the rank
            // view.
            rank = (TextView) view.findViewById(R.id.rank);
        }
    }
}
