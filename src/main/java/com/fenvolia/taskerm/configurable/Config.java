package com.fenvolia.taskerm.configurable;

/**
 * The configurable kinds of one sort of item, by code.
 */
public interface Config {
    /** The kind with code, null when it is not configurable. */
    Configurable get(int code);
}
