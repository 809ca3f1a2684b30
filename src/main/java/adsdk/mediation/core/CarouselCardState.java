package adsdk.mediation.core;

/**
 * State of a carousel card while its media view shows it.
 */
public class CarouselCardState {
}
