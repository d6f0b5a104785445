/*
 * Stand-in for Realm Java (its native core cannot load here): the interface of generated managed
 * proxies. The in-memory store keeps plain model instances, so no class implements it here.
 */
package io.realm.internal;

import io.realm.RealmModel;

public interface RealmObjectProxy extends RealmModel {
    void realm$injectObjectContext();
}
