/* Stand-in for GDAL's Java binding (org.gdal): a GeoTIFF raster read by mil.nga:tiff, with its
 * size, geotransform (from the ModelTransformation or ModelTiepoint/ModelPixelScale tags) and
 * projection (from the GeoKey directory). */
package org.gdal.gdal;

import java.util.List;

import mil.nga.tiff.FieldTagType;
import mil.nga.tiff.FileDirectory;

public class Dataset {
    private static final int KEY_RASTER_TYPE = 1025;
    private static final int KEY_GEOGRAPHIC_TYPE = 2048;
    private static final int KEY_PROJECTED_TYPE = 3072;
    private static final int RASTER_PIXEL_IS_POINT = 2;
    private static final int USER_DEFINED = 32767;

    private FileDirectory mDirectory;

    Dataset(FileDirectory directory) {
        mDirectory = directory;
    }

    public int getRasterXSize() {
        return mDirectory.getImageWidth().intValue();
    }

    public int getRasterYSize() {
        return mDirectory.getImageHeight().intValue();
    }

    /** [x of the top-left corner, pixel width, row rotation, y of the corner, column rotation, pixel height]. */
    public double[] GetGeoTransform() {
        double[] gt = {0, 1, 0, 0, 0, 1};
        List<Double> matrix = mDirectory.getDoubleListEntryValue(FieldTagType.ModelTransformation);
        List<Double> tie = mDirectory.getModelTiepoint();
        List<Double> scale = mDirectory.getModelPixelScale();
        if (matrix != null && matrix.size() >= 8) {
            gt = new double[]{matrix.get(3), matrix.get(0), matrix.get(1), matrix.get(7), matrix.get(4), matrix.get(5)};
        } else if (tie != null && tie.size() >= 6 && scale != null && scale.size() >= 2) {
            gt = new double[]{tie.get(3) - tie.get(0) * scale.get(0), scale.get(0), 0,
                    tie.get(4) + tie.get(1) * scale.get(1), 0, -scale.get(1)};
        } else {
            return gt;
        }
        if (geoKey(KEY_RASTER_TYPE) == RASTER_PIXEL_IS_POINT) {
            // the tags name pixel centres: move the origin to the corner of the first pixel
            gt[0] -= (gt[1] + gt[2]) / 2;
            gt[3] -= (gt[4] + gt[5]) / 2;
        }
        return gt;
    }

    /** WKT naming the EPSG code of the GeoKeys, or "" when the file names none. */
    public String GetProjectionRef() {
        int projected = geoKey(KEY_PROJECTED_TYPE);
        if (projected > 0 && projected != USER_DEFINED) {
            return "PROJCS[\"EPSG:" + projected + "\",AUTHORITY[\"EPSG\",\"" + projected + "\"]]";
        }
        int geographic = geoKey(KEY_GEOGRAPHIC_TYPE);
        if (geographic > 0 && geographic != USER_DEFINED) {
            return "GEOGCS[\"EPSG:" + geographic + "\",AUTHORITY[\"EPSG\",\"" + geographic + "\"]]";
        }
        return "";
    }

    /** Bands count from 1; null for a band the file has not. */
    public Band GetRasterBand(int number) {
        if (number < 1 || number > mDirectory.getSamplesPerPixel()) {
            return null;
        }
        return new Band(mDirectory, number - 1);
    }

    public void delete() {
        mDirectory = null;
    }

    /** The value of a short GeoKey, -1 when absent. */
    private int geoKey(int key) {
        List<Integer> dir = mDirectory.getIntegerListEntryValue(FieldTagType.GeoKeyDirectory);
        if (dir == null) {
            return -1;
        }
        // header of 4 shorts, then (key, location, count, value) per key; location 0 = value inline
        for (int i = 4; i + 3 < dir.size(); i += 4) {
            if (dir.get(i) == key && dir.get(i + 1) == 0) {
                return dir.get(i + 3);
            }
        }
        return -1;
    }
}
