/*
 * Imports power-line towers from the first sheet of an .xls workbook and builds map data from
 * them. loadFromExcel checks the header row and reads each row into a Tower. Consecutive rows with
 * the same line name form one PowerLineOnMap with points and a bounding envelope, and towers
 * within about 0.0001 degree of each other share a map marker. Afterwards each line gets a color
 * and is indexed in the quadtree by its position in lineList. Results build up in the instance
 * fields, are read through the getters and are never cleared between calls.
 */
package com.telrevo.powerline.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.telrevo.powerline.bean.PowerLineOnMap;
import com.yanzhenjie.permission.bean.Tower;
import com.yanzhenjie.permission.bean.TowerMarkOnMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okgo.utils.HttpUtils;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.locationtech.jts.index.quadtree.Quadtree;

public class LoadTowerInfo {
    public enum STATE{
        SUCCESS,
        WRONG_FILE_TYPE,
        WRONG_EXCEL_FORMAT
    }
    private Context context = null;
    /**
     * Keyed by the rounded "lat,lon" text of the first tower in each cluster; each value holds
     * every tower placed in that cluster.
     */
    private HashMap<String, ArrayList<Tower>> towerMap = new HashMap<String, ArrayList<Tower>>();

    private ArrayList<PowerLineOnMap> lineList = new ArrayList<PowerLineOnMap>();
    private ArrayList<TowerMarkOnMap> markList = new ArrayList<TowerMarkOnMap>();

    private Quadtree quadtree = new Quadtree();
    /**
     * Every row that was read, including rows whose coordinates were rejected; those towers carry
     * no position.
     */
    private ArrayList<Tower> towerslist = new ArrayList<>();
    private CoordinateConverter converter;
    /**
     * Without a Context no converter is created, so coordinates stay as read and toasts are
     * skipped.
     */
    public LoadTowerInfo(){}
    public LoadTowerInfo(Context context) {
        this.context = context;
        converter = new CoordinateConverter(this.context);
    }

    public ArrayList<Tower> getTowerslist() {
        return towerslist;
    }

    //encapsulate the method of toast display information,
    // put the toast show in the main thread
    public void showToast(final String message) {
        if (context != null) {
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    //generate a LIST of NUM colors
    private List<Integer> getColorList(int num) {
        List<Integer> colorList = new ArrayList<Integer>();
        // For i = 0..3 the hues are 0, 199, 38 and 237 degrees. The sequence only repeats after
        // 360 lines.
        for (int i = 0; i < num; ++i) {
            //step the hue by 19 degrees and flip every other one by 180 degrees
            colorList.add(Color.HSVToColor(new float[]{(i * 19 + (i % 2) * 180) % 360, 1, 1}));
        }
        return colorList;
    }

    //Get the cell, parameters are the row and column
    private Cell getCell(HSSFSheet hssfSheet, int row, int col) {
        // An absent row or cell yields null. The NullPointerException handler in loadFromExcel is
        // what stops the import at a blank row.
        HSSFRow hssfRow = hssfSheet.getRow(row);
        Cell cell = hssfRow.getCell(col);
        return cell;
    }

    public Quadtree getQuadtree() {
        return quadtree;
    }

    public ArrayList<TowerMarkOnMap> getMarkList() {
        return markList;
    }

    public ArrayList<PowerLineOnMap> getLineList() {
        return lineList;
    }

    public HashMap<String, ArrayList<Tower>> getTowerMap() {
        return towerMap;
    }

    /**
     * Treats the input as GPS coordinates and reuses the shared converter. The converter exists
     * only when the Context constructor was used, and loadFromExcel calls this method only in that
     * case.
     */
    public LatLng convert(LatLng latLng){
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(latLng);
        return converter.convert();
    }
    // load tower from excel, return the state
    public STATE loadFromExcel(String filepath) {
        String currentLinename = "";
        int lineCount = 0;
        InputStream is = null;
        try {
            // Only the .xls extension is accepted, because HSSFWorkbook reads the binary Excel
            // format; the check is case-sensitive.
            if (!filepath.endsWith(".xls")) {
                return STATE.WRONG_FILE_TYPE;
            }
            is = new FileInputStream(new File(filepath));
            HSSFWorkbook wb = new HSSFWorkbook(is);
            HSSFSheet sheet = wb.getSheetAt(0);

            //Every element in the sheet is in a row
            sheet.iterator();

            int lastRowNum = sheet.getLastRowNum();
            int firstRowNum = sheet.getFirstRowNum();
            //The first line is "Line Name Pole Number Voltage Level Longitude and Latitude"

            if (getCell(sheet, firstRowNum, 0).toString().equals("线路名称") &&
                    getCell(sheet, firstRowNum, 1).toString().equals("杆号") &&
                    getCell(sheet, firstRowNum, 2).toString().equals("电压等级") &&
                    getCell(sheet, firstRowNum, 3).toString().equals("经度") &&
                    getCell(sheet, firstRowNum, 4).toString().equals("纬度")) {
                Log.i("LoadTowerInfo", "ready to load " + filepath);
                NumberFormat numberFormat = NumberFormat.getNumberInstance();
                numberFormat.setMaximumFractionDigits(4);
                // getLastRowNum is inclusive, hence the + 1.
                for (int i = firstRowNum + 1; i < lastRowNum + 1; ++i) {
                    String lineName, towerName, vlevel;
                    Double lon, lat;
                    try {
                        lineName = getCell(sheet, i, 0).toString();
                        // Forcing the tower-number cell to text lets a numeric number such as 12
                        // be read as a string instead of throwing.
                        getCell(sheet, i, 1).setCellType(CellType.STRING);
                        towerName = getCell(sheet, i, 1).getStringCellValue();
                        vlevel = getCell(sheet, i, 2).toString();
                        // Column 4 holds latitude and column 3 holds longitude. A text cell in
                        // either column throws IllegalStateException, which ends the import.
                        lat = getCell(sheet, i, 4).getNumericCellValue();
                        lon = getCell(sheet, i, 3).getNumericCellValue();

                        // Rows that fail KECheckUtil.checkLoLa still go into towerslist. They get
                        // no lat/lon and join no line or marker.
                        if (!KECheckUtil.checkLoLa(String.format("%.6f", lon), String.format("%.6f", lat))) {

                            Tower tower = new Tower();
                            tower.name = lineName + "#" + towerName;
                            tower.vlevel = vlevel;
                            towerslist.add(tower);
                            continue;
                        }
                        // A line starts at each change of line name, so rows must be grouped by
                        // line; a name that returns later becomes another line.
                        if (!lineName.equals(currentLinename)) {
                            //a new line found
                            PowerLineOnMap powerLine = new PowerLineOnMap();
                            powerLine.lineName = lineName;
                            lineList.add(powerLine);
                            lineCount++;
                            currentLinename = lineName;
                        }

                        // here converting the WGS84 to GCJ02 before add to towerslist
                        if(context!=null) {

                            LatLng latLng = new LatLng(lat,lon);
                            latLng = convert(latLng);
                            lat = latLng.latitude;
                            lon = latLng.longitude;

                        }
                        // The cluster key keeps at most four decimals, so latitude 30.12344 and
                        // longitude 114.5 give "30.1234,114.5". Separators follow the default
                        // locale.
                        String loc = numberFormat.format(lat) + "," +
                                numberFormat.format(lon);
                        Tower tower = new Tower();
                        tower.name = currentLinename + "#" + towerName;
                        tower.vlevel = vlevel;
                        tower.lat = lat;
                        tower.lon = lon;
                        towerslist.add(tower);
                        if (towerMap.size() == 0) {
                            ArrayList<Tower> towerList = new ArrayList<Tower>();
                            towerList.add(tower);
                            towerMap.put(loc, towerList);
                        } else {
                            if (!towerMap.containsKey(loc)) {
                                //not find
                                int size = towerMap.size();
                                int count = 0;
                                Set keySet = towerMap.keySet();
                                // No exact key exists, so every cluster is scanned for a tower
                                // within 0.0001 degree in both latitude and longitude. The new
                                // tower joins the first cluster found, and the labeled break ends
                                // the whole scan.
                                keys:
                                for (Iterator it = keySet.iterator(); it.hasNext(); ) {
                                    String clusterKey = (String) it.next();
                                    for (Tower tower1 : towerMap.get(clusterKey)) {
                                        if (Math.abs(tower1.lat - lat) < 0.0001 &&
                                                Math.abs(tower1.lon - lon) < 0.0001) {
                                            towerMap.get(clusterKey).add(tower);
                                            break keys;
                                        }
                                    }
                                    count++;
                                }
                                // count only reaches size when the scan finishes without the
                                // labeled break, meaning no nearby tower was found.
                                if (count == size) {
                                    //not find too
                                    ArrayList<Tower> towerList = new ArrayList<Tower>();
                                    towerList.add(tower);
                                    towerMap.put(loc, towerList);
                                }
                            } else {
                                towerMap.get(loc).add(tower);
                            }
                        }

                        // lineCount - 1 is the most recently opened line; any row reaching here
                        // has already opened at least one line.
                        PowerLineOnMap powerLine = lineList.get(lineCount - 1);
                        powerLine.points.add(new LatLng(lat, lon));
                        // The envelope takes latitude as x and longitude as y, so quadtree queries
                        // must use the same axis order.
                        powerLine.envelope.expandToInclude(lat, lon);
                    } catch (NullPointerException e) {
                        Log.e("LoadTowerInfo", "Error:Line " + i + " is empty, please delete empty lines!");
                        showToast("已导入" + i + "行，第" + (i + 1) + " 行格式错误！");
                        break;
                    } catch (IllegalStateException e) {
                        showToast("已导入" + i + "行，第" + (i + 1) + " 行格式错误！");
                        break;
                    }
                }
                is.close();
                showToast("任务完成！已导入" + lineList.size() + "条线路");
            } else {
                //wrong header row
                Log.e("LoadTowerInfo", "wrong excel format:" + filepath);
                return STATE.WRONG_EXCEL_FORMAT;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return STATE.WRONG_FILE_TYPE;
        } catch (IOException e) {
            e.printStackTrace();
            return STATE.WRONG_FILE_TYPE;
        } catch (NullPointerException e) {
            Log.e("LoadTowerInfo", "wrong excel format:" + filepath);
            return STATE.WRONG_EXCEL_FORMAT;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        int lineNum = lineList.size();
        if (lineNum > 0) {
            List<Integer> colorList = getColorList(lineNum);
            for (int i = 0; i < lineNum; ++i) {
                lineList.get(i).color = colorList.get(i);
                // Each envelope is stored with its line's index as the item, so query results map
                // back through lineList.
                quadtree.insert(lineList.get(i).envelope, i);
            }
        }
        // Builds one marker per cluster at the mean of its towers' coordinates; towers at
        // latitudes 30.00001 and 30.00005 give 30.00003. The name joins all tower names, each
        // followed by a space.
        Iterator iterator = towerMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            ArrayList<Tower> towerList = (ArrayList<Tower>) entry.getValue();
            TowerMarkOnMap markOnMap = new TowerMarkOnMap();
            String name = "";
            double lat = 0;
            double lon = 0;
            for (Tower tower : towerList) {
                lat += tower.lat;
                lon += tower.lon;
                name += tower.name + " ";
            }
            lat /= towerList.size();
            lon /= towerList.size();
            markOnMap.name = name;
            markOnMap.location = new LatLng(lat, lon);
            markOnMap.towers = towerList;
            markList.add(markOnMap);
        }
        return STATE.SUCCESS;
    }
}
