/*
 * Feeds a RecyclerView with article rows, picking per row a layout with a thumbnail or one
 * without. getItemViewType decides for each position and onCreateViewHolder inflates the matching
 * layout. onBindViewHolder fills date, heading and the app name as author, and for thumbnail rows
 * loads the image with Picasso. setFilter swaps in a copied list and redraws.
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
import bm.com.missionamvi.controller.AppController;
import bm.com.missionamvi.model.Article;
import bm.com.missionamvi.utils.SharedPref;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.MyViewHolder> {

    /**
     * getItemViewType returns only these two codes, so the switches in onCreateViewHolder and
     * onBindViewHolder always hit a case.
     */
    final int LOAD_NO_IMAGE = 0;
    final int LOAD_IMAGE = 1;
    Context context;
    private List<Article> itemList;

    public ArticleAdapter(Context context, List<Article> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public int getItemViewType(int position) {
        // Thumbnail row only when the "loadimages" preference equals "true" and the image name is
        // non-empty. Example: preference "true" with image "" gives LOAD_NO_IMAGE, and preference
        // "false" with image "a.jpg" also gives LOAD_NO_IMAGE.
        return ((SharedPref.getValueFromSharedPreference(context, "loadimages").equals("true") && !itemList.get(position).getImage().equals("")) ? LOAD_IMAGE : LOAD_NO_IMAGE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            case LOAD_NO_IMAGE:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_list_no_image_row, parent, false);
                break;
            case LOAD_IMAGE:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_list_row, parent, false);
                break;
        }

        return new MyViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Article item = itemList.get(position);
        // Branching on the holder's own type keeps binding in step with the inflated layout, since
        // storyThumbnail exists only in thumbnail holders.
        switch (holder.getItemViewType()){
            case LOAD_NO_IMAGE:
                holder.time.setText(item.getDate());
                holder.heading.setText(item.getHeading());
                holder.author.setText(context.getString(R.string.app_name));
                break;

            case LOAD_IMAGE:
                // URL is THUMBNAIL_URL + "articles/" + image name, so "a.jpg" loads from
                // THUMBNAIL_URL + "articles/a.jpg". ic_nothumbnail shows while loading and on
                // failure.
                Picasso.with(context).load(AppController.THUMBNAIL_URL + "articles/" + item.getImage())
                        .placeholder(R.drawable.ic_nothumbnail)
                        .error(R.drawable.ic_nothumbnail)
                        .into(holder.storyThumbnail);
                holder.time.setText(item.getDate());
                holder.heading.setText(item.getHeading());
                holder.author.setText(context.getString(R.string.app_name));
                break;
        }

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Copies the given list into a new ArrayList, so the list passed to the constructor is no
     * longer read. notifyDataSetChanged then rebinds every row, and an empty list clears the view.
     */
    public void setFilter(List<Article> newsListFilter) {
        itemList = new ArrayList<>();
        itemList.addAll(newsListFilter);
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView description, heading, time, author;
        public ImageView storyThumbnail;


        public MyViewHolder(View view, int viewType) {
            super(view);
            // storyThumbnail stays null in no-image holders; only the LOAD_IMAGE bind path touches
            // it.
            if (viewType == LOAD_IMAGE) {
                storyThumbnail = (ImageView) view.findViewById(R.id.storyThumbnail);
            }
            heading = (TextView) view.findViewById(R.id.heading);
            time = (TextView) view.findViewById(R.id.time);
            author = (TextView) view.findViewById(R.id.author);
        }
    }
}
