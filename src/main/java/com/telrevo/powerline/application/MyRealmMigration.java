/*
 * Upgrades the Realm schema one step at a time, starting from version 3. Each block runs only when
 * the working version equals its number and is still below the target. The block then increments
 * that local version so the next block can run in the same call. For example, opening a version-3
 * database with target 6 applies the 3, 4 and 5 steps. Versions below 3 match no block and change
 * nothing.
 */
package com.telrevo.powerline.application;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;

public class MyRealmMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        if (oldVersion == 3) {
            if (oldVersion < newVersion) {
                // If this class is absent from the schema, no field is added, but the version
                // still advances.
                RealmObjectSchema schema = realm.getSchema().get("AlreadyReportData");
                if (null != schema) {
                    schema.addField("dataStr", String.class);
                }
                oldVersion++;

            }
        }

        if (oldVersion == 4) {
            if (oldVersion < newVersion) {
                RealmObjectSchema schema = realm.getSchema().get("TownerRealmData");
                if (null != schema) {
                    schema.addField("guideType", String.class);
                }


                // Deletes every TaskTownerType object in the same step that adds guideType.
                realm.delete("TaskTownerType");
                oldVersion++;
            }
        }

        if (oldVersion == 5) {
            if (oldVersion < newVersion) {
                // This step creates the class instead of looking it up. Its eight fields are all
                // Strings except yaw and pitch, which are doubles, and no primary key is set.
                RealmObjectSchema schema = realm.getSchema().create("PointCloudRealData");
                if (null != schema) {
                    schema.addField("id", String.class);
                    schema.addField("lat", String.class);
                    schema.addField("lon", String.class);
                    schema.addField("yaw", double.class);
                    schema.addField("pitch", double.class);
                    schema.addField("time", String.class);
                    schema.addField("name", String.class);
                    schema.addField("absoluteH", String.class);
                }
                oldVersion++;
            }
        }

        if (oldVersion == 6) {
            if (oldVersion < newVersion) {
                // Adds createTaskTime to two classes, each null-checked separately so one missing
                // class does not block the other.
                RealmObjectSchema schema = realm.getSchema().get("RealmParamData");
                if (null != schema) {
                    schema.addField("createTaskTime", String.class);
                }

                RealmObjectSchema alreadyReportData = realm.getSchema().get("AlreadyReportData");
                if (null != alreadyReportData) {
                    alreadyReportData.addField("createTaskTime", String.class);
                }

                oldVersion++;
            }
        }

        if (oldVersion == 7) {
            if (oldVersion < newVersion) {
                RealmObjectSchema schema = realm.getSchema().get("RealmParamData");
                if (null != schema) {
                    schema.addField("autoFlyName", String.class);
                    schema.addField("autoFlyRoute", String.class);
                }
                oldVersion++;
            }
        }

        // This is the last step. Unlike the others it leaves oldVersion unchanged, since nothing
        // after it reads the value.
        if (oldVersion == 8) {
            if (oldVersion < newVersion) {
                RealmObjectSchema schema = realm.getSchema().get("powerlinePart");
                if (null != schema) {
                    schema.addField("flightGuide", String.class);
                }
            }
        }
    }
}
