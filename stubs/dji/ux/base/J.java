/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): whether a widget's use is tracked. */
package dji.ux.base;

public interface J {
    boolean shouldTrack();
}
