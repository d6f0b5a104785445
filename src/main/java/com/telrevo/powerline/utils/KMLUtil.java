/*
 * Parses a KML file with a SAX reader driven by KMLHandler and exposes the waypoints and folders
 * that handler collected. Both lists start empty and are replaced, not merged, each time read
 * completes.
 */
package com.telrevo.powerline.utils;

import com.telrevo.powerline.bean.KmlPlaceMark;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class KMLUtil {

    private List waypointList;
    private List kmlFolderList;

    public KMLUtil() {
        waypointList = new ArrayList<KmlPlaceMark>();
        kmlFolderList = new ArrayList<KmlFolder>();
        // XMLReaderFactory.createXMLReader() with no argument uses the class named by this system
        // property. Setting it here therefore selects that SAX2 driver for every later reader in
        // the process.
        System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");
    }

    public List getWaypointList() {
        return waypointList;
    }

    public List getKmlFolderList() {
        return kmlFolderList;
    }

    public void read(String filePath) throws IOException, SAXException {
        // Create the SAX reader
        XMLReader xmlReader = XMLReaderFactory.createXMLReader();

        // Set the ContentHandler to our own
        KMLHandler kmlHandler = new KMLHandler();
        xmlReader.setContentHandler(kmlHandler);
        // The same handler receives both content events and parse errors.
        xmlReader.setErrorHandler(kmlHandler);

        BufferedReader buffReader = new BufferedReader(new FileReader(filePath));
        LineNumberReader lineReader = new LineNumberReader(buffReader);
        InputSource source = new InputSource(lineReader);

        // Parse the document
        try {
            xmlReader.parse(source);
        } finally {
            lineReader.close();
        }

        // Extract the waypoints out of the KML
        waypointList = kmlHandler.getWaypointList();
        kmlFolderList = kmlHandler.getKmlFolderList();
    }
}
