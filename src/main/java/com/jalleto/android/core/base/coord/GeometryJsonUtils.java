/*
 * Converts GeoJSON geometry text into the package's Geometry objects and back, using org.json.
 * Parsing reads the type member and picks one coordinatesJson2* builder, and the builders nest:
 * points feed multi-points, which feed line paths and polygon rings, which feed multi-polygons.
 * Serialising switches on Geometry.Type to a *2GeoJson method, which wraps a coordinates array
 * built by the matching get*JsonArray helper. Polygon rings are kept open in memory and closed in
 * JSON, so the reader drops the repeated last position and the writer appends the first one again.
 * Failures come back as null rather than as exceptions.
 */
package com.jalleto.android.core.base.coord;

import com.jalleto.android.core.base.coord.geometry.Geometry;
import com.jalleto.android.core.base.coord.geometry.MultiPoint;
import com.jalleto.android.core.base.coord.geometry.MultiPolygon;
import com.jalleto.android.core.base.coord.geometry.Point;
import com.jalleto.android.core.base.coord.geometry.Polygon;
import com.jalleto.android.core.base.coord.geometry.Polyline;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * des:Geometry GeoJSON工具类
 */
public final class GeometryJsonUtils {

    private static final String TYPE_POINT = "Point";
    private static final String TYPE_MULTIPOINT = "MultiPoint";
    private static final String TYPE_LINESTRING = "LineString";
    private static final String TYPE_MULTILINESTRING = "MultiLineString";
    private static final String TYPE_POLYGON = "Polygon";
    private static final String TYPE_MULTIPOLYGON = "MultiPolygon";

    private static final String JSON_KEY_TYPE = "type";
    private static final String JSON_KEY_COORDINATES = "coordinates";

    /**
     * The constructor throws so the class is used only through its static methods, even if it is
     * reached by reflection.
     */
    private GeometryJsonUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * GeoJSON转几何对象
     *
     * @param json 参数
     * @return 返回
     */
    public static Geometry geoJson2Geometry(String json) {
        // Stays null when the text is not valid JSON or the type is not one of the six names
        // handled below, so callers must check the result.
        Geometry geometry = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString does not throw on a missing type, so a missing type matches no branch
            // below and the result stays null.
            String type = jsonObject.optString(JSON_KEY_TYPE);
            JSONArray coordinates = jsonObject.optJSONArray(JSON_KEY_COORDINATES);
            // Type names are compared case-sensitively. LineString and MultiLineString both
            // produce a Polyline; the second gives one path per inner array.
            if (TYPE_POINT.equals(type))
                geometry = coordinatesJson2Point(coordinates);
            else if (TYPE_MULTIPOINT.equals(type))
                geometry = coordinatesJson2MultiPoint(coordinates);
            else if (TYPE_LINESTRING.equals(type))
                geometry = coordinatesJson2Polyline(coordinates);
            else if (TYPE_MULTILINESTRING.equals(type))
                geometry = coordinatesJson2PolylineM(coordinates);
            else if (TYPE_POLYGON.equals(type))
                geometry = coordinatesJson2Polygon(coordinates);
            else if (TYPE_MULTIPOLYGON.equals(type))
                geometry = coordinatesJson2PolygonM(coordinates);
        } catch (JSONException | NullPointerException e) {
            // A JSONException, or a missing or non-array coordinates member, is printed and the
            // method falls through to return null.
            e.printStackTrace();
        }
        return geometry;
    }

    private static Point coordinatesJson2Point(JSONArray coordinates) {
        // Needs at least two entries. A third entry such as altitude is ignored, non-numeric
        // entries become NaN through optDouble, and [1.5] yields null.
        if (coordinates.length() > 1)
            return new Point(coordinates.optDouble(0), coordinates.optDouble(1));
        return null;
    }

    private static MultiPoint coordinatesJson2MultiPoint(JSONArray coordinates) {
        MultiPoint multiPoint = new MultiPoint();
        for (int i = 0; i < coordinates.length(); i++) {
            Point point = coordinatesJson2Point(coordinates.optJSONArray(i));
            // Positions with fewer than two numbers are skipped rather than failing the whole set,
            // so [[1,2],[3]] gives a one-point MultiPoint.
            if (point != null)
                multiPoint.addPoint(point);
        }
        return multiPoint;
    }

    private static Polyline coordinatesJson2Polyline(JSONArray coordinates) {
        Polyline polyline = new Polyline();
        // A LineString becomes a Polyline holding exactly one path.
        polyline.addMultiPoint(coordinatesJson2MultiPoint(coordinates));
        return polyline;
    }

    private static Polyline coordinatesJson2PolylineM(JSONArray coordinates) {
        Polyline polyline = new Polyline();
        for (int i = 0; i < coordinates.length(); i++) {
            // Each inner array becomes its own path, so [[[0,0],[1,1]],[[2,2],[3,3]]] gives a
            // Polyline with two paths of two points each.
            polyline.addMultiPoint(coordinatesJson2MultiPoint(coordinates.optJSONArray(i)));
        }
        return polyline;
    }

    private static Polygon coordinatesJson2Polygon(JSONArray coordinates) {
        Polygon polygon = new Polygon();
        // Rings are added in GeoJSON order, so the first one stays first in the polygon's list.
        for (int i = 0; i < coordinates.length(); i++) {
            MultiPoint multiPoint = coordinatesJson2MultiPoint(coordinates.optJSONArray(i));
            // GeoJSON repeats the first position at the end of a ring. Dropping the last point
            // keeps the ring open in memory, so [[0,0],[1,0],[1,1],[0,0]] becomes three points.
            // The last point is removed without checking that it equals the first.
            if (multiPoint.getPointCount() > 0)
                multiPoint.removePoint(multiPoint.getPointCount() - 1);
            polygon.addMultiPoint(multiPoint);
        }
        return polygon;
    }

    private static MultiPolygon coordinatesJson2PolygonM(JSONArray coordinates) {
        List<Polygon> polygonList = new ArrayList<>();
        for (int i = 0; i < coordinates.length(); i++) {
            // Each element is a complete polygon array of rings, parsed with the same ring-opening
            // rule.
            polygonList.add(coordinatesJson2Polygon(coordinates.optJSONArray(i)));
        }
        return new MultiPolygon(polygonList);
    }

    /**
     * 几何集对象转GeoJSON
     *
     * @param geometry 参数
     * @return 返回
     */
    public static String geometry2GeoJson(Geometry geometry) {
        // The type tag decides which cast is made, so each branch relies on the geometry's getType
        // matching its class.
        Geometry.Type type = geometry.getType();
        if (type == Geometry.Type.POINT)
            return point2GeoJson((Point) geometry);
        if (type == Geometry.Type.MULTI_POINT)
            return multiPoint2GeoJson((MultiPoint) geometry);
        if (type == Geometry.Type.POLYLINE)
            return polyline2GeoJson((Polyline) geometry);
        if (type == Geometry.Type.POLYGON)
            return polygon2GeoJson((Polygon) geometry);
        if (type == Geometry.Type.MULTI_POLYGON)
            return multiPolygon2GeoJson((MultiPolygon) geometry);
        // Any other Geometry.Type yields null.
        return null;
    }

    /**
     * 几何集对象转GeoJSON
     *
     * @param point 参数
     * @return 返回
     */
    public static String point2GeoJson(Point point) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(JSON_KEY_TYPE, TYPE_POINT);
            jsonObject.put(JSON_KEY_COORDINATES, getPointJsonArray(point));
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 几何集对象转GeoJSON
     *
     * @param multiPoint 参数
     * @return 返回
     */
    public static String multiPoint2GeoJson(MultiPoint multiPoint) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(JSON_KEY_TYPE, TYPE_MULTIPOINT);
            jsonObject.put(JSON_KEY_COORDINATES, getMultiPointJsonArray(multiPoint));
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 几何集对象转GeoJSON
     *
     * @param polyline 参数
     * @return 返回
     */
    public static String polyline2GeoJson(Polyline polyline) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The path count picks the output type. More than one path gives MultiLineString,
            // exactly one gives LineString, and none gives null. So a one-path Polyline parsed
            // from a MultiLineString is written back as a LineString.
            if (polyline.getPathCount() > 1) {
                jsonObject.put(JSON_KEY_TYPE, TYPE_MULTILINESTRING);
                jsonObject.put(JSON_KEY_COORDINATES, getMultiLineJsonArray(polyline));
            } else if (polyline.getPathCount() == 1) {
                jsonObject.put(JSON_KEY_TYPE, TYPE_LINESTRING);
                jsonObject.put(JSON_KEY_COORDINATES, getLineJsonArray(polyline));
            } else {
                return null;
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 几何集对象转GeoJSON
     *
     * @param polygon 参数
     * @return 返回
     */
    public static String polygon2GeoJson(Polygon polygon) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(JSON_KEY_TYPE, TYPE_POLYGON);
            jsonObject.put(JSON_KEY_COORDINATES, getPolygonJsonArray(polygon));
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 几何集对象转GeoJSON
     *
     * @param multiPolygon 参数
     * @return 返回
     */
    public static String multiPolygon2GeoJson(MultiPolygon multiPolygon) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(JSON_KEY_TYPE, TYPE_MULTIPOLYGON);
            jsonObject.put(JSON_KEY_COORDINATES, getMultiPolygonJsonArray(multiPolygon));
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static JSONArray getPointJsonArray(Point point) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        // Writes x then y, the order coordinatesJson2Point reads them, so a round trip keeps the
        // axis order.
        jsonArray.put(point.getX());
        jsonArray.put(point.getY());
        return jsonArray;
    }

    private static JSONArray getMultiPointJsonArray(MultiPoint multiPoint) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < multiPoint.getPointCount(); i++) {
            jsonArray.put(getPointJsonArray(multiPoint.getPoint(i)));
        }
        return jsonArray;
    }

    private static JSONArray getLineJsonArray(Polyline polyline) throws JSONException {
        // Uses only the first path. polyline2GeoJson calls this only when the path count is
        // exactly one.
        return getMultiPointJsonArray(polyline.getMultiPointList().get(0));
    }

    private static JSONArray getMultiLineJsonArray(Polyline polyline) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (MultiPoint multiPoint : polyline.getMultiPointList()) {
            jsonArray.put(getMultiPointJsonArray(multiPoint));
        }
        return jsonArray;
    }

    private static JSONArray getPolygonJsonArray(Polygon polygon) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (MultiPoint multiPoint : polygon.getMultiPointList()) {
            JSONArray tempJsonArray = getMultiPointJsonArray(multiPoint);
            // Appends a copy of the first point to close the ring, undoing the removal made while
            // parsing: [0,0],[1,0],[1,1] is written as four positions ending in [0,0]. An empty
            // ring is written as [].
            if (multiPoint.getPointCount() > 0)
                tempJsonArray.put(getPointJsonArray(multiPoint.getPoint(0)));
            jsonArray.put(tempJsonArray);
        }
        return jsonArray;
    }

    private static JSONArray getMultiPolygonJsonArray(MultiPolygon multiPolygon) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        // Each polygon becomes its own array of rings, closed the same way as in
        // getPolygonJsonArray.
        for (Polygon polygon : multiPolygon.getPolygonList()) {
            jsonArray.put(getPolygonJsonArray(polygon));
        }
        return jsonArray;
    }
}
