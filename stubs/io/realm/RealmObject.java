/*
 * Stand-in for Realm Java (its native core cannot load here): the base of the models. A model is
 * managed while it sits in an in-memory RealmStore; its values are its own fields.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {
    transient RealmStore realmStore;

    public void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        realmStore.delete(this);
    }
}
