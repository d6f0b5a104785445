/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): one row of a camera setting list (value, title, text, icon, state). */
package dji.ux.c;

public class c {
    /** The row's value. */
    public int a;
    /** The row's kind. */
    public b g;
    private String title;
    private String valueText;
    private int imageResId;
    private boolean checked;
    private boolean enabled = true;
    private boolean selected;
    private boolean hidden;

    public static c a(int value, String title, String valueText) {
        return a(value, title, valueText, 0);
    }

    public static c a(int value, String title, String valueText, int imageResId) {
        c item = new c();
        item.a = value;
        item.title = title;
        item.valueText = valueText;
        item.imageResId = imageResId;
        return item;
    }

    /** Sets the row's title. */
    public void g(String title) {
        this.title = title;
    }

    /** Ticks or unticks the row. */
    public void b(boolean checked) {
        this.checked = checked;
    }

    /** Whether the row is ticked. */
    public boolean q() {
        return checked;
    }

    /** Enables or disables the row. */
    public void c(boolean enabled) {
        this.enabled = enabled;
    }

    /** Whether the row is enabled. */
    public boolean r() {
        return enabled;
    }

    /** Marks the row as the selected one. */
    public void g(boolean selected) {
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public String getValueText() {
        return valueText;
    }

    public int getImageResId() {
        return imageResId;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setValue(int value, String valueText, int imageResId) {
        this.a = value;
        this.valueText = valueText;
        this.imageResId = imageResId;
    }

    /** What a row is built from: its title string resource and its kind. */
    public static class a {
        public int a;
        public b b;

        public a(int titleResId, b kind) {
            this.a = titleResId;
            this.b = kind;
        }
    }

    /**
     * The kind of a row. Rows of kind c show a switch, rows of kind r a tick box; the others are
     * plain rows that open a child list or run an action when tapped.
     */
    public enum b {
        a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p, q, r, s
    }
}
