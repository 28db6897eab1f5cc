// Stands in for the Facebook SDK's SessionLoginBehavior.
package com.facebook;

/**
 * One of the SDK's three login behaviors.
 */
public enum SessionLoginBehavior {
    SSO_WITH_FALLBACK
}
