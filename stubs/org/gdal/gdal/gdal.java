/* Stand-in for GDAL's Java binding (org.gdal, its JNI library cannot load here): opens GeoTIFF
 * rasters through the pure-Java TIFF reader mil.nga:tiff. */
package org.gdal.gdal;

import java.io.File;

import mil.nga.tiff.TiffReader;

public class gdal {

    /** GeoTIFF is the one format here, so there is no driver to register. */
    public static void AllRegister() {
    }

    /** The dataset, or null when the file is missing or is not a readable TIFF. */
    public static Dataset Open(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            return new Dataset(TiffReader.readTiff(new File(path)).getFileDirectory());
        } catch (Exception e) {
            return null;
        }
    }
}
