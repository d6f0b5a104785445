/*
 * Stand-in for Realm Java (its native core cannot load here): a list of models held by a model.
 * copyToRealm and copyFromRealm copy it with its elements.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E> extends AbstractList<E> {
    private final List<E> mItems = new ArrayList<>();

    public RealmList() {
    }

    @Override
    public E get(int index) {
        return mItems.get(index);
    }

    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public void add(int index, E element) {
        mItems.add(index, element);
    }

    @Override
    public E set(int index, E element) {
        return mItems.set(index, element);
    }

    @Override
    public E remove(int index) {
        return mItems.remove(index);
    }
}
