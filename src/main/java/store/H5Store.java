/*
 * A single mutable static string, shared by all code in the process.
 */
package store;

/**
 * The value the H5 page reads back with action 4001; null answers as an empty string.
 */
public final class H5Store {
    public static String cachedValue;
}
