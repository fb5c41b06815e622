package com.fenvolia.taskerm.location;

/**
 * How a map shows.
 */
public enum MapType {Normal, Satellite, Hybrid}
