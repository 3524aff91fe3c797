/*
 * Binds a list of Result to result_list_row cells, setting the section name and the marks text on
 * each bind; the list is held by reference and getItemCount follows its size.
 */
package bm.com.missionamvi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bm.com.missionamvi.R;
import bm.com.missionamvi.model.Result;

import java.util.List;

/**
 * One row per section: its name and its marks out of its total, e.g. "2.0 / 4".
 */
public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.MyViewHolder> {

    Context context;
    private List<Result> itemList;

    public ResultAdapter(Context context, List<Result> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Result item = itemList.get(position);
        holder.section.setText(item.getSection());
        // getOutof is cast to int, which drops any fraction, so 4.0 and 4.5 both print as 4; the
        // marks are concatenated in their default string form.
        holder.mark.setText(item.getMarks() + " / " + (int) item.getOutof());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView section, mark;

        public MyViewHolder(View view) {
            super(view);
            section = (TextView) view.findViewById(R.id.section);
            mark = (TextView) view.findViewById(R.id.mark);
        }
    }
}
