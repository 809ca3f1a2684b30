/*
 * Places that Event.Builder.setPlace stores by constant name.
 */
package com.pelrarel.statistic;

public enum EventPlace {
    FRONT
}
