/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): Model. */
package dji.common.product;

public enum Model {
    A3, INSPIRE_2, MATRICE_210, MATRICE_210_RTK, MATRICE_210_RTK_V2, MATRICE_210_V2, MATRICE_300_RTK, MATRICE_600, MATRICE_600_PRO, MAVIC_2_PRO, MAVIC_2_ZOOM, N3, UNKNOWN_AIRCRAFT;

    public java.lang.String getDisplayName() {
        return null;
    }
}
