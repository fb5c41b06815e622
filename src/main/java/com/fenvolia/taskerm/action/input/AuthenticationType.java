package com.fenvolia.taskerm.action.input;

/**
 * How the authentication action checks the user, in the order of its choice.
 */
public enum AuthenticationType {Biometric, Credentials}
