/*
 * Holds one question with the asker's nickname, the content, browse and answer counts, and a list
 * of nested Answer records. The answer list starts as an empty ArrayList, so a new question
 * returns an empty list until one is set. The counts are strings, and count is not kept in step
 * with the list's size.
 */
package com.cybelor.aoshoping.protocol;

import java.util.ArrayList;
import java.util.List;

public class QuestionBean {
    /** 问题ID*/
    private int id;
    /** 昵称*/
    private String nickname;
    /** 内容*/
    private String content;
    /** 浏览数*/
    private String browse;
    /** 回答数*/
    private String count;
    /** 回答*/
    private List<Answer> answer = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * browse and count come back as the exact text set, with no numeric parsing.
     */
    public String getBrowse() {
        return browse;
    }

    public void setBrowse(String browse) {
        this.browse = browse;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<Answer> getAnswer() {
        return answer;
    }

    public void setAnswer(List<Answer> answer) {
        this.answer = answer;
    }

    /**
     * Static nested record of one answer, holding only a nickname and content; it needs no
     * enclosing QuestionBean instance.
     */
    public static class Answer {
        /** 昵称*/
        private String nickname;
        /** 内容*/
        private String content;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
