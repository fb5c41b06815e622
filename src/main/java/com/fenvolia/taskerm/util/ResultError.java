package com.fenvolia.taskerm.util;

/**
 * The error an outcome carries.
 */
public interface ResultError {
}
