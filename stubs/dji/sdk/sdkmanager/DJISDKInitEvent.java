/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): a step of the SDK's start-up; none is reported here. */
package dji.sdk.sdkmanager;

public class DJISDKInitEvent {
}
