package com.zenrario.permissions;

import java.util.List;

/**
 * The answer to one permission request.
 */
public interface OnPermission {

    /**
     * @param granted the permissions held now
     * @param isAll   whether every requested permission is held
     */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * @param denied the refused permissions
     * @param quick  whether a refused one can no longer be asked for
     */
    void noPermission(List<String> denied, boolean quick);
}
