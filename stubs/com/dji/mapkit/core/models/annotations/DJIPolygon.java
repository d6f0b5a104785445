/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): DJIPolygon. */
package com.dji.mapkit.core.models.annotations;

public interface DJIPolygon {
}
