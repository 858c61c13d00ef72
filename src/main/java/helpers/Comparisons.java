/*
 * Static wrapper that returns Long.compare's negative, zero or positive result.
 */
package helpers;

public final class Comparisons {

    public static int compare(long a, long b) {
        return Long.compare(a, b);
    }
}
