/*
 * Stand-in for Realm Java (its native core cannot load here): the live answer of a query. Every
 * read runs the query on the store again; an iterator walks the rows as they were when it began.
 */
package io.realm;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final RealmQuery<E> mQuery;

    RealmResults(RealmQuery<E> query) {
        mQuery = query;
    }

    @Override
    public E get(int index) {
        return mQuery.rows().get(index);
    }

    @Override
    public int size() {
        return mQuery.rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return mQuery.rows().iterator();
    }

    public boolean deleteAllFromRealm() {
        mQuery.store().checkWrite();
        List<E> rows = mQuery.rows();
        for (E row : rows) {
            mQuery.store().delete((RealmObject) row);
        }
        return !rows.isEmpty();
    }

    public boolean deleteLastFromRealm() {
        mQuery.store().checkWrite();
        List<E> rows = mQuery.rows();
        if (rows.isEmpty()) {
            return false;
        }
        mQuery.store().delete((RealmObject) rows.get(rows.size() - 1));
        return true;
    }
}
