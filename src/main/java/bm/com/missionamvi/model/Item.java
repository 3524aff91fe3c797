package bm.com.missionamvi.model;

/**
 * A titled entry of a list, such as an introduction page; active marks the one shown.
 */
public class Item {
    int id;
    String title;
    String description;
    boolean active;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
