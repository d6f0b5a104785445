/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): HardwareState. */
package dji.common.remotecontroller;

public class HardwareState {

    public static class Button {

        public boolean isClicked() {
            return false;
        }
    }
}
