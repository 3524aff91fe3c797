/*
 * Carries one test question with its four options, its section, its mark, the correct option and
 * the user's attempt. It is Serializable so that a list of questions can be passed in a Bundle
 * between screens. The expectations in MineTest score an attempt equal to correct as gaining mark,
 * a different nonzero attempt as losing it, and 0 as neither.
 */
package bm.com.missionamvi.model;

import java.io.Serializable;

/**
 * A test question. correct and attempt are 1 to 4 for options A to D; attempt is 0 while unanswered.
 */
public class Question implements Serializable {
    String section;
    String question;
    String optionA;
    String optionB;
    String optionC;
    String optionD;
    /**
     * Compared directly with attempt, so both must use the same 1-to-4 numbering.
     */
    int correct;
    /**
     * A double, so fractional marks fit; in MineTest each question has mark 2, and four questions
     * give an out-of total of 8.
     */
    double mark;
    int attempt;

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getOptionA() {
        return optionA;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public void setOptionC(String optionC) {
        this.optionC = optionC;
    }

    public String getOptionD() {
        return optionD;
    }

    public void setOptionD(String optionD) {
        this.optionD = optionD;
    }

    public int getCorrect() {
        return correct;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public double getMark() {
        return mark;
    }

    public void setMark(double mark) {
        this.mark = mark;
    }

    public int getAttempt() {
        return attempt;
    }

    public void setAttempt(int attempt) {
        this.attempt = attempt;
    }
}
