/*
 * Kinds of activity event; reportActivity puts the name first in the content.
 */
package com.pelrarel.statistic;

public enum ActivityEventType {
    OPEN
}
