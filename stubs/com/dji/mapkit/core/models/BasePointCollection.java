/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): BasePointCollection. */
package com.dji.mapkit.core.models;

public class BasePointCollection {
}
