package com.fenvolia.taskerm.profile;

/**
 * A variable of a profile: its name, what it is for, and its current value, which the dialog of
 * its ProfileVariableType starts from.
 */
public final class ProfileVariable {
    private final String name;
    private final String description;
    private final String value;

    public ProfileVariable(String name, String description, String value) {
        this.name = name;
        this.description = description;
        this.value = value;
    }

    public final String getName() {
        return name;
    }

    public final String getDescription() {
        return description;
    }

    public final String getValue() {
        return value;
    }
}
