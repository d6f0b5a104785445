/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): ActionCallback. */
package dji.keysdk.callback;

public interface ActionCallback {
}
