/*
 * Reads a KML file with DOM and turns its Placemark elements into colored power lines for the map.
 * load walks the Placemarks in document order, groups consecutive ones whose name has the same
 * part before '#', and adds one LatLng per Placemark from its coordinates text. After parsing,
 * getColorList spreads colors over the finished lines, and getColor maps each fraction in 0..1
 * onto a blue, cyan, green, yellow, red, magenta ramp.
 */
package com.telrevo.powerline.utils;

import android.graphics.Color;

import com.amap.api.maps.model.LatLng;
import com.telrevo.powerline.bean.PowerLineOnMap;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class KMLLoadUtil {
    /**
     * Returns num colors sampled evenly from 0 to 1 inclusive. For num = 5 the step is 0.25, so
     * getColor receives 0, 0.25, 0.5, 0.75 and 1.0.
     */
    public  List<Integer> getColorList(int num) {
        List<Integer> colorList = new ArrayList<Integer>();
        if(num < 2) {
            colorList.add(getColor(0.0f));
            return colorList;
        }
        float percent = 1.0f/(num-1);
        for(int i=0;i<num;++i){
            colorList.add(getColor(i*percent));
        }
        return colorList;
    }

    /**
     * Piecewise-linear ramp made of five bands, each 0.2 wide, in which one channel moves while
     * the other two stay fixed. For example, v = 0.5 falls in the third band and gives red 0.5,
     * green 1 and blue 0. Values outside 0..1, including NaN, reach the last branch and come out
     * blue, and every color has alpha 0.8.
     */
    public  int getColor(float v) {
        float red, green, blue;
        if (v >= 0.0f && v < 0.2f) {
            red = 0.0f;
            green = v / 0.2f;
            blue = 1.0f;
        } else if (v >= 0.2f && v < 0.4f) {
            red = 0.0f;
            green = 1.0f;
            blue = 1.0f - (v - 0.2f) / 0.2f;
        } else if (v >= 0.4f && v < 0.6f) {
            red = (v - 0.4f) / 0.2f;
            green = 1.0f;
            blue = 0.0f;
        } else if (v >= 0.6f && v < 0.8f) {
            red = 1.0f;
            green = 1.0f - (v - 0.6f) / 0.2f;
            blue = 0.0f;
        } else if (v >= 0.8f && v <= 1.0f) {
            red = 1.0f;
            green = 0.0f;
            blue = (v - 0.8f) / 0.2f;
        } else {
            red = 0;
            green = 0;
            blue = 1.0f;
        }

        return Color.argb(0.8f, red, green, blue);
    }

    /**
     * Returns the text held by the first child of the first descendant element with this tag. If
     * no such element exists, or it has no children, a NullPointerException is thrown and load's
     * catch ends the parse.
     */
    private String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        return node.getNodeValue();
    }

    public ArrayList<PowerLineOnMap> load(String mPath) {
        ArrayList<PowerLineOnMap> lineList = new ArrayList<PowerLineOnMap>();
        try {
            File inputFile = new File(mPath);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // reject DOCTYPE declarations so external entities are never resolved
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // the platform parser does not support this feature
            }
            DocumentBuilder documentBuilder = factory.newDocumentBuilder();
            FileInputStream inputStream = new FileInputStream(inputFile);
            Document document;
            try {
                document = documentBuilder.parse(inputStream);
            } finally {
                inputStream.close();
            }
            document.getDocumentElement().normalize();
            NodeList nList = document.getElementsByTagName("Placemark");
            // The first Placemark seeds the first line before the loop. The loop's first pass
            // therefore sees an equal name and does not add that line twice.
            if(nList.getLength() > 0){
                Node nNode = nList.item(0);
                Element eElement = (Element) nNode;
                String prevLineName  = getValue("name", eElement).split("#")[0];
                PowerLineOnMap powerLine;
                powerLine = new PowerLineOnMap();
                powerLine.lineName = prevLineName;
                lineList.add(powerLine);
                // i is the index in lineList of the line currently being filled.
                int i = 0;
                for (int placemarkIndex = 0; placemarkIndex < nList.getLength(); placemarkIndex++) {
                    nNode = nList.item(placemarkIndex);
                    eElement = (Element) nNode;
                    String lineName = getValue("name", eElement).split("#")[0];
                    String coordinates = getValue("coordinates", eElement);
                    // A new line starts only when the name differs from the previous Placemark's
                    // name. A name that reappears after a different one becomes a separate entry.
                    if (!lineName.equals(prevLineName)) {
                        powerLine = new PowerLineOnMap();
                        powerLine.lineName = lineName;
                        lineList.add(powerLine);
                        prevLineName = lineName;
                        i++;
                    }
                    powerLine = lineList.get(i);
                    // Only points[0] (longitude) and points[1] (latitude) are parsed, so each
                    // Placemark adds a single point even if its text holds more tuples.
                    String[] points = coordinates.trim().split("[,\\s]+");
                    double lat = Double.parseDouble(points[1]);
                    double lon = Double.parseDouble(points[0]);
                    powerLine.points.add(new LatLng(lat, lon));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Colors are assigned even after a failure, so partially loaded lines are still colored;
        // line i gets the i-th sample.
        int lineNum = lineList.size();
        if (lineNum > 0) {
            List<Integer> colorList = getColorList(lineNum);
            for(int i=0;i<lineNum;++i){
                lineList.get(i).color = colorList.get(i);
            }
        }
        return lineList;

    }

}
