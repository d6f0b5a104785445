/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): where a widget element sits (design pixels) and the resource it names. */
package dji.ux.model.base;

public class Appearance {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final int resId;

    public Appearance(int x, int y, int width, int height, int resId) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.resId = resId;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getResId() {
        return resId;
    }
}
