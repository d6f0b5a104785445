/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): OnWheelChangedListener. */
package dji.thirdparty.spinnerwheel;

public interface OnWheelChangedListener {
}
