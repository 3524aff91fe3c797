/*
 * Lists packages in a RecyclerView with one course_list_row per item, showing each title with its
 * fee. The list given to the constructor is read directly by getItemCount and onBindViewHolder.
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
import bm.com.missionamvi.model.Packages;

import java.util.List;

public class PackagesAdapter extends RecyclerView.Adapter<PackagesAdapter.MyViewHolder> {

    Context context;
    private List<Packages> itemList;

    public PackagesAdapter(Context context, List<Packages> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_list_row, parent, false);
        return new MyViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Packages item = itemList.get(position);
        // Heading joins title and fee, so title "Basic" with fee 500 shows "Basic @ Rs. 500".
        holder.heading.setText(item.getTitle()+" @ Rs. "+item.getFee());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView heading;


        public MyViewHolder(View view, int viewType) {
            super(view);
            heading = (TextView) view.findViewById(R.id.heading);
        }
    }
}
