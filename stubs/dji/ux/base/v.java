/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): a view whose keys follow a camera/gimbal index. */
package dji.ux.base;

public interface v {
    void updateKeyOnIndex(int keyIndex, int subKeyIndex);
}
