package bm.com.missionamvi.model;

/**
 * The marks of one section of a test out of its total. Two results are equal when their sections
 * are, whatever their marks: ResultActivity.prepareResult finds a section's running total that
 * way.
 */
public class Result {
    String section;
    double marks;
    double outof;

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public double getMarks() {
        return marks;
    }

    public void setMarks(double marks) {
        this.marks = marks;
    }

    public double getOutof() {
        return outof;
    }

    public void setOutof(double outof) {
        this.outof = outof;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Result && section.equals(((Result) o).section);
    }

    @Override
    public int hashCode() {
        return section.hashCode();
    }
}
