/*
 * Writes small GeoTIFF DEMs through DemFile, records the path under "DEMfile" in TinyDB and checks
 * that TowerHightfromGdal reads the cell under a point. One test uses a WGS-84 grid and a point
 * given directly. The other uses a UTM zone 50N grid and a tower held in GCJ-02, so the height
 * depends on converting the tower back before it is projected.
 */
package com.telrevo.powerline.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;

import com.telrevo.powerline.DemFile;
import com.yanzhenjie.permission.DB.TinyDB;
import com.yanzhenjie.permission.bean.Tower;
import com.yanzhenjie.permission.bean.TowerMarkOnMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.locationtech.proj4j.BasicCoordinateTransform;
import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TowerHightfromGdalTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * The same application context is given to TinyDB and to the class under test, so that class
     * finds the stored DEM path.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    /** A 4x3 DEM whose pixel (col, row) is 100 * row + col + 0.5 metres high, as the screens' DEM file. */
    private void writeDem(double originX, double originY, double pixelSize, int epsg, boolean projected) throws Exception {
        // The origin is the top-left corner and rows grow southward, which the cell arithmetic in
        // both tests assumes.
        File file = DemFile.write(mFolder.newFile("dem.tif"), DemFile.graded(4, 3), originX, originY, pixelSize, epsg, projected);
        // The class under test reads the DEM path from this key.
        new TinyDB(mContext).putString("DEMfile", file.getAbsolutePath());
    }

    @Test
    public void mapPointHeightIsTheWgs84DemCellUnderThePoint() throws Exception {
        writeDem(113.0, 23.0, 0.01, 4326, false);
        // lon 113.025, lat 22.985: centre of column 2, row 1
        double h = new TowerHightfromGdal(mContext).getMapPointAlt(22.985, 113.025);
        // Column (113.025 - 113.0) / 0.01 = 2.5 gives 2, row (23.0 - 22.985) / 0.01 = 1.5 gives 1,
        // so the height is 100 * 1 + 2 + 0.5 = 102.5.
        assertEquals(102.5, h, 1e-6);
    }

    @Test
    public void loadGivesEachTowerTheHeightOfAProjectedDem() throws Exception {
        // 117°E lies in UTM zone 50, whose northern half is EPSG:32650.
        BasicCoordinateTransform toUtm = new BasicCoordinateTransform(new CRSFactory().createFromName("EPSG:4326"),
                new CRSFactory().createFromName("EPSG:32650"));
        ProjCoordinate utm = new ProjCoordinate();
        toUtm.transform(new ProjCoordinate(117.0, 31.0), utm);
        // the tower sits at the centre of column 1, row 2 of a 30 m grid
        writeDem(utm.x - 1.5 * 30, utm.y + 2.5 * 30, 30, 32650, true);
        Tower tower = new Tower();
        // towers are held in GCJ-02, as LoadTowerInfo converts them for the map
        LatLng gcj = new CoordinateConverter(mContext).from(CoordinateConverter.CoordType.GPS).coord(new LatLng(31.0, 117.0)).convert();
        tower.lat = gcj.latitude;
        tower.lon = gcj.longitude;
        TowerMarkOnMap mark = new TowerMarkOnMap();
        mark.towers.add(tower);
        ArrayList<TowerMarkOnMap> marks = new ArrayList<>();
        marks.add(mark);

        ArrayList<TowerMarkOnMap> loaded = new TowerHightfromGdal(mContext, marks).load();
        // Row 2, column 1 gives 100 * 2 + 1 + 0.5 = 201.5; the value holds only if the tower is
        // found in that cell.
        assertEquals(201.5, loaded.get(0).towers.get(0).alt, 1e-6);
    }
}
