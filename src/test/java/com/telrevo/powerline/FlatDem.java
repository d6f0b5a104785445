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

/** The DEM the route screens read their ground heights from (TinyDB "DEMfile"). */
public final class FlatDem {

    /** A 4x4 Float32 GeoTIFF in WGS84 over lon 113..113.4, lat 23..22.6, everywhere height metres high. */
    public static void write(File file, float height) throws Exception {
        Rasters rasters = new Rasters(4, 4, 1, FieldType.FLOAT);
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                rasters.setFirstPixelSample(x, y, height);
            }
        }
        FileDirectory dir = new FileDirectory();
        dir.setImageWidth(4);
        dir.setImageHeight(4);
        dir.setBitsPerSample(32);
        dir.setCompression(TiffConstants.COMPRESSION_NO);
        dir.setPhotometricInterpretation(TiffConstants.PHOTOMETRIC_INTERPRETATION_BLACK_IS_ZERO);
        dir.setSamplesPerPixel(1);
        dir.setRowsPerStrip(rasters.calculateRowsPerStrip(TiffConstants.PLANAR_CONFIGURATION_CHUNKY));
        dir.setPlanarConfiguration(TiffConstants.PLANAR_CONFIGURATION_CHUNKY);
        dir.setSampleFormat(TiffConstants.SAMPLE_FORMAT_FLOAT);
        dir.setModelPixelScale(Arrays.asList(0.1, 0.1, 0.0));
        dir.setModelTiepoint(Arrays.asList(0.0, 0.0, 0.0, 113.0, 23.0, 0.0));
        dir.setUnsignedIntegerListEntryValue(FieldTagType.GeoKeyDirectory,
                Arrays.asList(1, 1, 0, 3, 1024, 0, 1, 2, 1025, 0, 1, 1, 2048, 0, 1, 4326));
        dir.setWriteRasters(rasters);
        TiffWriter.writeTiff(file, new TIFFImage(dir));
        new TinyDB(RuntimeEnvironment.getApplication()).putString("DEMfile", file.getAbsolutePath());
    }

    private FlatDem() {
    }
}
