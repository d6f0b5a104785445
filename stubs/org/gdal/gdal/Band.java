/* Stand-in for GDAL's Java binding (org.gdal): one band of a GeoTIFF raster, read through
 * mil.nga:tiff. */
package org.gdal.gdal;

import mil.nga.tiff.FileDirectory;
import mil.nga.tiff.ImageWindow;
import mil.nga.tiff.Rasters;

public class Band {
    private static final int CE_NONE = 0;
    private static final int CE_FAILURE = 3;

    private final FileDirectory mDirectory;
    private final int mSample;

    Band(FileDirectory directory, int sample) {
        mDirectory = directory;
        mSample = sample;
    }

    /** Reads the window's values row by row into array; a window outside the raster fails and leaves it as it was. */
    public int ReadRaster(int xoff, int yoff, int xsize, int ysize, float[] array) {
        int width = mDirectory.getImageWidth().intValue();
        int height = mDirectory.getImageHeight().intValue();
        if (xoff < 0 || yoff < 0 || xsize < 1 || ysize < 1 || xoff + xsize > width || yoff + ysize > height
                || array.length < xsize * ysize) {
            return CE_FAILURE;
        }
        Rasters rasters = mDirectory.readRasters(new ImageWindow(xoff, yoff, xoff + xsize, yoff + ysize), new int[]{mSample});
        for (int y = 0; y < ysize; y++) {
            for (int x = 0; x < xsize; x++) {
                array[y * xsize + x] = rasters.getPixelSample(0, x, y).floatValue();
            }
        }
        return CE_NONE;
    }
}
