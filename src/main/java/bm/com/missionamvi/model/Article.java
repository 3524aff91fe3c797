package bm.com.missionamvi.model;

import java.io.Serializable;

/**
 * One current-affairs item or article. Its description is "" in a list and is fetched when the item is opened.
 */
public class Article implements Serializable {
    int id;
    String heading;
    String date;
    String image;
    String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
