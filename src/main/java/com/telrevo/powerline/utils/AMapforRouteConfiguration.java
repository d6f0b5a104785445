/*
 * Sets up an AMap view for power-line inspection: map tiles served from a local folder or fetched
 * over the network and saved to disk in the background, plus tower marks and power lines read from
 * TinyDB. A background thread fills a KD-tree of tower marks and loads a stored quadtree of line
 * indices; camera callbacks then query a window of ±0.03 degrees around the camera target to list
 * towers in view and redraw lines, name labels and a multi-point overlay. Clicking a point passes
 * its tower list to the registered listener. Drawn Text, Polyline and overlay objects are tracked
 * so each redraw first removes the previous set.
 */
package com.telrevo.powerline.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.MultiPointOverlayOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.UrlTileProvider;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.permission.DB.TinyDB;
import com.telrevo.powerline.bean.PowerLineOnMap;
import com.yanzhenjie.permission.bean.Tower;
import com.yanzhenjie.permission.bean.TowerMarkOnMap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.index.kdtree.KdNode;
import org.locationtech.jts.index.kdtree.KdTree;
import org.locationtech.jts.index.quadtree.Quadtree;

public class AMapforRouteConfiguration {
    private AMap aMap;
    private Context context;
    /**
     * Tower marks found in the last camera window by getTowerfromView; emptied when the zoom drops
     * to 14.7 or below.
     */
    ArrayList<TowerMarkOnMap> TowerInView;

    /**
     * Line records addressed by the numbers stored in lineQuadtree, so a quadtree item 5 means
     * linelist.get(5).
     */
    private ArrayList<PowerLineOnMap> linelist;//电力线
    private Quadtree lineQuadtree;
    /**
     * Camera target at the last refresh; onCameraChangeFinish measures movement from it to decide
     * whether to redraw.
     */
    private LatLng preCamLatLon;

    /**
     * Root of the cached tiles, laid out as z/x/y; replaced by the stored "TileFolder" value once
     * loadLineInfoFromDB runs.
     */
    private String tileOverlayPath = "";
    private boolean ismapCleared = true;

    /**
     * CopyOnWriteArrayList lets removeAllLineTextMark remove entries while looping, because its
     * iterator walks a snapshot.
     */
    private List<Text> texts = new CopyOnWriteArrayList<>();
    /**
     * Keyed with latitude as x and longitude as y, so every Envelope query window must use the
     * same order.
     */
    private volatile KdTree markKdTree = new KdTree();
    private List<MultiPointOverlay> multiPointOverlay = new ArrayList<MultiPointOverlay>();
    private List<Polyline> polylines = new CopyOnWriteArrayList<Polyline>();

    private TinyDB tinydb;

    private AMapConfiguration.OnTowerClickedListener onTowerClickedListener;


    //杆塔点击回调
    public void setOnTowerClickedListener(AMapConfiguration.OnTowerClickedListener onTowerClickedListener) {
        this.onTowerClickedListener = onTowerClickedListener;
    }

    public interface OnTowerClickedListener {
        void onTowerClicked(ArrayList<Tower> towers);
    }

    /**
     * initMap runs on the caller's thread while data loads on a new thread; until loading ends,
     * markKdTree is empty and lineQuadtree is null, so both redraw methods return early.
     */
    public AMapforRouteConfiguration(Context mycontext, AMap map) {

        this.context = mycontext;
        aMap = map;
        tinydb = new TinyDB(context);
        initMap();
        new AMapforRouteConfiguration.loadInfoThread().start();
    }


    private void initMap() {
        TowerInView = new ArrayList<>();
        // Starting camera centre at zoom 14, also stored as preCamLatLon so the first
        // camera-finish check has a reference point.
        LatLng pos = new LatLng(24.93812, 118.64341);
        preCamLatLon = pos;
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, 14));
        aMap.getUiSettings().setCompassEnabled(true);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);

        //加载影像瓦片
        useOMCMap();

        //杆塔点监听
        AMap.OnMultiPointClickListener multiPointClickListener = new AMap.OnMultiPointClickListener() {
            @Override
            public boolean onPointClick(MultiPointItem multiPointItem) {
                Log.i("powerline-wj", "onPointClick:" + multiPointItem.getTitle());
                // The item object is the tower list attached in showTowerLine through setObject;
                // the log line below reads element 0, so that list is expected to be non-empty.
                ArrayList<Tower> myClickTowers = (ArrayList<Tower>) multiPointItem.getObject();
                if (onTowerClickedListener != null) {
                    onTowerClickedListener.onTowerClicked(myClickTowers);
                }
                aMap.moveCamera(CameraUpdateFactory.newLatLng(multiPointItem.getLatLng()));//地图移动
                Log.i("powerline-wj", myClickTowers.get(0).name + " " + myClickTowers.size());
                return true;
            }
        };
        aMap.setOnMultiPointClickListener(multiPointClickListener);


        //GPS跳变检测
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // A latitude or longitude below 0.00001, including any negative value, is taken as
                // no usable fix and hides the my-location button.
                if (location.getLatitude() < 0.00001 || location.getLongitude() < 0.00001) {
                    aMap.getUiSettings().setMyLocationButtonEnabled(false); // 设置默认定位按钮是否显示
                } else {
                    aMap.getUiSettings().setMyLocationButtonEnabled(true); // 设置默认定位按钮是否显示
                }
            }
        });


        //视角变化监听，显示杆塔信息
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener(){
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                double latdiff = preCamLatLon.latitude - cameraPosition.target.latitude;
                double londiff = preCamLatLon.longitude - cameraPosition.target.longitude;
                // Redraws only when the target has moved more than 0.015 degrees on either axis
                // since the last refresh, or the zoom is below 14.69 so zooming out reaches the
                // clearing branch, or the zoom is above 14.7 while nothing is drawn; e.g. a move
                // from latitude 24.93812 to 24.95500 gives -0.01688 and triggers a redraw.
                if (latdiff > 0.015 || latdiff < -0.015 || londiff > 0.015 || londiff < -0.015
                        || cameraPosition.zoom < 14.69
                        || (cameraPosition.zoom > 14.7 && ismapCleared)) {
                    //获取视角内的杆塔
                    getTowerfromView();
                    //展示电力线
                    showTowerLine();
                }
            }
        });

        //点标记拖拽监听
        aMap.setOnMarkerDragListener(new AMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker marker) {
            }
            @Override
            public void onMarkerDragEnd(Marker marker) {
            }

            @Override
            public void onMarkerDragStart(Marker marker) {
                // Gives a 100 ms vibration when a marker drag begins.
                Vibrator vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
            }
        });

        aMap.setMapType(AMap.MAP_TYPE_NIGHT);
        // Default tile root, later overwritten by loadLineInfoFromDB.
        tileOverlayPath = "/storage/emulated/0/amap/bmps/";
    }


    private void useOMCMap() {
        //Google 影像
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();
        // Serves 256x256 tiles: an existing local file z/x/y is returned as a file URL; otherwise
        // the network URL is returned and a background save starts so later requests find the
        // file. When the root folder is missing it is only created, and that tile is not saved.
        UrlTileProvider tileProvider = new UrlTileProvider(256, 256) {
            @Override
            public URL getTileUrl(int x, int y, int z) {
                try {
                    String urls  = String.format("http://mt2.google.cn/vt/lyrs=y@258000000&hl=zh-CN&gl=CN&src=app&x=%d&y=%d&z=%d&s=Gal",x, y, z);
                    File filepath = new File(tileOverlayPath);
                    if(filepath.exists()){
                        // For z=14, x=13500, y=6900 this gives the folder root + "/14/13500/" and
                        // the file name "6900".
                        String mypath = tileOverlayPath + String.format("/%d/%d/",z,x);
                        String filename = String.format("%d",y);
                        File myfile = new File(mypath + filename);
                        if(myfile.exists()){
                            URL fileURL = new URL("file:" + myfile.getPath());
                            return fileURL ;
                        }else{
                            URL url = new URL(urls);
                            try {
                                saveFile(url, mypath, filename);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return url;
                        }
                    }else {
                        filepath.mkdirs();
                        URL url = new URL(urls);
                        return url;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        };
        // zIndex -9999 keeps the tile layer beneath the lines, labels and points drawn later.
        tileOverlayOptions.tileProvider(tileProvider).diskCacheEnabled(false) //背景缓存
                .diskCacheDir("/storage/emulated/0/amap/OMCcache")
                .diskCacheSize(1024000)
                .memoryCacheEnabled(true) //内存缓存
                .memCacheSize(100 * 1024)
                .zIndex(-9999);
        // 在地图上添加TileOverlay
        aMap.addTileOverlay(tileOverlayOptions);
    }


    /**
     * Returns at once while the download runs on its own thread: the image is decoded into a
     * Bitmap, re-encoded as PNG at quality 100 into name.tmp, then renamed to the final name so
     * the tile provider's exists check never finds a half-written file.
     */
    public void saveFile(final URL url,  final String fileDirName,
                            final String fileName) throws IOException {
        new Thread(new Runnable() {
            public void run() {
                try {
                    File fileDir = new File(fileDirName);
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                    File file = new File(fileDirName+fileName+".tmp");
                    try (InputStream is = url.openStream();
                         BufferedOutputStream bos = new BufferedOutputStream(
                            new FileOutputStream(file))) {
                    Bitmap bm = BitmapFactory.decodeStream(is);
                    if (bm == null) {
                        bos.close();
                        file.delete();
                        return;
                    }

                    bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    bos.flush();
                    bos.close();

                    // 写完后由临时文件改为正式文件名
                    File realfile = new File(fileDirName + fileName);
                    file.renameTo(realfile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }




    /**
     * Runs on loadInfoThread and fills the shared state the camera callbacks read: marks, tile
     * folder, the line list and the line quadtree, then inserts every mark into markKdTree.
     */
    private void loadLineInfoFromDB() {
        ArrayList<TowerMarkOnMap> markList = tinydb.getMarkListObject("MarkList");
        // Calls size on the loaded list, so the stored mark list is expected to be present.
        Log.i("powerline-wj", "markList size:" + markList.size());

        tileOverlayPath = tinydb.getString("TileFolder");

        //加载电力线
        linelist = tinydb.getPowerLineListObject("PowerLineList");
        Type type = new TypeToken<Quadtree>() {
        }.getType();
        // The TypeToken supplies the Quadtree type so the stored object is rebuilt as a Quadtree;
        // it stays null if nothing was stored, which keeps the redraw methods disabled.
        lineQuadtree = (Quadtree) tinydb.getObject("LineQuadtree", type);
        if (lineQuadtree != null) {
            Log.i("powerline-wj", "lineQuadtree size:" + lineQuadtree.size());
        }

        //加载杆塔
        KdTree tree = new KdTree();
        for (TowerMarkOnMap t : markList) {
            tree.insert(new Coordinate(t.location.latitude, t.location.longitude), t);
        }
        markKdTree = tree;
    }


    /**
     * preCamLatLon is updated before the data check, so movement is measured from this call even
     * before loading ends. Above zoom 14.7 it collects every mark within ±0.03 degrees of the
     * target; e.g. target latitude 24.94 gives the window 24.91 to 24.97.
     */
    public void getTowerfromView(){
        CameraPosition campos = aMap.getCameraPosition();
        preCamLatLon = campos.target;
        if (markKdTree.isEmpty() || lineQuadtree == null) {
            return ;
        }
        if (campos.zoom > 14.7) {

            TowerInView.clear();
            Envelope querywindow = new Envelope(campos.target.latitude-0.03, campos.target.latitude+0.03,
                    campos.target.longitude-0.03, campos.target.longitude+0.03);
            List<KdNode> markpoints = markKdTree.query(querywindow);

            for (KdNode node : markpoints) {
                TowerMarkOnMap towerMarkOnMap = (TowerMarkOnMap) node.getData();
                TowerInView.add(towerMarkOnMap);
            }

        }else if(campos.zoom < 14.72 ){
            TowerInView.clear() ;
        }
    }

    /**
     * Uses the same window and zoom threshold as getTowerfromView, but draws: old lines, labels
     * and points are removed first, then lines from the quadtree and one label plus one point per
     * tower mark are added.
     */
    private void showTowerLine() {
        CameraPosition campos = aMap.getCameraPosition();
        preCamLatLon = campos.target;
        if (markKdTree.isEmpty() || lineQuadtree == null) {
            return ;
        }
        if (campos.zoom > 14.7) {
            removeAllLineTextMark();
            Envelope querywindow = new Envelope(campos.target.latitude-0.03, campos.target.latitude+0.03,
                    campos.target.longitude-0.03, campos.target.longitude+0.03);
            //电力线
            List list = lineQuadtree.query(querywindow);
            //从序列号找到记录
            for (int i = 0; i < list.size(); i++) {
                // Quadtree items are line indices; going through toString and Double accepts both
                // "5" and "5.0", giving index 5.
                String serialnum = list.get(i).toString();
                int index = Double.valueOf(serialnum).intValue();
                PowerLineOnMap linerec = linelist.get(index);
                //加入地图
                addLineToMap(linerec);

            }

            //标记点
            List<KdNode> markpoints = markKdTree.query(querywindow);
            //创建点状图层
            MultiPointOverlayOptions overlayOptions = new MultiPointOverlayOptions();
            overlayOptions.icon(BitmapDescriptorFactory.defaultMarker(210));
            overlayOptions.anchor(0.5f, 1.0f);
            List<MultiPointItem> markpointitems = new ArrayList<>();

            for (KdNode node : markpoints) {
                TowerMarkOnMap towerMarkOnMap = (TowerMarkOnMap) node.getData();
                // One label per tower mark at its location, drawn above the tiles with zIndex 1.
                Text text = aMap.addText(new TextOptions()
                        .text(towerMarkOnMap.name).position(towerMarkOnMap.location)
                        .fontSize(30)
                        .backgroundColor(Color.alpha(0))
                        .typeface(Typeface.DEFAULT)
                        .zIndex(1)
                        .align(Text.ALIGN_LEFT, Text.ALIGN_TOP)
                        .fontColor(Color.rgb(250, 250, 50)));
                texts.add(text);
                //添加点标记
                MultiPointItem multiPointItem = new MultiPointItem(towerMarkOnMap.location);
                markpointitems.add(multiPointItem);
                // Attaches the towers so the click listener in initMap receives them.
                multiPointItem.setObject(towerMarkOnMap.towers);
                // Marks the map as holding drawn items; reset to true when the zoomed-out branch
                // clears them.
                ismapCleared = false;
            }
            // The overlay holds no items when added; the list built above is assigned right after,
            // and removeAllLineTextMark has already emptied the tracking list.
            multiPointOverlay.add(aMap.addMultiPointOverlay(overlayOptions));
            multiPointOverlay.get(0).setItems(markpointitems);
        } else if (campos.zoom < 14.72) {
            removeAllLineTextMark();
            ismapCleared = true;
        }
        Log.i("powerline-wj", "l:" + campos.zoom + "f cpos:" + campos.target.latitude + "," + campos.target.longitude);
    }


    /**
     * Adds one polyline of width 8 in the record's own colour and tracks it in polylines so the
     * next redraw can remove it.
     */
    private void addLineToMap(PowerLineOnMap lineRecord) {

        List<LatLng> linelatlngs = lineRecord.points;
        PolylineOptions options = new PolylineOptions().width(8).color(lineRecord.color).zIndex(1);
        for (int i = 0; i < linelatlngs.size(); i++) {
            options.add(linelatlngs.get(i));
        }
        Polyline myPolyline = aMap.addPolyline(options);
        polylines.add(myPolyline);
    }

    /**
     * Removes labels, lines and the point overlay from the map and from their tracking lists,
     * leaving all three empty for the next draw.
     */
    private void removeAllLineTextMark() {
        //移除电力线字符
        for (Text text : texts
                ) {
            text.remove();
            text.destroy();
            texts.remove(text);
        }
        //移除电力线
        for (Polyline p : polylines
                ) {
            p.remove();
            polylines.remove(p);
        }
        //移除点标记
        if (multiPointOverlay.size() > 0) {
            multiPointOverlay.get(0).remove();
            multiPointOverlay.get(0).destroy();
            multiPointOverlay.clear();
        }
    }



    /**
     * Loads the stored data, then refreshes TowerInView once it is ready; lines are not drawn
     * here, so they first appear on the next camera change that meets the redraw test.
     */
    public class loadInfoThread extends Thread {
        @Override
        public void run() {
            super.run();
            Log.i("powerline-xj", "addMarkListToMap start");
            loadLineInfoFromDB();
            Log.i("powerline-xj", "addMarkListToMap done");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    getTowerfromView();
                    Log.i("powerline-xj", "showTowerLine done");
                }
            });
        }
    }
}
