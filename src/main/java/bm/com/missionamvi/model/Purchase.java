/*
 * Holds one purchase row as a plain bean: title, type, amount and date are set one by one and read
 * back unchanged, with no checks or conversions.
 */
package bm.com.missionamvi.model;

/**
 * A purchase of the user: type is "syllabus" or "testseries".
 */
public class Purchase {
    String title;
    String type;
    int amount;
    /**
     * Kept as text exactly as received, not parsed into a date type.
     */
    String date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
