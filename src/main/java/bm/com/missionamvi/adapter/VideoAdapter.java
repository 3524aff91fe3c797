/*
 * Binds a list of Video items to RecyclerView rows inflated from video_list_row, one row per list
 * entry. Each row shows the video's title and a thumbnail that Picasso loads asynchronously from
 * an image URL built from the video id. The holder looks up the thumbnail view only for the
 * LOAD_IMAGE view type, which getItemViewType returns for every position.
 */
package bm.com.missionamvi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bm.com.missionamvi.R;
import bm.com.missionamvi.model.Video;

import com.squareup.picasso.Picasso;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MyViewHolder> {

    final int LOAD_IMAGE = 1;
    final int LOAD_NO_IMAGE = 0;
    Context context;
    private List<Video> itemList;

    public VideoAdapter(Context context, List<Video> itemList) {
        this.context = context;
        this.itemList = itemList;
    }


    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, so onCreateViewHolder always builds holders that have
        // the thumbnail view.
        return LOAD_IMAGE;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_list_row,
                        parent, false);
        return new MyViewHolder(itemView, viewType);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Video item = itemList.get(position);
        // The ic_nothumbnail drawable shows both while the image loads and when the load fails.
        // Calling into() again on a recycled holder replaces that view's earlier request, so a
        // reused row does not end up with the old row's image.
        Picasso.with(context).load("http://img.youtube.com/vi/" + item.getVideo_id() + "/default.jpg"
        ).placeholder(R.drawable.ic_nothumbnail).error(R.drawable.ic_nothumbnail).into(holder.storyThumbnail);


        holder.heading.setText(item.getTitle());

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView storyThumbnail;
        public TextView heading, description, time, author;
        public LinearLayout container;

        public MyViewHolder(View view, int viewType) {
            super(view);
            // The thumbnail view is looked up only for LOAD_IMAGE, and onBindViewHolder relies on
            // it being set.
            if (viewType == LOAD_IMAGE) {
                storyThumbnail = (ImageView) view.findViewById(R.id.storyThumbnail);
            }
            heading = (TextView) view.findViewById(R.id.heading);
        }
    }
}
