/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): OnWheelScrollListener. */
package dji.thirdparty.spinnerwheel;

public interface OnWheelScrollListener {
}
