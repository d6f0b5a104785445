/*
 * Stand-in for Realm Java (its native core cannot load here): one class of a store's schema. The
 * store keeps whole model objects, whose own fields are the schema, so an added field needs no
 * change to stored data.
 */
package io.realm;

public class RealmObjectSchema {
    RealmObjectSchema() {
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        return this;
    }
}
