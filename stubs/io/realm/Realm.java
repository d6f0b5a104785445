/*
 * Stand-in for Realm Java (its native core cannot load here): a Realm is a handle on the in-memory
 * RealmStore of its configuration's name. Writes need this thread's write transaction.
 */
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Realm {
    private static RealmConfiguration sDefaultConfiguration;

    private final RealmStore mStore;
    private boolean mClosed;

    private Realm(RealmStore store) {
        mStore = store;
    }

    public static synchronized void init(Context context) {
        if (sDefaultConfiguration == null) {
            sDefaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        sDefaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = sDefaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        // Each call builds a new handle, while real Realm hands out a reference-counted instance
        // per thread. Handles of one configuration name still share a single store.
        return new Realm(RealmStore.open(configuration));
    }

    private RealmStore store() {
        if (mClosed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        return mStore;
    }

    public void beginTransaction() {
        store().begin();
    }

    public void commitTransaction() {
        store().end();
    }

    public boolean isInTransaction() {
        // This check skips store(), so it still answers after close(). Real Realm throws on a
        // closed instance.
        return mStore.inTransaction();
    }

    /** Ends the write transaction; the in-memory store keeps what was written before it. */
    public void cancelTransaction() {
        store().end();
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            // The transaction is ended without undo, so writes made before the throw stay in the
            // store. Real Realm cancels the transaction and rolls those writes back.
            if (mStore.inTransaction()) {
                mStore.end();
            }
            throw e;
        }
        commitTransaction();
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealm(E object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        return (E) store().copy(object, true);
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            managed.add(copyToRealm(object));
        }
        return managed;
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> detached = new ArrayList<>();
        for (E object : objects) {
            RealmStore owner = ((RealmObject) object).realmStore;
            if (owner == null) {
                throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
            }
            detached.add((E) owner.copy(object, false));
        }
        return detached;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store(), clazz);
    }

    public void close() {
        mClosed = true;
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
