/*
 * Reads the first sheet of an .xls workbook listing towers and turns each data row into a Tower.
 * The header row must name, in order, line name, tower number, voltage level, longitude and
 * latitude; otherwise nothing is read. Each Tower is named from its line name and tower number and
 * filed in a map under a "lat,lon" key, so towers sharing coordinates land in one list. Errors
 * opening or reading the file are only printed.
 */
package com.telrevo.powerline.utils;

import com.telrevo.powerline.bean.Tower;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;

public class ExcelFileLoad {
    public ExcelFileLoad(){
        return;
    }
    /**
     * Looks up a cell by zero-based row and column index; both the row and the cell must exist.
     */
    private Cell getCell(HSSFSheet sheet, int row, int col){
        return sheet.getRow(row).getCell(col);
    }
    public void load(String filePathName){
        FileInputStream inputStream = null;
        try {
            // Only the extension is checked; HSSFWorkbook reads the binary .xls format, not .xlsx.
            if (!filePathName.endsWith(".xls")){
                return;
            }
            // 读取excel文件转换
            inputStream = new FileInputStream(new File(filePathName));
            //创建workbook对象
            HSSFWorkbook workbook = new HSSFWorkbook(inputStream);
            //读取第一个sheet页
            HSSFSheet sheet = workbook.getSheetAt(0);
            sheet.iterator();
            // getLastRowNum is the zero-based index of the last row; data rows start one below the
            // header row.
            int rowCount = sheet.getLastRowNum();
            int headRow = sheet.getFirstRowNum();
            if (!(
                    getCell(sheet, headRow, 0).toString().equals("线路名称") &&
                    getCell(sheet, headRow, 1).toString().equals("杆号") &&
                    getCell(sheet, headRow, 2).toString().equals("电压等级") &&
                    getCell(sheet, headRow, 3).toString().equals("经度") &&
                    getCell(sheet, headRow, 4).toString().equals("纬度")
                    )){
                System.out.println("invalid xls file");
                return;
            }else{
                System.out.println("right xls");
            }
        //tower map
            //key:latStr,lonStr
            //vlaue:towerList
            HashMap<String, ArrayList<Tower>> towersSet= new HashMap<String, ArrayList<Tower>>();
            //名称
            String towerNameStr;
            //杆号
            double towerNo;
            String towerNoStr;
            //电压
            String vStr;
            //纬度
            double lat;
            //经度
            double lon;
            String latStr;
            String lonStr;
            String keyStr;
            for (int rowId = headRow+1; rowId <= rowCount; rowId++){
                towerNameStr = getCell(sheet, rowId, 0).toString();
                // The tower number must be a numeric cell, or getNumericCellValue throws.
                towerNo = getCell(sheet, rowId, 1).getNumericCellValue();
                // A fractional part of at least 0.1 keeps the decimal form, so 12.5 gives "12.5",
                // while 12.0 and 12.05 both give "12".
                if (towerNo - (int)towerNo >=0.1){
                    towerNoStr = Double.toString(towerNo);
                }else{
                    towerNoStr = Integer.toString((int)towerNo);
                }
                vStr = getCell(sheet, rowId, 2).toString();
                // Column 4 holds latitude and column 3 longitude, matching the header order
                // checked above.
                lat = getCell(sheet, rowId, 4).getNumericCellValue();
                lon = getCell(sheet, rowId, 3).getNumericCellValue();
                latStr = Double.toString(lat);
                lonStr = Double.toString(lon);
                // The key is built from the exact double text, so the same point stored with
                // different precision gives different keys.
                keyStr = latStr + "," + lonStr;
                Tower newTower = new Tower();
                newTower.name = towerNameStr + "#" + towerNoStr;
                newTower.vlevel = vStr;
                newTower.lat = lat;
                newTower.lon = lon;
                if (towersSet.containsKey(keyStr)){
                    towersSet.get(keyStr).add(newTower);
                }else{
                    ArrayList<Tower> towers = new ArrayList<Tower>();
                    towers.add(newTower);
                    towersSet.put(keyStr, towers);
                }
            }
            inputStream.close();
        }catch (FileNotFoundException fe){
            fe.printStackTrace();

        }catch (IOException ie){
            ie.printStackTrace();

        }finally {
            if (inputStream != null){
                try {
                    inputStream.close();
                }catch (IOException ce){
                    ce.printStackTrace();
                }
            }
        }
    }
}
