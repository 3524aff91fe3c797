package bm.com.missionamvi.model;

/**
 * A course as offered: its title and the fee of the chosen type.
 */
public class Packages {
    String title;
    int fee;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }
}
