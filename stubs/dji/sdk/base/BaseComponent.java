/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): BaseComponent. */
package dji.sdk.base;

public abstract class BaseComponent {

    public int getIndex() {
        return 0;
    }

    public boolean isConnected() {
        return false;
    }
}
