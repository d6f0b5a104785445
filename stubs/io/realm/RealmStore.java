/*
 * Stand-in for Realm Java (its native core cannot load here): the in-memory contents of one
 * configuration name, shared by every Realm of that name in the process. One thread at a time
 * holds the write transaction; there is no undo, so a failed transaction keeps what it changed.
 */
package io.realm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RealmStore {
    /**
     * Contents live only while the process runs. Real Realm keeps them in a file that survives
     * restarts.
     */
    private static final Map<String, RealmStore> STORES = new HashMap<>();

    private final Map<Class<?>, List<RealmObject>> mTables = new LinkedHashMap<>();
    private long mSchemaVersion;
    private Thread mWriter;

    static synchronized RealmStore open(RealmConfiguration config) {
        RealmStore store = STORES.get(config.name);
        if (store == null) {
            store = new RealmStore();
            store.mSchemaVersion = config.schemaVersion;
            STORES.put(config.name, store);
        } else if (store.mSchemaVersion != config.schemaVersion) {
            if (config.deleteRealmIfMigrationNeeded) {
                store.mTables.clear();
            } else if (config.migration != null && store.mSchemaVersion < config.schemaVersion) {
                config.migration.migrate(new DynamicRealm(store), store.mSchemaVersion, config.schemaVersion);
            } else {
                throw new IllegalStateException("Migration is required: schema version " + store.mSchemaVersion
                        + " of '" + config.name + "' is opened as " + config.schemaVersion);
            }
            store.mSchemaVersion = config.schemaVersion;
        }
        return store;
    }

    synchronized void begin() {
        if (mWriter == Thread.currentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        while (mWriter != null) {
            try {
                wait();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        mWriter = Thread.currentThread();
    }

    synchronized void end() {
        checkWrite();
        mWriter = null;
        notifyAll();
    }

    synchronized boolean inTransaction() {
        return mWriter == Thread.currentThread();
    }

    synchronized void checkWrite() {
        if (mWriter != Thread.currentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    @SuppressWarnings("unchecked")
    synchronized <E> List<E> rows(Class<E> type) {
        List<RealmObject> table = mTables.get(type);
        return table == null ? new ArrayList<>() : new ArrayList<>((List<E>) table);
    }

    synchronized boolean hasClass(String simpleName) {
        for (Class<?> type : mTables.keySet()) {
            // A table appears only once an object of its class has been copied in. A model class
            // that has never been written counts as absent, though real Realm's schema lists every
            // model class.
            if (type.getSimpleName().equals(simpleName)) {
                return true;
            }
        }
        return false;
    }

    synchronized void deleteClass(String simpleName) {
        for (Map.Entry<Class<?>, List<RealmObject>> table : mTables.entrySet()) {
            if (table.getKey().getSimpleName().equals(simpleName)) {
                for (RealmObject row : table.getValue()) {
                    row.realmStore = null;
                }
                table.getValue().clear();
            }
        }
    }

    synchronized void delete(RealmObject row) {
        checkWrite();
        List<RealmObject> table = mTables.get(row.getClass());
        if (table != null && table.removeIf(r -> r == row)) {
            row.realmStore = null;
        }
    }

    /** A copy of a model and of the models and lists it holds: into this store, or detached. */
    synchronized Object copy(Object source, boolean intoStore) {
        RealmObject from = (RealmObject) source;
        if (intoStore) {
            checkWrite();
        }
        if (intoStore && from.realmStore == this) {
            return from;
        }
        try {
            Constructor<?> constructor = from.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            RealmObject to = (RealmObject) constructor.newInstance();
            for (Field field : fields(from.getClass())) {
                Object value = field.get(from);
                if (value instanceof RealmObject) {
                    value = copy(value, intoStore);
                } else if (value instanceof RealmList) {
                    RealmList<Object> list = new RealmList<>();
                    for (Object item : (RealmList<?>) value) {
                        list.add(item instanceof RealmObject ? copy(item, intoStore) : item);
                    }
                    value = list;
                }
                field.set(to, value);
            }
            if (intoStore) {
                // The stored instance itself is handed out as the managed object. Its setters
                // change stored data directly, with no write-transaction check, unlike real Realm.
                mTables.computeIfAbsent(to.getClass(), k -> new ArrayList<>()).add(to);
                to.realmStore = this;
            }
            return to;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot copy " + from.getClass().getName(), e);
        }
    }

    static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> type, String name) {
        for (Field field : fields(type)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                + type.getSimpleName() + "'.");
    }
}
