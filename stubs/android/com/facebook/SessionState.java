// Stands in for the Facebook SDK's SessionState.
package com.facebook;

/**
 * Only three of the SDK's seven states, so every state but CLOSED counts as opened.
 */
public enum SessionState {
    OPENED, OPENED_TOKEN_UPDATED, CLOSED;

    public boolean isOpened() {
        return this != CLOSED;
    }
}
