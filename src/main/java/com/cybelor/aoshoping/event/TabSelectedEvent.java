/*
 * Carries one int position, fixed at construction and private to the class.
 */
package com.cybelor.aoshoping.event;

public class TabSelectedEvent {
    private int position;

    public TabSelectedEvent(int position) {
        this.position = position;
    }
}
