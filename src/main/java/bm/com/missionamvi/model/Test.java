package bm.com.missionamvi.model;

import java.io.Serializable;

/**
 * A test of a course: time is in minutes, answerKey the file name of its answer key.
 */
public class Test implements Serializable {
    int id;
    String title;
    int time;
    String answerKey;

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

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getAnswerKey() {
        return answerKey;
    }

    public void setAnswerKey(String answerKey) {
        this.answerKey = answerKey;
    }
}
