/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): DJIDiagnostics. */
package dji.sdk.base;

public class DJIDiagnostics {

    public java.lang.String getReason() {
        return null;
    }

    public static interface DiagnosticsInformationCallback {
        void onUpdate(java.util.List<dji.sdk.base.DJIDiagnostics> p0);
    }
}
