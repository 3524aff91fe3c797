/*
 * Fills a video list from "getVideos" through OnlineListActivity, pages it by the numeric id, and
 * hands a tapped video to an outside viewer.
 */
package bm.com.missionamvi;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import bm.com.missionamvi.adapter.VideoAdapter;
import bm.com.missionamvi.model.Video;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The videos, newest first, paged as they are scrolled. A tap plays the video on YouTube.
 */
public class VideosActivity extends OnlineListActivity<Video> {

    @Override
    String apiName() {
        return "getVideos";
    }

    @Override
    RecyclerView.Adapter createAdapter(List<Video> items) {
        return new VideoAdapter(this, items);
    }

    @Override
    Video parseItem(JSONObject obj) throws JSONException {
        Video item = new Video();
        item.setId(obj.getInt("id"));
        // video_id is kept apart from the numeric id: the id pages the list, while video_id builds
        // the watch address.
        item.setVideo_id(obj.getString("video_id"));
        item.setTitle(obj.getString("title"));
        return item;
    }

    @Override
    int idOf(Video item) {
        return item.getId();
    }

    @Override
    void onItemClick(Video item) {
        // video_id goes in the watch address's v parameter; ACTION_VIEW lets the system choose an
        // app or browser that handles it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + item.getVideo_id())));
    }
}
