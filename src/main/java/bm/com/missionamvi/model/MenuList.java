package bm.com.missionamvi.model;

/**
 * One cell of the home menu: its title, icon and the intent it starts.
 */
public class MenuList {
    String title;
    android.content.Intent intent;
    int resource;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public android.content.Intent getIntent() {
        return intent;
    }

    public void setIntent(android.content.Intent intent) {
        this.intent = intent;
    }

    public int getResource() {
        return resource;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }
}
