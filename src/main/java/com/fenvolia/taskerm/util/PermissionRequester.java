package com.fenvolia.taskerm.util;

/**
 * Asks the user for permissions on behalf of what needs them.
 */
public interface PermissionRequester {
    void request(Permissions permissions);
}
