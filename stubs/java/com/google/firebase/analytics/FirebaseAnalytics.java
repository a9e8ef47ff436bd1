/*
 * Stand-in for Firebase Analytics, which no package registry here serves.
 * MainActivity only declares a field of this type.
 */
package com.google.firebase.analytics;

public final class FirebaseAnalytics {
    private FirebaseAnalytics() {
    }
}
