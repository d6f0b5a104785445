/*
 * Draws power lines, tower labels and clickable tower points on an AMap view, but only those
 * within 0.03 degrees of the camera target, and only while zoom is above 14.7. The constructor
 * sets up the map and starts a background thread. That thread loads marks, lines, a line quadtree
 * and a tile folder from TinyDB, fills a KD-tree with mark positions, then draws once. After that,
 * each finished camera move redraws when the view has moved more than 0.015 degrees, has zoomed
 * out, or was last left cleared; every redraw first removes what it drew before. Static helpers
 * convert between tile numbers and coordinates, and a tile provider serves tiles from a local
 * folder while caching remote ones there.
 */
package com.telrevo.powerline.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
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

public class AMapConfiguration {

    private AMap aMap;
    private Context context;

    private TinyDB tinydb;

    /**
     * Lines indexed by the integer items stored in lineQuadtree; stays null until the background
     * load has run.
     */
    private ArrayList<PowerLineOnMap> linelist;

    /**
     * Copy-on-write so removeAllLineTextMark can remove entries while iterating over these lists.
     */
    private List<Text> texts;
    private List<Polyline> polylines;

    /**
     * Holds at most one overlay: each redraw empties it before adding a new one, so index 0 is the
     * current overlay.
     */
    private List<MultiPointOverlay> multiPointOverlay;


    private Quadtree lineQuadtree;
    /**
     * Keyed by (latitude, longitude) coordinates, so query envelopes must put latitude on the x
     * axis.
     */
    private KdTree markKdTree;

    /**
     * Camera target at the last redraw; each finished camera move is compared against it.
     */
    private LatLng preCamLatLon;
    /**
     * True when nothing is drawn, which forces the next finished camera move to redraw.
     */
    private boolean ismapCleared = true;

    private OnTowerClickedListener onTowerClickedListener;

    private String tileOverlayPath;

    public AMapConfiguration(Context context, AMap aMap) {

        texts = new CopyOnWriteArrayList<>();
        polylines = new CopyOnWriteArrayList<>();
        multiPointOverlay = new ArrayList<>();

        markKdTree = new KdTree();

        tileOverlayPath = "";

        this.context = context;
        this.aMap = aMap;
        this.tinydb = new TinyDB(this.context);

        // initMap runs before the loader starts, so its default tileOverlayPath is then replaced
        // by the stored TileFolder value, and the listeners exist before the first draw.
        initMap();


        loadInfoThread loadThread = new loadInfoThread();
        loadThread.start();


    }

    private void initMap() {
        preCamLatLon = new LatLng(24.938120, 118.643410);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(preCamLatLon, 15));
        aMap.getUiSettings().setCompassEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setLogoBottomMargin(-100);

        AMap.OnMultiPointClickListener mulpointListener = new AMap.OnMultiPointClickListener() {
            @Override
            public boolean onPointClick(MultiPointItem multiPointItem) {
                Log.i("powerline-wj", "onPointClick:" + multiPointItem.getTitle());
                // The item's object is the tower list attached in showTowerLine, so every item of
                // this overlay carries an ArrayList<Tower>.
                ArrayList<Tower> towerList = (ArrayList<Tower>) multiPointItem.getObject();
                if (onTowerClickedListener != null) onTowerClickedListener.onTowerClicked(towerList);
                aMap.moveCamera(CameraUpdateFactory.newLatLng(multiPointItem.getLatLng()));
                Log.i("powerline-wj", towerList.get(0).name + " " + towerList.size());
                return true;
            }
        };
        aMap.setOnMultiPointClickListener(mulpointListener);

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

                double deltlat = preCamLatLon.latitude - cameraPosition.target.latitude;
                double deltlon = preCamLatLon.longitude - cameraPosition.target.longitude;

                // Example: a target moving from latitude 24.9381 to 24.9201 gives deltlat 0.018,
                // past 0.015, so the map redraws; a 0.01 pan at zoom 16 with towers already drawn
                // does not.
                if (ismapCleared || deltlat > 0.015 || deltlat < -0.015 || deltlon > 0.015 || deltlon < -0.015 || cameraPosition.zoom < 14.69) {
                    showTowerLine();
                }
            }
        });

        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // A latitude or longitude below 0.00001, including zero and any negative value,
                // hides the my-location button.
                if (location.getLatitude() < 0.00001 || location.getLongitude() < 0.00001) {
                    aMap.getUiSettings().setMyLocationButtonEnabled(false);
                } else {
                    aMap.getUiSettings().setMyLocationButtonEnabled(true);
                }
            }
        });

        aMap.setMapType(AMap.MAP_TYPE_NIGHT);

        tileOverlayPath="/storage/emulated/0/amap/bmps/";
    }


    public void setOnTowerClickedListener(OnTowerClickedListener onTowerClickedListener) {
        this.onTowerClickedListener = onTowerClickedListener;
    }

    public interface OnTowerClickedListener {
        void onTowerClicked(ArrayList<Tower> info);
    }

    private void loadLineInfoFromDB()   {
        ArrayList<TowerMarkOnMap> markList = tinydb.getMarkListObject("MarkList");
        Log.i("powerline-wj", "markList size:"+markList.size());
        tileOverlayPath = tinydb.getString("TileFolder");
        linelist = tinydb.getPowerLineListObject("PowerLineList");
        Type quadtreetype = new TypeToken<Quadtree>(){}.getType();
        // lineQuadtree may come back null, in which case showTowerLine draws nothing.
        lineQuadtree = (Quadtree) tinydb.getObject("LineQuadtree", quadtreetype);
        if(lineQuadtree!=null){
            Log.i("powerline-wj", "lineQuadtree size:"+lineQuadtree.size());
        }

        synchronized (this) {
            for (TowerMarkOnMap tmarkOnMap: markList){
                // Latitude is stored as x and longitude as y, matching the envelope built in
                // showTowerLine.
                markKdTree.insert(new Coordinate(tmarkOnMap.location.latitude, tmarkOnMap.location.longitude),  tmarkOnMap);
            }
        }

    }

    private synchronized void showTowerLine() {
        //获取地图当前状态参数：缩放级别
        CameraPosition camerapos = aMap.getCameraPosition();
        // The target is recorded before the early return, so even with nothing loaded the
        // camera-move baseline is reset.
        preCamLatLon = camerapos.target;

        if (markKdTree.isEmpty()||lineQuadtree==null) return;



        // Above zoom 14.7 the nearby set is redrawn from scratch; at 14.7 or below the else branch
        // always matches, since its 14.72 bound covers every such value, and clears the map.
        if (camerapos.zoom > 14.7) {

            removeAllLineTextMark();

            // Envelope takes x bounds then y bounds, here latitude then longitude, giving a
            // 0.06-degree square; a target at (24.94, 118.64) spans latitude 24.91 to 24.97 and
            // longitude 118.61 to 118.67.
            Envelope envelope = new Envelope(camerapos.target.latitude - 0.03, camerapos.target.latitude + 0.03, camerapos.target.longitude - 0.03, camerapos.target.longitude + 0.03);


            List<KdNode> marklist = markKdTree.query(envelope);

            // Quadtree queries return items whose stored envelopes may overlap the box, so some
            // lines just outside it can also be drawn.
            List lineIndices = lineQuadtree.query(envelope);

            Integer index;

            // the quadtree holds indices into the power line list
            for (int i = 0; i < lineIndices.size(); i++) {
                // Parsing through the string accepts an item that comes back as an Integer or as a
                // Double such as 3.0; both become index 3.
                index = Double.valueOf(lineIndices.get(i).toString()).intValue();
                addLineToMap(this.linelist.get(index));
            }

            MultiPointOverlayOptions mulPointOverlayOptions = new MultiPointOverlayOptions();
            mulPointOverlayOptions.icon(BitmapDescriptorFactory.defaultMarker(210f));
            mulPointOverlayOptions.anchor(0.5f, 1f);
            List<MultiPointItem> multiPointItems = new ArrayList<MultiPointItem>();
            TowerMarkOnMap marker;
            Text text;
            MultiPointItem tempMultiPointItem;
            for (KdNode node : marklist) {
                marker = (TowerMarkOnMap) node.getData();
                // Each mark gets a label at its location, kept in texts so the next redraw can
                // remove it.
                text = aMap.addText(new TextOptions().text(marker.name).position(marker.location).fontSize(30).backgroundColor(Color.alpha(0)).typeface(Typeface.DEFAULT).zIndex(1).align(Text.ALIGN_LEFT, Text.ALIGN_TOP).fontColor(Color.rgb(250, 250, 50)));
                texts.add(text);
                tempMultiPointItem = new MultiPointItem(marker.location);
                multiPointItems.add(tempMultiPointItem);
                // This tower list is what onPointClick later casts back to ArrayList<Tower>.
                tempMultiPointItem.setObject(marker.towers);
                // Set inside the loop, so a redraw that finds no marks leaves ismapCleared true
                // and the next camera move redraws again.
                ismapCleared = false;
            }

            // One overlay holds all points of this redraw; removeAllLineTextMark above emptied the
            // list, so index 0 is this new overlay.
            multiPointOverlay.add(aMap.addMultiPointOverlay(mulPointOverlayOptions));

            multiPointOverlay.get(0).setItems(multiPointItems);

        } else if (camerapos.zoom < 14.72) {
            removeAllLineTextMark();
            ismapCleared = true;
        }
        Log.i("powerline-wj", "l:"+camerapos.zoom+"f cpos:"+camerapos.target.latitude+","+camerapos.target.longitude);

    }

    /**
     * Copies the line's points in order into a width-8 polyline in the line's own colour and
     * records it for later removal.
     */
    private void addLineToMap(PowerLineOnMap line) {
        List<LatLng> points = line.points;
        PolylineOptions lineOptions = new PolylineOptions();
        lineOptions.width(8).color(line.color).zIndex(1);
        for (int i = 0; i < points.size(); i++) {
            lineOptions.add(points.get(i));
        }
        polylines.add(aMap.addPolyline(lineOptions));
    }

    /**
     * Removes every drawn label, polyline and the point overlay from the map and empties the lists
     * that tracked them, so the next redraw starts from nothing.
     */
    private void removeAllLineTextMark() {
        for (Text text : texts) {
            text.remove();
            text.destroy();
            // Removing during the loop works because the copy-on-write iterator walks a snapshot
            // of the list.
            texts.remove(text);
        }

        for (Polyline polyline : polylines) {
            polyline.remove();
            polylines.remove(polyline);
        }

        if (multiPointOverlay.size() > 0) {
            multiPointOverlay.get(0).remove();
            multiPointOverlay.get(0).destroy();
            multiPointOverlay.clear();
        }
    }


    /**
     * Converts a tile column to the longitude of its west edge; with z = 1, x = 1 gives 1/2 * 360
     * - 180 = 0.
     */
    static double tile2lon(int x, int z) {
        return x / Math.pow(2.0, z) * 360.0 - 180;
    }

    /**
     * Inverse Web Mercator: gives the latitude of the north edge of tile row y; y = 0 at any zoom
     * gives about 85.05 degrees.
     */
    static double tile2lat(int y, int z) {
        double n = Math.PI - (2.0 * Math.PI * y) / Math.pow(2.0, z);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    /**
     * Returns the z/x/y path of the tile holding the point, clamping both indices to 0..2^zoom-1
     * so points past the Mercator limits still map to an edge tile; (0, 0) at zoom 1 gives x =
     * floor(180/360*2) = 1 and y = floor((1-0)/2*2) = 1, so "1/1/1".
     */
    public static String getTileNumber(final double lat, final double lon, final int zoom) {
        int xtile = (int) Math.floor((lon + 180) / 360 * (1 << zoom));
        int ytile = (int) Math.floor((1 - Math.log(Math.tan(Math.toRadians(lat)) + 1 / Math.cos(Math.toRadians(lat))) / Math.PI) / 2 * (1 << zoom));
        if (xtile < 0)
            xtile = 0;
        if (xtile >= (1 << zoom))
            xtile = ((1 << zoom) - 1);
        if (ytile < 0)
            ytile = 0;
        if (ytile >= (1 << zoom))
            ytile = ((1 << zoom) - 1);
        return ("" + zoom + "/" + xtile + "/" + ytile);
    }

    /**
     * Adds a 256-pixel tile layer beneath all other overlays; its tiles come from a local folder
     * tree first and otherwise from a remote server.
     */
    private void useOMCMap() {
        // 添加瓦片图层
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions().tileProvider(new UrlTileProvider(256, 256) {
            @Override
            public URL getTileUrl(int x, int y, int z) {
                try {

                    String url = "http://a.tiles.mapbox.com/v4/mapbox.satellite/%d/%d/%d.jpg?access_token=YOUR_MAPBOX_ACCESS_TOKEN";

                    URL ret = null;

                    File file = new File(tileOverlayPath);

                    // Cached tiles live at tileOverlayPath/z/x/y with no extension; a hit returns
                    // a file URL and skips the network.
                    if (file.exists()) {
                        String filedir =  tileOverlayPath + String.format("/%d/%d/",z,x);
                        String filename = String.format("%d", y);
                        File efile = new File(filedir+filename);
                        if (efile.exists()) {
                            ret = new URL("file:" + efile.getPath());
                            return ret;
                        }
                        // On a miss the remote URL is returned at once, while saveFile fetches the
                        // same tile again in the background for next time.
                        ret = new URL(String.format(url, z, x , y));
                        try {
                            saveFile(ret, filedir, filename);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return ret;
                    } else {
                        // When the root folder is missing it is created and the remote tile is
                        // returned unsaved; later requests then find the folder and start caching.
                        file.mkdirs();
                        return new URL(String.format(url, z, x, y));
                    }

                } catch (Exception e) {
                    // Any failure returns null for that tile.
                    e.printStackTrace();
                    return null;
                }
            }
        });
        tileOverlayOptions.diskCacheEnabled(false)
                .diskCacheDir("/storage/emulated/0/amap/OMCcache")
                .diskCacheSize(1024000)
                .memoryCacheEnabled(true)
                .memCacheSize(100 * 1024)
                .zIndex(-9999f);

        aMap.addTileOverlay(tileOverlayOptions);
    }

    /**
     * Downloads on its own thread and returns at once, so the declared IOException never reaches
     * the caller; errors are only printed.
     */
    public void saveFile(final URL url, final String fileDirName, final String fileName) throws IOException {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(fileDirName);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // Writing to a .tmp name and renaming after close keeps getTileUrl from
                    // treating a half-written tile as a cache hit.
                    File tempfile = new File(fileDirName + fileName + ".tmp");
                    BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(tempfile));
                    InputStream in = null;
                    try {
                        in = url.openStream();
                        Bitmap bmp = BitmapFactory.decodeStream(in);
                        if (bmp == null) return;
                        // The decoded image is re-encoded as PNG whatever format the server sent.
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    } finally {
                        out.close();
                        if (in != null) in.close();
                    }
                    tempfile.renameTo(new File(fileDirName + fileName));
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * Loads stored data and then draws the first view, keeping database reads off the thread that
     * built the configuration.
     */
    public class loadInfoThread extends Thread {

        @Override
        public void run() {
            super.run();
            Log.i("powerline-wj", "addMarkListToMap start");
            loadLineInfoFromDB();
            Log.i("powerline-wj", "addMarkListToMap done");
            // Called only after loading, since showTowerLine returns early while the KD-tree is
            // empty or lineQuadtree is null.
            showTowerLine();
            Log.i("powerline-wj", "showTowerLine done");
        }
    }
}
