/* Stand-in for the chinalwb slide-to-confirm library (no registry serves it): what a slider tells
 * while it is dragged. */
package com.chinalwb.slidetoconfirmlib;

public interface ISlideListener {

    void onSlideStart();

    /** percent: how far the thumb is along the track, 0 to 1. */
    void onSlideMove(float percent);

    void onSlideCancel();

    void onSlideDone();
}
