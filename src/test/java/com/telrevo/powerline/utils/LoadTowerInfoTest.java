/*
 * Builds .xls workbooks with Apache POI and checks LoadTowerInfo.loadFromExcel on them. A good
 * sheet is expected to give named towers, one line per line name, a quadtree over the lines and
 * markers that merge towers standing close together. Another file type, a wrong first header and a
 * header that lacks a column are each expected to be rejected with their own state.
 */
package com.telrevo.powerline.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.telrevo.powerline.bean.PowerLineOnMap;
import com.yanzhenjie.permission.bean.Tower;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadTowerInfoTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Columns 0 to 4: line name, tower number as a numeric cell, voltage (always "110kV"),
     * longitude, latitude.
     */
    private static void row(HSSFSheet sheet, int i, String line, double tower, double lon, double lat) {
        Row row = sheet.createRow(i);
        row.createCell(0).setCellValue(line);
        row.createCell(1).setCellValue(tower);
        row.createCell(2).setCellValue("110kV");
        row.createCell(3).setCellValue(lon);
        row.createCell(4).setCellValue(lat);
    }

    /**
     * Below the header, A线 has three towers, the third at longitude 200, which is out of range. B线
     * has two, the second 0.00003 degrees from A线#1 in both axes.
     */
    private File workbook(String name, String firstHeader) throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet();
        Row header = sheet.createRow(0);
        String[] titles = {firstHeader, "杆号", "电压等级", "经度", "纬度"};
        for (int i = 0; i < titles.length; i++) {
            header.createCell(i).setCellValue(titles[i]);
        }
        row(sheet, 1, "A线", 1, 120.0, 30.0);
        row(sheet, 2, "A线", 2, 120.001, 30.001);
        row(sheet, 3, "A线", 3, 200.0, 30.002);
        row(sheet, 4, "B线", 1, 121.0, 31.0);
        row(sheet, 5, "B线", 2, 120.00003, 30.00003);
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            wb.write(out);
        }
        return file;
    }

    @Test
    public void importsTowersLinesAndMarkersSkippingBadCoordinates() throws Exception {
        // The expected first header.
        File file = workbook("towers.xls", "线路名称");
        LoadTowerInfo info = new LoadTowerInfo(RuntimeEnvironment.getApplication());

        assertEquals(LoadTowerInfo.STATE.SUCCESS, info.loadFromExcel(file.getPath()));

        List<Tower> towers = info.getTowerslist();
        // All five rows become towers, including the one with a bad longitude.
        assertEquals(5, towers.size());
        // The name is the line name, "#" and the tower number; the numeric cell 1.0 shows as "1".
        assertEquals("A线#1", towers.get(0).name);
        assertEquals("110kV", towers.get(0).vlevel);
        // the row with longitude 200 is kept without a position
        assertEquals("A线#3", towers.get(2).name);
        assertEquals(0, towers.get(2).lat, 0);
        assertEquals(0, towers.get(2).lon, 0);
        // positions are stored in GCJ-02: converting back gives the sheet's WGS-84 values
        Tower first = towers.get(0);
        // The stored value is more than 1e-4 away from the sheet's 30.0, so a conversion did take
        // place.
        assertNotEquals(30.0, first.lat, 1e-4);
        JZLocationConverter.LatLng wgs = JZLocationConverter.gcj02ToWgs84(new JZLocationConverter.LatLng(first.lat, first.lon));
        assertEquals(30.0, wgs.latitude, 1e-4);
        assertEquals(120.0, wgs.longitude, 1e-4);

        List<PowerLineOnMap> lines = info.getLineList();
        assertEquals(2, lines.size());
        assertEquals("A线", lines.get(0).lineName);
        // A线 has only 2 points, not 3: the tower without a position is left out of its line.
        assertEquals(2, lines.get(0).points.size());
        assertEquals(2, lines.get(1).points.size());
        assertNotEquals(lines.get(0).color, lines.get(1).color);
        // Querying with B线's envelope must find index 1 exactly once, so lines are keyed in the
        // quadtree by their place in the line list.
        assertEquals(1, info.getQuadtree().query(lines.get(1).envelope).stream()
                .filter(i -> (Integer) i == 1).count());
        // B线#2 lies within 0.0001 degree of A线#1, so the two share a marker
        assertEquals(3, info.getMarkList().size());
        // Four towers have a position. A线#1 and B线#2 share one marker and A线#2 and B线#1 get one
        // each, which makes 3, and the largest marker holds 2 towers.
        assertEquals(2, info.getMarkList().stream().mapToInt(m -> m.towers.size()).max().getAsInt());
    }

    @Test
    public void rejectsOtherFilesAndHeaders() throws Exception {
        LoadTowerInfo info = new LoadTowerInfo(RuntimeEnvironment.getApplication());
        // The file is empty; only its .xlsx name sets it apart from an accepted workbook.
        assertEquals(LoadTowerInfo.STATE.WRONG_FILE_TYPE, info.loadFromExcel(tmp.newFile("towers.xlsx").getPath()));
        File wrong = workbook("wrong.xls", "线路");
        // The first header reads "线路" rather than "线路名称".
        assertEquals(LoadTowerInfo.STATE.WRONG_EXCEL_FORMAT, info.loadFromExcel(wrong.getPath()));
        // After two rejected loads, the instance holds no towers.
        assertEquals(0, info.getTowerslist().size());
    }

    @Test
    public void aHeaderMissingAColumnIsAWrongFormat() throws Exception {
        // Four of the five header titles, with no latitude column and no data rows.
        HSSFWorkbook wb = new HSSFWorkbook();
        Row header = wb.createSheet().createRow(0);
        String[] titles = {"线路名称", "杆号", "电压等级", "经度"};
        for (int i = 0; i < titles.length; i++) {
            header.createCell(i).setCellValue(titles[i]);
        }
        File file = tmp.newFile("short.xls");
        try (FileOutputStream out = new FileOutputStream(file)) {
            wb.write(out);
        }
        LoadTowerInfo info = new LoadTowerInfo(RuntimeEnvironment.getApplication());
        assertEquals(LoadTowerInfo.STATE.WRONG_EXCEL_FORMAT, info.loadFromExcel(file.getPath()));
    }
}
