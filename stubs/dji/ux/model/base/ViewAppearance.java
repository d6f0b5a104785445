/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): the appearance of one view or layout. */
package dji.ux.model.base;

public class ViewAppearance extends Appearance {
    public ViewAppearance(int x, int y, int width, int height, int resId) {
        super(x, y, width, height, resId);
    }
}
