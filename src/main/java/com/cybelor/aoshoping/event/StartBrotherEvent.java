/*
 * Carries one SupportFragment, which the constructor sets and a public field exposes.
 */
package com.cybelor.aoshoping.event;

import me.yokeyword.fragmentation.SupportFragment;

public class StartBrotherEvent {
    public SupportFragment targetFragment;

    public StartBrotherEvent(SupportFragment targetFragment){
        this.targetFragment=targetFragment;
    }
}
