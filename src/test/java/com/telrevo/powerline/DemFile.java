package com.telrevo.powerline;

import com.yanzhenjie.permission.DB.TinyDB;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import mil.nga.tiff.FieldTagType;
import mil.nga.tiff.FieldType;
import mil.nga.tiff.FileDirectory;
import mil.nga.tiff.Rasters;
import mil.nga.tiff.TIFFImage;
import mil.nga.tiff.TiffWriter;
import mil.nga.tiff.util.TiffConstants;

/** DEM files: GeoTIFFs of Float32 heights, as the screens read them through GDAL. */
public final class DemFile {

    /** The DEM the route screens read their ground heights from (TinyDB "DEMfile"): 4x4 in WGS84 over lon 113..113.4, lat 23..22.6, everywhere height metres high. */
    public static void write(File file, float height) throws Exception {
        float[][] heights = new float[4][4];
        for (float[] row : heights) {
            Arrays.fill(row, height);
        }
        write(file, heights, 113.0, 23.0, 0.1, 4326, false);
        new TinyDB(RuntimeEnvironment.getApplication()).putString("DEMfile", file.getAbsolutePath());
    }

    /** Heights in which cell (col, row) is 100 * row + col + 0.5 metres, so a height names its cell. */
    public static float[][] graded(int width, int height) {
        float[][] heights = new float[height][width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                heights[y][x] = 100f * y + x + 0.5f;
            }
        }
        return heights;
    }

    /** Writes heights[row][col] in square cells of pixelSize from the top left corner (originX, originY) of the EPSG system. */
    public static File write(File file, float[][] heights, double originX, double originY, double pixelSize, int epsg,
            boolean projected) throws Exception {
        int width = heights[0].length;
        int height = heights.length;
        Rasters rasters = new Rasters(width, height, 1, FieldType.FLOAT);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rasters.setFirstPixelSample(x, y, heights[y][x]);
            }
        }
        FileDirectory dir = new FileDirectory();
        dir.setImageWidth(width);
        dir.setImageHeight(height);
        dir.setBitsPerSample(32);
        dir.setCompression(TiffConstants.COMPRESSION_NO);
        dir.setPhotometricInterpretation(TiffConstants.PHOTOMETRIC_INTERPRETATION_BLACK_IS_ZERO);
        dir.setSamplesPerPixel(1);
        dir.setRowsPerStrip(rasters.calculateRowsPerStrip(TiffConstants.PLANAR_CONFIGURATION_CHUNKY));
        dir.setPlanarConfiguration(TiffConstants.PLANAR_CONFIGURATION_CHUNKY);
        dir.setSampleFormat(TiffConstants.SAMPLE_FORMAT_FLOAT);
        dir.setModelPixelScale(Arrays.asList(pixelSize, pixelSize, 0.0));
        dir.setModelTiepoint(Arrays.asList(0.0, 0.0, 0.0, originX, originY, 0.0));
        // GTModelType (1 projected, 2 geographic), GTRasterType = PixelIsArea, then the EPSG code
        dir.setUnsignedIntegerListEntryValue(FieldTagType.GeoKeyDirectory, Arrays.asList(1, 1, 0, 3,
                1024, 0, 1, projected ? 1 : 2, 1025, 0, 1, 1, projected ? 3072 : 2048, 0, 1, epsg));
        dir.setWriteRasters(rasters);
        TiffWriter.writeTiff(file, new TIFFImage(dir));
        return file;
    }

    private DemFile() {
    }
}
