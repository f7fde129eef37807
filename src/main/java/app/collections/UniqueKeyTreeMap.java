/*
 * Sorted map that refuses to overwrite entries: putting a key already present throws a
 * RuntimeException naming that key instead of replacing its value.
 */
package app.collections;

import java.util.TreeMap;

public final class UniqueKeyTreeMap<K, V> extends TreeMap<K,V> {
    public final String duplicateKeyMessage = "More than one interceptors use same priority [%s]";

    @Override
    public final V put(K key, V value) {
        if (containsKey(key)) {
            String format = String.format(duplicateKeyMessage, key);
            throw new RuntimeException(format);
        }
        return super.put(key, value);
    }
}
