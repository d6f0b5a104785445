/*
 * Stand-in for Realm Java (its native core cannot load here): which store a Realm opens (by name)
 * and what happens when its schema version differs from the store's.
 */
package io.realm;

public class RealmConfiguration {
    final String name;
    final long schemaVersion;
    final boolean deleteRealmIfMigrationNeeded;
    final RealmMigration migration;

    RealmConfiguration(Builder builder) {
        name = builder.mName;
        schemaVersion = builder.mSchemaVersion;
        deleteRealmIfMigrationNeeded = builder.mDeleteRealmIfMigrationNeeded;
        migration = builder.mMigration;
    }

    public static class Builder {
        private String mName = "default.realm";
        private long mSchemaVersion;
        private boolean mDeleteRealmIfMigrationNeeded;
        private RealmMigration mMigration;

        public Builder name(String name) {
            mName = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            mSchemaVersion = schemaVersion;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            mDeleteRealmIfMigrationNeeded = true;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            mMigration = migration;
            return this;
        }

        /** Writes are allowed on every thread here, the UI thread too. */
        public Builder allowWritesOnUiThread(boolean allowWritesOnUiThread) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
