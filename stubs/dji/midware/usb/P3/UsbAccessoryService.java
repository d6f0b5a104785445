/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): UsbAccessoryService. */
package dji.midware.usb.P3;

public class UsbAccessoryService {

    public static enum VideoStreamSource {
        Camera, Fpv;

        public int getIndex() {
            return 0;
        }
    }
}
