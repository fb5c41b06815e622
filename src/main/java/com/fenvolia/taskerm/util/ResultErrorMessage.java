/*
 * A ResultError that carries its failure as one message string, fixed at construction and read
 * back unchanged.
 */
package com.fenvolia.taskerm.util;

/**
 * An error told by its message.
 */
public class ResultErrorMessage implements ResultError {
    private final String errorMessage;

    public ResultErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }
}
