/* Stand-in for Realm Java (its native core cannot load here): a schema upgrade between versions. */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
