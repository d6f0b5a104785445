/*
 * SAX handler that turns a KML mission file into DJI waypoints and folders of placemarks.
 * startElement pushes markers and new objects onto stacks. characters sends each trimmed text to a
 * field based on the innermost Document, Folder or Placemark and the most recently opened element
 * name. endElement pops the stacks and moves finished objects into the result lists. Each waypoint
 * placemark is built twice, once as a standalone Waypoint for getWaypointList and once inside its
 * KmlPlaceMark, which is then added to the enclosing folder. The getters are only complete once
 * parsing has finished.
 */
package com.telrevo.powerline.utils;

import com.telrevo.powerline.bean.KmlPlaceMark;
import com.telrevo.powerline.bean.PlaceType;

import dji.common.mission.waypoint.Waypoint;
import dji.common.mission.waypoint.WaypointAction;
import dji.common.mission.waypoint.WaypointActionType;
import dji.common.model.LocationCoordinate2D;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class KMLHandler extends DefaultHandler {

    /**
     * Holds finished Waypoint objects in the order their Placemark elements close.
     */
    private List waypointList;
    /**
     * Holds finished KmlFolder objects in closing order, so a nested folder comes before the
     * folder that contains it.
     */
    private List folderList;
    private List<String> waypointNameList;
    /**
     * Set by the latest placemark description and never reset, so it keeps steering how later text
     * is read until another "Waypoint" or "Wayline" description arrives.
     */
    private PlaceType placeType;
    /**
     * Local name of the most recently opened element; it is not cleared at end tags, so text is
     * always assigned to the last element that started.
     */
    private String lastEltName;
    private Stack<String> elementStack;
    private Stack<Waypoint> waypointStack;
    private Stack<KmlFolder> folderStack;
    private Stack<KmlPlaceMark> placeMarkStack;
    /**
     * Innermost context marker, one of "Placemark", "Folder" or "Document"; characters peeks it,
     * so text must only occur inside one of these elements.
     */
    private Stack<String> nodeType;
    /**
     * Tells endElement whether the closing placemark pushed a waypoint, so waypointStack is popped
     * once per waypoint placemark.
     */
    private boolean isWayPoint;
    /**
     * Replaced at every element start, so it holds only the attributes of the most recently
     * opened element.
     */
    private KmlAtts currentAttrs;


    public KMLHandler() {
        waypointList = new ArrayList();
        folderList = new ArrayList();
        waypointNameList = new ArrayList<>();
        lastEltName = null;
        elementStack = new Stack<String>();
        waypointStack = new Stack<Waypoint>();
        folderStack = new Stack<KmlFolder>();
        placeMarkStack = new Stack<KmlPlaceMark>();
        nodeType = new Stack<String>();
        isWayPoint = false;
    }

    public List getWaypointList() {
        return waypointList;
    }
    public List getKmlFolderList() {return folderList;}
    /**
     * 每当解析器读到新元素的开头时调用此方法。
     */
    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {
        elementStack.push(name);
        lastEltName = localName;
        if (localName.equalsIgnoreCase("Placemark")) {
            nodeType.push("Placemark");
            KmlPlaceMark placeMark = new KmlPlaceMark();
            placeMarkStack.push(placeMark);
        } else if (localName.equalsIgnoreCase("Folder")) {
            KmlFolder kmlFolder = new KmlFolder();
            folderStack.push(kmlFolder);
            nodeType.push("Folder");
        } else if (localName.equalsIgnoreCase("Document")) {
            nodeType.push("Document");
        }

        // Attribute names and values are stored as parallel lists at matching indexes; for example
        // actions param="90" gives name "param" at the same index as value "90".
        currentAttrs = new KmlAtts();
        if (attributes.getLength() > 0) {
            for (int a = 0; a < attributes.getLength(); a++) {
                currentAttrs.LocalNames.add(attributes.getLocalName(a));
                currentAttrs.Values.add(attributes.getValue(a));
            }
        }
    }

    /**
     * 读取到文本数据时调用此方法。
     */
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        String content = new String(ch, start, length).trim();
        // Whitespace-only text, such as indentation between tags, is skipped before any stack is
        // read.
        if (content.length() == 0)
            return;

        if (nodeType.peek().equals("Placemark")) {
            if (lastEltName.equalsIgnoreCase("name")) {
                waypointNameList.add(content);
                placeMarkStack.peek().name = content;
            } else if (lastEltName.equalsIgnoreCase("description")) {
                // The description text decides the placemark type; only "Waypoint" creates
                // waypoint objects, so shootingPointCoordinates, heading and the rest are only
                // read after it.
                if(content.equalsIgnoreCase("Waypoint")) {
                    placeMarkStack.peek().type = PlaceType.WAYPOINT;
                    placeMarkStack.peek().waypoint = new Waypoint();
                    placeMarkStack.peek().waypoint.waypointActions = new ArrayList<>();
                    placeType = PlaceType.WAYPOINT;
                    isWayPoint = true;
                    Waypoint waypoint = new Waypoint();
                    waypoint.waypointActions = new ArrayList<WaypointAction>();
                    waypointStack.push(waypoint);
                }
                else if(content.equalsIgnoreCase("Wayline")) {
                    placeType = PlaceType.WAYLINE;
                    placeMarkStack.peek().type = PlaceType.WAYLINE;
                }
            }
            if (placeType == PlaceType.WAYPOINT) {
                if (lastEltName.equalsIgnoreCase("shootingPointCoordinates")) {
                    String[] coordsStr = content.split(",");
                    // Coordinates are "longitude,latitude,altitude"; for example "113.9,22.5,50"
                    // gives latitude 22.5, longitude 113.9 and altitude 50, and fewer than three
                    // fields throws.
                    waypointStack.peek().coordinate = new LocationCoordinate2D(Double.parseDouble(coordsStr[1]),Double.parseDouble(coordsStr[0]));//纬度，经度
                    waypointStack.peek().altitude = Float.parseFloat(coordsStr[2]);//高度
                    placeMarkStack.peek().waypoint.coordinate =new LocationCoordinate2D(Double.parseDouble(coordsStr[1]),Double.parseDouble(coordsStr[0]));//纬度，经度
                    placeMarkStack.peek().waypoint.altitude = Float.parseFloat(coordsStr[2]);//高度
                } else if (lastEltName.equalsIgnoreCase("heading")) {
                    // Heading is parsed as an int, so text like "30.5" throws a
                    // NumberFormatException that leaves the handler.
                    waypointStack.peek().heading = Integer.parseInt(content);
                    placeMarkStack.peek().waypoint.heading = Integer.parseInt(content);
                } else if (lastEltName.equalsIgnoreCase("gimbalPitch")) {
                    waypointStack.peek().gimbalPitch = Float.parseFloat(content);
                    placeMarkStack.peek().waypoint.gimbalPitch =Float.parseFloat(content);
                } else if (lastEltName.equalsIgnoreCase("speed")) {
                    waypointStack.peek().speed = Float.parseFloat(content) ;
                    placeMarkStack.peek().waypoint.speed = Float.parseFloat(content);
                } else if (lastEltName.equalsIgnoreCase("actions")) {
                    if(content.equalsIgnoreCase("AircraftYaw")) {
                        // The yaw angle comes from a "param" attribute; for example actions
                        // param="90" with text AircraftYaw adds ROTATE_AIRCRAFT with 90 to both
                        // waypoint copies.
                        for (int i = 0; i < currentAttrs.LocalNames.size(); i++)
                            if (currentAttrs.LocalNames.get(i).equalsIgnoreCase("param")) {
                                int param = Integer.parseInt(currentAttrs.Values.get(i));
                                waypointStack.peek().waypointActions.add(new WaypointAction(WaypointActionType.ROTATE_AIRCRAFT, param));
                                placeMarkStack.peek().waypoint.waypointActions.add(new WaypointAction(WaypointActionType.ROTATE_AIRCRAFT, param));
                            }
                    }
                    else if(content.equalsIgnoreCase("GimbalPitch")) {
                        for (int i = 0; i < currentAttrs.LocalNames.size(); i++)
                            if (currentAttrs.LocalNames.get(i).equalsIgnoreCase("param")) {
                                int param = Integer.parseInt(currentAttrs.Values.get(i));
                                waypointStack.peek().waypointActions.add(new WaypointAction(WaypointActionType.GIMBAL_PITCH, param));
                                placeMarkStack.peek().waypoint.waypointActions.add(new WaypointAction(WaypointActionType.GIMBAL_PITCH, param));
                            }
                    }
                    else if(content.equalsIgnoreCase("ShootPhoto")) {
                        // Marks the placemark as a photo point even without a targetMode
                        // attribute, in which case no START_TAKE_PHOTO action is added.
                        placeMarkStack.peek().isPhotoPoint = true;
                        for (int i = 0; i < currentAttrs.LocalNames.size(); i++)
                            if (currentAttrs.LocalNames.get(i).equalsIgnoreCase("targetMode")) {
                                int param = Integer.parseInt(currentAttrs.Values.get(i));
                                waypointStack.peek().waypointActions.add(new WaypointAction(WaypointActionType.START_TAKE_PHOTO, param));
                                placeMarkStack.peek().waypoint.waypointActions.add(new WaypointAction(WaypointActionType.START_TAKE_PHOTO, param));
                            }
                    }
                }
            } else if (placeType == PlaceType.WAYLINE) {
                // Wayline settings go to the last folder in folderList, meaning one whose end tag
                // has already been read, so at least one Folder must have closed first.
                if (lastEltName.equalsIgnoreCase("autoFlightSpeed")) {
                    ((KmlFolder) folderList.get(folderList.size() - 1)).autoFlySpeed = Float.parseFloat(content);
                } else if (lastEltName.equalsIgnoreCase("actionOnFinish")) {
                    ((KmlFolder) folderList.get(folderList.size() - 1)).actionOnFinish = content;
                }
            }

        } else if (nodeType.peek().equals("Folder")) {
            // Folder name and description are written to the innermost open folder, not to the
            // last finished one.
            if (lastEltName.equalsIgnoreCase("name")) {
                folderStack.peek().name = content;
            } else if (lastEltName.equalsIgnoreCase("description")) {
                folderStack.peek().description = content;
            }
        } else if (nodeType.peek().equals("Document")) {
        }
    }

    /**
     * 遇到结束元素时调用此方法；航点结束时将其从航点栈取出加入航点列表。
     */
    @Override
    public void endElement(String url, String localName, String name)
            throws SAXException {
        // The element stack is popped for every end tag to stay in step with startElement, but
        // nothing else reads it.
        elementStack.pop();
        if (localName.equalsIgnoreCase("Placemark")) {
            if (isWayPoint)
                waypointList.add(waypointStack.pop());// 航点出栈，加入航点列表
            nodeType.pop();
            isWayPoint = false;
            // Only waypoint placemarks are moved into the innermost open folder, so a Folder must
            // enclose them; placemarks of other types are not popped here.
            if (placeMarkStack.peek().type == PlaceType.WAYPOINT)
                folderStack.peek().placeMarkList.add(placeMarkStack.pop());

        } else if (localName.equalsIgnoreCase("Folder")) {
            nodeType.pop();
            // The folder is recorded when it closes, after all its placemarks have been added.
            folderList.add(folderStack.pop());
        } else if (localName.equalsIgnoreCase("Document")) {
            nodeType.pop();
        }
    }

}
