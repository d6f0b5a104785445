/*
 * Writes small KML missions to a temporary file and checks what KMLUtil.read builds from them.
 * Waypoint Placemarks carry their data in DJI-namespaced ExtendedData, and each Folder is followed
 * by a Wayline Placemark holding its speed and finish action. The first test checks the flat
 * waypoint list, the folders and their placemarks. The second checks that an action without a
 * param is not given the angle of the action before it.
 */
package com.telrevo.powerline.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrevo.powerline.bean.KmlPlaceMark;
import com.telrevo.powerline.bean.PlaceType;

import dji.common.mission.waypoint.Waypoint;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KMLUtilTest {

    /**
     * Each test gets a fresh directory that is deleted afterwards, so both tests can use the name
     * "mission.kml".
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Coordinates go in as "lon,lat,alt". Gimbal pitch is always -45.5 and speed 3.5; actions is
     * raw XML placed inside ExtendedData.
     */
    private static String waypoint(String name, String coords, int heading, String actions) {
        return "<Placemark><name>" + name + "</name><description>Waypoint</description>"
                + "<ExtendedData xmlns:mis=\"www.dji.com\">"
                + "<mis:shootingPointCoordinates>" + coords + "</mis:shootingPointCoordinates>"
                + "<mis:heading>" + heading + "</mis:heading><mis:gimbalPitch>-45.5</mis:gimbalPitch>"
                + "<mis:speed>3.5</mis:speed>" + actions + "</ExtendedData></Placemark>";
    }

    /**
     * The finish action is always GoHome; only the speed varies.
     */
    private static String wayline(String speed) {
        return "<Placemark><name>Wayline</name><description>Wayline</description>"
                + "<ExtendedData xmlns:mis=\"www.dji.com\"><mis:autoFlightSpeed>" + speed + "</mis:autoFlightSpeed>"
                + "<mis:actionOnFinish>GoHome</mis:actionOnFinish></ExtendedData></Placemark>";
    }

    @Test
    public void readsFoldersPlacemarksAndWaypoints() throws Exception {
        // Folder A holds A1 and A2 and is followed by a 6.5 wayline; folder B holds B1 and is
        // followed by a 3.0 wayline. The test expects each wayline to belong to the folder just
        // before it.
        String kml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><name>mission</name>"
                + "<Folder><name>line A</name><description>first</description>"
                + waypoint("A1", "113.900001,22.500002,150", 90,
                "<mis:actions param=\"90\">AircraftYaw</mis:actions><mis:actions param=\"-60\">GimbalPitch</mis:actions>")
                + waypoint("A2", "113.901,22.501,151.5", -30,
                "<mis:actions targetMode=\"0\">ShootPhoto</mis:actions>")
                + "</Folder>" + wayline("6.5")
                + "<Folder><name>line B</name>"
                + waypoint("B1", "114.0,23.0,80", 0, "<mis:actions targetMode=\"1\">ShootPhoto</mis:actions>")
                + "</Folder>" + wayline("3.0")
                + "</Document></kml>";
        File file = tmp.newFile("mission.kml");
        Files.write(file.toPath(), kml.getBytes(StandardCharsets.UTF_8));

        KMLUtil util = new KMLUtil();
        util.read(file.getPath());

        List<Waypoint> waypoints = util.getWaypointList();
        // Waypoints of all folders in document order: A1, A2, B1.
        assertEquals(3, waypoints.size());
        Waypoint first = waypoints.get(0);
        // KML lists longitude first, so 113.900001 must land in longitude and 22.500002 in
        // latitude.
        assertEquals(22.500002, first.coordinate.getLatitude(), 1e-9);
        assertEquals(113.900001, first.coordinate.getLongitude(), 1e-9);
        assertEquals(150f, first.altitude, 1e-6);
        assertEquals(90, first.heading);
        assertEquals(-45.5f, first.gimbalPitch, 1e-6);
        assertEquals(3.5f, first.speed, 1e-6);
        // A1 carries two actions: a yaw of 90 and a gimbal pitch of -60.
        assertEquals(2, first.waypointActions.size());
        assertEquals(-30, waypoints.get(1).heading);
        assertEquals(1, waypoints.get(1).waypointActions.size());
        assertEquals(1, waypoints.get(2).waypointActions.size());

        List<KmlFolder> folders = util.getKmlFolderList();
        assertEquals(2, folders.size());
        KmlFolder lineA = folders.get(0);
        assertEquals("line A", lineA.name);
        assertEquals("first", lineA.description);
        // Taken from the wayline that follows folder A.
        assertEquals(6.5f, lineA.autoFlySpeed, 1e-6);
        assertEquals("GoHome", lineA.actionOnFinish);
        assertEquals(3.0f, folders.get(1).autoFlySpeed, 1e-6);

        List<KmlPlaceMark> marks = lineA.placeMarkList;
        assertEquals(2, marks.size());
        assertEquals("A1", marks.get(0).name);
        assertEquals(PlaceType.WAYPOINT, marks.get(0).type);
        // A1 has only yaw and pitch actions, so it is no photo point. A2 and B1 each have a
        // ShootPhoto action and count as photo points whether targetMode is 0 or 1.
        assertFalse(marks.get(0).isPhotoPoint);
        assertTrue(marks.get(1).isPhotoPoint);
        assertEquals(151.5f, marks.get(1).waypoint.altitude, 1e-6);
        assertEquals(22.501, marks.get(1).waypoint.coordinate.getLatitude(), 1e-9);
        // the placemark's waypoint is its own copy, not the one in the waypoint list
        assertTrue(marks.get(1).waypoint != waypoints.get(1));
        KmlPlaceMark b1 = folders.get(1).placeMarkList.get(0);
        assertEquals("B1", b1.name);
        assertTrue(b1.isPhotoPoint);
    }

    @Test
    public void anActionWithoutParamDoesNotTakeTheAngleOfTheActionBefore() throws Exception {
        // AircraftYaw with param 90 is followed by GimbalPitch with no param at all.
        String kml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><Folder><name>line A</name>"
                + waypoint("A1", "113.9,22.5,150", 0,
                "<mis:actions param=\"90\">AircraftYaw</mis:actions><mis:actions>GimbalPitch</mis:actions>")
                + "</Folder></Document></kml>";
        File file = tmp.newFile("mission.kml");
        Files.write(file.toPath(), kml.getBytes(StandardCharsets.UTF_8));

        KMLUtil util = new KMLUtil();
        util.read(file.getPath());

        Waypoint first = (Waypoint) util.getWaypointList().get(0);
        // The action without a param is expected to be dropped, not to take 90: only the yaw
        // remains.
        assertEquals(1, first.waypointActions.size());
        assertEquals(90, first.waypointActions.get(0).actionParam);
    }
}
