/* Stand-in for Realm Java (its native core cannot load here): sort orders of a query. */
package io.realm;

public enum Sort {
    DESCENDING
}
