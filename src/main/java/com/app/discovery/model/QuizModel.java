/*
 * One quiz question with four answer texts, the right answer and its mark, all kept as strings
 * from the server. Unlike the news and learning models it does not implement Serializable, so it
 * cannot go into an Intent extra as it is.
 */
package com.app.discovery.model;

public class QuizModel {
    private String quiz_id;
    private String quiz;
    private String optionA;
    private String optionB;
    private String optionC;
    private String optionD;
    /**
     * Stored only as given; this class does no comparison or scoring itself.
     */
    private String right_answer;
    private String mark;

    public String getQuiz_id() {
        return quiz_id;
    }

    public void setQuiz_id(String quiz_id) {
        this.quiz_id = quiz_id;
    }

    public String getQuiz() {
        return quiz;
    }

    public void setQuiz(String quiz) {
        this.quiz = quiz;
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

    public void setRight_answer(String right_answer) {
        this.right_answer = right_answer;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}
