package com.fenvolia.taskerm.configurable;

/**
 * An item kind (an event, a state) whose editor is set up from its configuration.
 */
public interface Configurable {
    int getCode();
}
