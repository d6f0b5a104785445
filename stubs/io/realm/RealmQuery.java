/*
 * Stand-in for Realm Java (its native core cannot load here): conditions on the fields of one
 * model class, all of which must hold, run against the store each time results are read.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {
    private static final List<Class<?>> STRING = Arrays.asList(String.class);
    private static final List<Class<?>> INTEGER = Arrays.asList(int.class, Integer.class, long.class, Long.class,
            short.class, Short.class, byte.class, Byte.class);
    private static final List<Class<?>> BOOLEAN = Arrays.asList(boolean.class, Boolean.class);

    private final RealmStore mStore;
    private final Class<E> mClass;
    private final List<Predicate<Object>> mConditions = new ArrayList<>();
    private Comparator<Object> mOrder;

    RealmQuery(RealmStore store, Class<E> clazz) {
        mStore = store;
        mClass = clazz;
    }

    private RealmQuery<E> add(String fieldName, List<Class<?>> types, Predicate<Object> test) {
        Field field = RealmStore.field(mClass, fieldName);
        if (types != null && !types.contains(field.getType())) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is of type " + field.getType().getSimpleName());
        }
        mConditions.add(row -> test.test(value(field, row)));
        return this;
    }

    private static Object value(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, STRING, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, INTEGER, v -> v == null ? value == null
                : value != null && ((Number) v).longValue() == value.longValue());
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, BOOLEAN, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> isNull(String fieldName) {
        // The field type is not checked, so on a primitive field this condition never matches.
        // Real Realm throws for a field that is not nullable.
        return add(fieldName, null, Objects::isNull);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return add(fieldName, null, Objects::nonNull);
    }

    public RealmQuery<E> isNotEmpty(String fieldName) {
        // Only String fields are accepted here. Real Realm also takes binary and list fields.
        return add(fieldName, STRING, v -> v != null && !((String) v).isEmpty());
    }

    public RealmQuery<E> and() {
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Field field = RealmStore.field(mClass, fieldName);
        Comparator<Object> order = Comparator.comparing(row -> (Comparable) value(field, row),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        mOrder = sortOrder == Sort.DESCENDING ? order.reversed() : order;
        return this;
    }

    List<E> rows() {
        List<E> rows = mStore.rows(mClass);
        rows.removeIf(row -> !mConditions.stream().allMatch(c -> c.test(row)));
        if (mOrder != null) {
            rows.sort(mOrder);
        }
        return rows;
    }

    RealmStore store() {
        return mStore;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> rows = rows();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return rows().size();
    }
}
