/*
 * Ad steps that AdEvent.Builder.setAction stores by their constant name.
 */
package com.pelrarel.statistic;

public enum AdAction {
    REQUEST, FILL, SHOW, CLICK
}
