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
                RealmObjectSchema personSchema = realm.getSchema().get("AlreadyReportData");
                if (null != personSchema) {
                    personSchema.addField("dataStr", String.class);
                }
                oldVersion++;

            }
        }

        if (oldVersion == 4) {
            if (oldVersion < newVersion) {
                RealmObjectSchema personSchema = realm.getSchema().get("TownerRealmData");
                if (null != personSchema) {
                    personSchema.addField("guideType", String.class);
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
                RealmObjectSchema personSchema = realm.getSchema().create("PointCloudRealData");
                if (null != personSchema) {
                    personSchema.addField("id", String.class);
                    personSchema.addField("lat", String.class);
                    personSchema.addField("lon", String.class);
                    personSchema.addField("yaw", double.class);
                    personSchema.addField("pitch", double.class);
                    personSchema.addField("time", String.class);
                    personSchema.addField("name", String.class);
                    personSchema.addField("absoluteH", String.class);
                }
                oldVersion++;
            }
        }

        if (oldVersion == 6) {
            if (oldVersion < newVersion) {
                // Adds createTaskTime to two classes, each null-checked separately so one missing
                // class does not block the other.
                RealmObjectSchema personSchema = realm.getSchema().get("RealmParamData");
                if (null != personSchema) {
                    personSchema.addField("createTaskTime", String.class);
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
                RealmObjectSchema personSchema = realm.getSchema().get("RealmParamData");
                if (null != personSchema) {
                    personSchema.addField("autoFlyName", String.class);
                    personSchema.addField("autoFlyRoute", String.class);
                }
                oldVersion++;
            }
        }

        // This is the last step. Unlike the others it leaves oldVersion unchanged, since nothing
        // after it reads the value.
        if (oldVersion == 8) {
            if (oldVersion < newVersion) {
                RealmObjectSchema personSchema = realm.getSchema().get("powerlinePart");
                if (null != personSchema) {
                    personSchema.addField("flightGuide", String.class);
                }
            }
        }
    }
}
