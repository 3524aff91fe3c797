package bm.com.missionamvi.model;

import java.io.Serializable;

/**
 * A chapter of a subject; doc is the file name of its download, "" when it has none.
 */
public class Chapter implements Serializable {
    int id;
    String title;
    String doc;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDoc() {
        return doc;
    }

    public void setDoc(String doc) {
        this.doc = doc;
    }
}
