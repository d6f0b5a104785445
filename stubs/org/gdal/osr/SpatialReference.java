/* Stand-in for GDAL's Java binding (org.gdal.osr): a spatial reference parsed from WKT, answering
 * attribute values of its nodes. */
package org.gdal.osr;

import java.util.ArrayList;
import java.util.List;

public class SpatialReference {
    private Node mRoot;
    private String mWkt;
    private int mPos;

    public SpatialReference(String wkt) {
        mWkt = wkt == null ? "" : wkt;
        mPos = 0;
        mRoot = mWkt.trim().isEmpty() ? null : parse();
    }

    /** The child-th value of the first node named name (the root's own children first), or null. */
    public String GetAttrValue(String name, int child) {
        // The name is matched as one node name only. GDAL also accepts a path of names joined by
        // '|', such as "PROJCS|UNIT", and such a path finds nothing here, so the result is null.
        Node node = mRoot == null ? null : mRoot.find(name);
        if (node == null || child < 0 || child >= node.children.size()) {
            return null;
        }
        return node.children.get(child).value;
    }

    private Node parse() {
        skipBlanks();
        Node node = new Node();
        StringBuilder sb = new StringBuilder();
        if (mPos < mWkt.length() && mWkt.charAt(mPos) == '"') {
            int end = mWkt.indexOf('"', mPos + 1);
            end = end < 0 ? mWkt.length() : end;
            sb.append(mWkt, mPos + 1, end);
            mPos = Math.min(end + 1, mWkt.length());
        } else {
            while (mPos < mWkt.length() && "[](),".indexOf(mWkt.charAt(mPos)) < 0) {
                sb.append(mWkt.charAt(mPos++));
            }
        }
        node.value = sb.toString().trim();
        skipBlanks();
        if (mPos < mWkt.length() && (mWkt.charAt(mPos) == '[' || mWkt.charAt(mPos) == '(')) {
            do {
                mPos++;
                node.children.add(parse());
                skipBlanks();
            } while (mPos < mWkt.length() && mWkt.charAt(mPos) == ',');
            mPos++;
        }
        return node;
    }

    private void skipBlanks() {
        while (mPos < mWkt.length() && Character.isWhitespace(mWkt.charAt(mPos))) {
            mPos++;
        }
    }

    private static class Node {
        String value;
        List<Node> children = new ArrayList<>();

        Node find(String name) {
            if (value.equalsIgnoreCase(name) && !children.isEmpty()) {
                return this;
            }
            for (Node c : children) {
                if (c.value.equalsIgnoreCase(name) && !c.children.isEmpty()) {
                    return c;
                }
            }
            for (Node c : children) {
                Node found = c.find(name);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
    }
}
