package com.fenvolia.taskerm.state;

/**
 * How far a profile's monitoring needs reach, from the state contexts (Level3) up to the
 * shake state (Level15); a context that changed reports its level, and the monitor keeps the
 * monitors that the levels reported ask for.
 */
public enum StateLevel {
    Level3, Level4, Level5, Level6, Level7, Level8, Level9, Level10, Level11, Level12, Level13, Level14, Level15
}
