package com.fenvolia.taskerm.helper;

import com.fenvolia.taskerm.util.PermissionRequester;
import com.fenvolia.taskerm.util.Permissions;

/**
 * An editor that hears when the item chosen needs permissions before it can be used.
 */
public interface ActionInputListener {
    void onPermissionRequired(Permissions permissions, PermissionRequester requester);
}
