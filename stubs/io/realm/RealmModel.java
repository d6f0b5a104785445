/* Stand-in for Realm Java (its native core cannot load here): the marker of every model class. */
package io.realm;

public interface RealmModel {
}
