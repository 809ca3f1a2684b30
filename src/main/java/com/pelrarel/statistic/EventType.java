/*
 * Types that Event.Builder.setType stores by constant name.
 */
package com.pelrarel.statistic;

public enum EventType {
    OPEN
}
