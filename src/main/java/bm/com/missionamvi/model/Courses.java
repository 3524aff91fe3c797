/*
 * Plain course record holding a title, a test fee and a syllabus fee, each fee with its own paid
 * flag. Implementing Serializable lets instances be put into a Bundle or an Intent. The class has
 * only field getters and setters, with no checks on the values.
 */
package bm.com.missionamvi.model;

import java.io.Serializable;

public class Courses implements Serializable {
    int id;
    String title;
    int testFee;
    int syllabusFee;
    /**
     * Each paid flag is stored apart from its fee amount, and nothing here ties the flag to the
     * amount.
     */
    boolean testFeePaid;
    boolean syllabusFeePaid;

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

    public int getTestFee() {
        return testFee;
    }

    public void setTestFee(int testFee) {
        this.testFee = testFee;
    }

    public int getSyllabusFee() {
        return syllabusFee;
    }

    public void setSyllabusFee(int syllabusFee) {
        this.syllabusFee = syllabusFee;
    }

    public boolean isTestFeePaid() {
        return testFeePaid;
    }

    public void setTestFeePaid(boolean testFeePaid) {
        this.testFeePaid = testFeePaid;
    }

    public boolean isSyllabusFeePaid() {
        return syllabusFeePaid;
    }

    public void setSyllabusFeePaid(boolean syllabusFeePaid) {
        this.syllabusFeePaid = syllabusFeePaid;
    }
}
