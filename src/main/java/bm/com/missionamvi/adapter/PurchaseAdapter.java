/*
 * Shows purchase records in a RecyclerView, reusing the resultlist_list_row layout. Its heading,
 * mark and date views carry title with type, amount and date. The constructor's list is read
 * directly, not copied.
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
import bm.com.missionamvi.model.Purchase;

import java.util.List;

public class PurchaseAdapter extends RecyclerView.Adapter<PurchaseAdapter.MyViewHolder> {

    Context context;
    private List<Purchase> itemList;

    public PurchaseAdapter(Context context, List<Purchase> itemList) {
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
        Purchase item = itemList.get(position);
        holder.date.setText(item.getDate());
        // Type goes in brackets after the title, so title "Mock Test" with type "test" shows "Mock
        // Test [test]".
        holder.heading.setText(item.getTitle() + " [" + item.getType() + "]");
        // Amount is prefixed with "Rs. ", so 250 shows "Rs. 250".
        holder.mark.setText("Rs. " + item.getAmount());

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView heading, mark, date;


        public MyViewHolder(View view, int viewType) {
            super(view);
            // Only these three views of the shared layout are looked up; its rank view, used by
            // ResultListAdapter, is left untouched.
            heading = (TextView) view.findViewById(R.id.heading);
            mark = (TextView) view.findViewById(R.id.mark);
            date = (TextView) view.findViewById(R.id.date);
        }
    }
}
