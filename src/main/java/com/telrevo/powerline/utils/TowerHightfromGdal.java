/*
 * Reads terrain heights from a DEM raster with GDAL, either for one map point or for every tower
 * in a list of lines. Each lookup first calls initDEMFile, which opens the path stored under
 * "DEMfile" and caches the raster size, geotransform, first band and, for an EPSG raster other
 * than 4326, a WGS-84 to raster transform. Points go through that transform when it exists, are
 * turned into fractional pixel and line by inverting the geotransform, and are read one cell at a
 * time. Each lookup deletes the dataset at its end, so the next lookup must open it again.
 */
package com.telrevo.powerline.utils;

import android.content.Context;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.yanzhenjie.permission.DB.TinyDB;
import com.yanzhenjie.permission.bean.Tower;
import com.yanzhenjie.permission.bean.TowerMarkOnMap;

import java.util.ArrayList;

import okgo.utils.HttpUtils;

import org.gdal.gdal.Band;
import org.gdal.gdal.Dataset;
import org.gdal.gdal.gdal;
import org.gdal.osr.SpatialReference;
import org.locationtech.proj4j.BasicCoordinateTransform;
import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.ProjCoordinate;

public class TowerHightfromGdal {
    Dataset hDataset;
    int rasterXSize;
    int rasterYSize;
    double[] geoTransform;
    String authorityName;
    String authorityCode;
    Band band;
    //大地坐标与GEO坐标转换类
    BasicCoordinateTransform transform;
    //大地坐标cell情况
    double[] pixelLine;
    private Context mContext;
    /**
     * Shared with the caller: load writes heights into these towers in place and returns the same
     * list.
     */
    ArrayList<TowerMarkOnMap> Lines;
    /**
     * Read from TinyDB once, in the constructor, so a later change to "DEMfile" needs a new
     * instance.
     */
    String fileFoler;
    TinyDB tinyDB;

    public TowerHightfromGdal(Context context, ArrayList<TowerMarkOnMap> lines) {
        mContext = context;
        Lines = lines;
        tinyDB = new TinyDB(mContext);
        fileFoler = tinyDB.getString("DEMfile");
        // Registers the GDAL drivers so that gdal.Open can recognise the raster format.
        gdal.AllRegister();
    }

    /**
     * Leaves the line list unset, so only getMapPointAlt can be used with this constructor; load
     * needs the other one.
     */
    public TowerHightfromGdal(Context context) {
        mContext = context;
        tinyDB = new TinyDB(mContext);
        fileFoler = tinyDB.getString("DEMfile");
        gdal.AllRegister();
    }

    /**
     * 对导入的高程模型文件进行初始化，读取影像大小，仿射变换参数，地理坐标系等
     */
    public Boolean initDEMFile() {
        // gdal.Open gives null when the file cannot be opened; the error dialog is then posted to
        // the UI thread.
        hDataset = gdal.Open(fileFoler);
        if (hDataset == null) {
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("错误")
                            .setContentText("选择的DEM文件无效！")
                            .setConfirmText("确认")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            })
                            .show();
                }
            });

            return false;
        }
        rasterXSize = hDataset.getRasterXSize();
        rasterYSize = hDataset.getRasterYSize();
        /* -------------------------------------------------------------------- */
        /*      从影像中得到仿射变换参数                                           */
        /* -------------------------------------------------------------------- */
        //以左上角为原点，顺序分别为[左上角x坐标,x方向分辨率,x方向旋转系数,左上角y坐标,y方向旋转系数,y方向分辨率]
        geoTransform = hDataset.GetGeoTransform();
        String wkt = hDataset.GetProjectionRef();
        SpatialReference sr = new SpatialReference(wkt);
        /* -------------------------------------------------------------------- */
        /*      读取地理标准坐标系important                                       */
        /* -------------------------------------------------------------------- */
        authorityCode = sr.GetAttrValue("AUTHORITY", 1);
        this.authorityName = sr.GetAttrValue("AUTHORITY", 0);
        transform = getTower2proGEOTransform(this.authorityName, authorityCode);
        /* -------------------------------------------------------------------- */
        /*      读取波段数据                                                      */
        /* -------------------------------------------------------------------- */
        band = hDataset.GetRasterBand(1);
        Log.i("powerline-xj", "transform:" + transform);
        return true;
    }

    /**
     * 地图上单击获取海拔
     */

    public double getMapPointAlt(double lat, double lon) {
        // The file is reopened on every call; when it cannot be opened, 0 is returned, the same
        // value as a height of zero.
        if (initDEMFile() == false) {
            return 0;
        }
        double H = 0;
        if (transform != null) {
            // ProjCoordinate takes x first, so longitude goes before latitude.
            ProjCoordinate srcCoord = new ProjCoordinate(lon, lat);
            Log.i("powerline-xj", "srcCoord:" + srcCoord.toString());
            //创建输出对象
            ProjCoordinate dstCoord = new ProjCoordinate();
            transform.transform(srcCoord, dstCoord);
            Log.i("powerline-xj", "dstCoord:" + dstCoord.toString());
            pixelLine = getPixelLine(dstCoord.x,dstCoord.y);
            Log.i("powerline-xj", "pixelLine:" + pixelLine[0]+"ddd"+pixelLine[1]);
            H = getAltfromPixeLine(pixelLine);
        } else {
            // Without a transform, longitude and latitude are used directly as raster coordinates.
            pixelLine = getPixelLine(lon, lat);
            H = getAltfromPixeLine(pixelLine);
        }
        // Frees the native dataset.
        hDataset.delete();

        return H;
    }


    public ArrayList<TowerMarkOnMap> load() {


        // On failure the list comes back unchanged and the towers keep their old heights.
        if (initDEMFile() == false) {
            return Lines;
        }
        for (int i = 0; i < Lines.size(); i++) {
            ArrayList<Tower> towers = Lines.get(i).towers;
            for (int j = 0; j < towers.size(); j++) {
                // the towers are kept in GCJ-02 for the map; the DEM is read in WGS-84
                JZLocationConverter.LatLng wgs = JZLocationConverter.gcj02ToWgs84(new JZLocationConverter.LatLng(towers.get(j).lat, towers.get(j).lon));
                if (transform != null) {
                    ProjCoordinate srcCoord = new ProjCoordinate(wgs.longitude, wgs.latitude);
                    ProjCoordinate dstCoord = new ProjCoordinate();
                    transform.transform(srcCoord, dstCoord);
                    pixelLine = getPixelLine(dstCoord.x, dstCoord.y);
                    double H = getAltfromPixeLine(pixelLine);
                    towers.get(j).alt = H;

                } else {
                    pixelLine = getPixelLine(wgs.longitude, wgs.latitude);
                    double H = getAltfromPixeLine(pixelLine);
                    towers.get(j).alt = H;

                }
            }

        }
        hDataset.delete();
        return Lines;
    }

    /**
     * 地理坐标到大地坐标之间的转换
     */
    private BasicCoordinateTransform getTower2proGEOTransform(String priCS, String num) {
        // Only EPSG rasters other than 4326 get a transform; a missing or non-EPSG authority gives
        // null.
        if ("EPSG".equals(priCS)) {
            if (!num.equals("4326")) {
                CRSFactory f = new CRSFactory();
                CoordinateReferenceSystem geo = f.createFromName("EPSG:" + num);
                CoordinateReferenceSystem wgs = f.createFromName("EPSG:" + "4326");
                BasicCoordinateTransform transform = new BasicCoordinateTransform(wgs, geo);
                return transform;
            }
        }
        return null;
    }

    /**
     * 根据输入大地坐标返回cell情况
     */
    private double[] getPixelLine(double lat, double lon) {
        double[] geoInFrom = new double[2];
        geoInFrom[0] = (geoTransform[5] * (lat - geoTransform[0]) - geoTransform[2] * (lon - geoTransform[3])) / (geoTransform[1] * geoTransform[5] - geoTransform[2] * geoTransform[4]);
        geoInFrom[1] = (geoTransform[4] * (lat - geoTransform[0]) - geoTransform[1] * (lon - geoTransform[3])) / (geoTransform[2] * geoTransform[4] - geoTransform[1] * geoTransform[5]);
        return geoInFrom;
    }

    /**
     * 根据输入cell情况返回海拔
     */

    private double getAltfromPixeLine(double[] pixe_line) {
        double H = 0;
        // A point at or past the right or bottom edge gives 0 without a read.
        if (pixe_line[0] < rasterXSize && pixe_line[1] < rasterYSize) {
            float data[] = new float[1];
            // Math.floor picks the cell that holds the point, so (2.7, 3.2) reads cell (2, 3).
            // GDAL returns that cell as a float whatever type the band stores.
            band.ReadRaster((int) Math.floor(pixe_line[0]), (int) Math.floor(pixe_line[1]), 1, 1, data);
            H = data[0];
        }
        return H;
    }

}
