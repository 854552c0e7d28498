/*
 * Holds a points total and rule text as strings, plus a list of ScoreRecordBean entries. The list
 * starts empty, so a new instance returns an empty list rather than null until a setter replaces
 * it.
 */
package com.cybelor.aoshoping.protocol;

import java.util.ArrayList;
import java.util.List;

public class MyScoreBean {
    /** 积分*/
    private String score;
    /** 积分规则*/
    private String rule;
    /** 积分记录*/
    private List<ScoreRecordBean> list = new ArrayList<>();

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public List<ScoreRecordBean> getList() {
        return list;
    }

    public void setList(List<ScoreRecordBean> list) {
        this.list = list;
    }
}
