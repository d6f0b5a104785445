/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): a widget's main layout and its element appearances. */
package dji.ux.model.base;

public abstract class BaseWidgetAppearances {
    public abstract Appearance[] getElementAppearances();

    /** The layout the widget inflates. */
    public abstract ViewAppearance getMainAppearance();
}
