/*
 * Defines three status values; declaration order fixes their ordinal and compareTo ranking.
 */
package net.bravidor.util;

public enum BackgroundTaskStatus {
    PENDING, RUNNING, FINISHED
}
