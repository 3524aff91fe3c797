/*
 * Holds one video row: an id, a title and the video_id string, each set and read back as is.
 */
package bm.com.missionamvi.model;

/**
 * A video; video_id is its YouTube id.
 */
public class Video {
    int id;
    String video_id;
    String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
