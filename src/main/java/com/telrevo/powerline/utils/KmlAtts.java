/*
 * Package-private holder of two string lists, LocalNames and Values, both created empty.
 */
package com.telrevo.powerline.utils;

import java.util.ArrayList;
import java.util.List;

class KmlAtts {
    public List<String> LocalNames;
    public List<String> Values;

    public KmlAtts() {
        LocalNames = new ArrayList<>();
        Values = new ArrayList<>();
    }
}
