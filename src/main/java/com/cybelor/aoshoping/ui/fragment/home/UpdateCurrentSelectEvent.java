/*
 * Event carrying a type string; CuxiaoFragment moves to its first tab on type "1".
 */
package com.cybelor.aoshoping.ui.fragment.home;

public class UpdateCurrentSelectEvent {
    private String type;

    public UpdateCurrentSelectEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
