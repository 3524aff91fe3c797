/*
 * Bundles a subject's title with its chapter list; since Chapter is Serializable too, a whole
 * subject can go into ChaptersFragment's arguments.
 */
package bm.com.missionamvi.model;

import java.io.Serializable;

/**
 * A subject of a course with its chapters.
 */
public class Subject implements Serializable {
    int id;
    String title;
    /**
     * Null until setChapters is called.
     */
    java.util.ArrayList<Chapter> chapters;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public java.util.ArrayList<Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(java.util.ArrayList<Chapter> chapters) {
        this.chapters = chapters;
    }
}
