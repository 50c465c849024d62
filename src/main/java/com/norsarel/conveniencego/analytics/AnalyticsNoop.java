/*
 * Holds an empty public class that declares no fields or methods.
 */
package com.norsarel.conveniencego.analytics;

public class AnalyticsNoop {
}
