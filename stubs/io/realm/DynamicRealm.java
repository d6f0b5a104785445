/*
 * Stand-in for Realm Java (its native core cannot load here): a store opened by class name, as a
 * migration sees it.
 */
package io.realm;

public class DynamicRealm {
    private final RealmStore mStore;

    DynamicRealm(RealmStore store) {
        mStore = store;
    }

    public RealmSchema getSchema() {
        return new RealmSchema(mStore);
    }

    public void delete(String className) {
        mStore.deleteClass(className);
    }
}
