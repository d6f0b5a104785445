/* Stand-in for Realm Java (its native core cannot load here): the classes a store holds, by name. */
package io.realm;

public class RealmSchema {
    private final RealmStore mStore;

    RealmSchema(RealmStore store) {
        mStore = store;
    }

    public RealmObjectSchema get(String className) {
        return mStore.hasClass(className) ? new RealmObjectSchema() : null;
    }

    public RealmObjectSchema create(String className) {
        if (mStore.hasClass(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        return new RealmObjectSchema();
    }
}
