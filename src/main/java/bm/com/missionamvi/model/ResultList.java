/*
 * Holds one stored result row as a Serializable bean, so a tapped row can be passed whole to
 * ResultViewActivity under the "item" extra, as MineTest shows. Fields are set one by one; total
 * and section stay as text for the viewing screen to read.
 */
package bm.com.missionamvi.model;

import java.io.Serializable;

/**
 * A stored result of the user. total is text ("obtained / outoff") and section is the JSON of the section rows.
 */
public class ResultList implements Serializable {
    int id;
    String title;
    String datedOn;
    /**
     * In MineTest this reads "2.0 / 8": the marks as a double, the out-of as a whole number.
     */
    String total;
    int rank;
    String section;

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

    public String getDatedOn() {
        return datedOn;
    }

    public void setDatedOn(String datedOn) {
        this.datedOn = datedOn;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }
}
