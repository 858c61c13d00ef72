/*
 * Rounds an int up to a power of two; 17 gives 32, 16 stays 16.
 */
package collections;

public final class CapacityUtils {

    public static int tableSizeFor(int x) {
        return 1 << (32 - Integer.numberOfLeadingZeros(x - 1));
    }

}
