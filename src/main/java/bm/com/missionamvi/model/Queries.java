package bm.com.missionamvi.model;

/**
 * A query of the user with its resolution, "" until it is answered.
 */
public class Queries {
    int id;
    String query;
    String resolution;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
