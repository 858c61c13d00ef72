/*
 * Keeps a set of distinct non-null objects in one power-of-two array using open addressing with
 * linear probing. add and remove both hash an item to a home slot and then walk forward, wrapping
 * at the end, until they hit the item or an empty slot. When the count reaches the load threshold,
 * rehash doubles the array and reinserts every entry. Removal shifts later entries of the probe
 * run back into the freed slot, so no deleted markers are needed and an empty slot always ends a
 * search.
 */
package collections;

import java.util.Objects;

public final class ObjectHashSet<T> {

    public T[] table;

    public int size;

    /**
     * Table length minus one; ANDing a hash with it replaces a modulo because the length is a
     * power of two.
     */
    public int mask;

    /**
     * Resize threshold, capacity times load factor; 16 slots at 0.75 gives 12.
     */
    public int maxSize;

    public final float loadFactor;

    public ObjectHashSet() {
        this(16, 0.75f);
    }

    public ObjectHashSet(int expectedSize, float loadFactor) {
        this.loadFactor = loadFactor;
        // The expected size becomes the capacity itself, so the default of 16 gives 16 slots and a
        // resize when the 12th item goes in.
        int size = CapacityUtils.tableSizeFor(expectedSize);
        this.mask = size - 1;
        this.maxSize = (int) (size * loadFactor);
        this.table = (T[]) new Object[size];
    }

    public boolean add(T item) {
        T[] a = table;
        int m = mask;
        int idx = hash(item.hashCode()) & m;
        if (Objects.isNull(a[idx])) {
            a[idx] = item;
        } else {
            if (a[idx].equals(item)) {
                return false;
            }
            int offset = idx;
            while (true) {
                // Masking wraps the probe from the last slot back to slot 0.
                offset = (offset + 1) & m;
                if (Objects.isNull(a[offset])) {
                    a[offset] = item;
                    break;
                } else if (a[offset].equals(item)) {
                    return false;
                }
            }
        }
        // Counted only after a real insert; duplicates return earlier and leave size unchanged.
        if (++size >= maxSize) {
            rehash();
        }
        return true;
    }


    public Object[] keys() {
       return table;
    }

    public void rehash() {
        T[] a = table;
        int n = a.length;
        int newN = n << 1;
        int m = newN - 1;
        T[] b = (T[]) new Object[newN];

        int l = size;
        int j = n;
        // Walks the old array downward and stops once size entries are moved, so size must match
        // the occupied slot count.
        while (l-- != 0) {
            while (Objects.isNull(a[--j]))
                ;
            int pos = hash(a[j].hashCode()) & m;
            // No equality check is needed here because every entry being copied is already
            // distinct.
            if (!Objects.isNull(b[pos])) {
                do {
                    pos = ++pos & m;
                } while (!Objects.isNull(b[pos]));
            }
            b[pos] = a[j];
        }
        this.mask = m;
        this.maxSize = (int) (newN * loadFactor);
        this.table = b;
    }

    public boolean remove(T item) {
        T[] a = table;
        int m = mask;
        int idx = hash(item.hashCode()) & m;
        T e;
        if (Objects.isNull((e = a[idx]))) {
            return false;
        } else if (e.equals(item)) {
            return backShiftRemove(idx, a, m);
        }
        int offset = idx;
        while (true) {
            offset = (offset + 1) & m;
            if (Objects.isNull((e = a[offset]))) {
                return false;
            } else if (e.equals(item)) {
                return backShiftRemove(offset, a, m);
            }
        }
    }

    // Moves following entries of the probe chain back into the freed slot.
    public boolean backShiftRemove(int i, T[] a, int m) {
        // Decremented up front; the loop below always ends at an empty slot and returns true.
        size--;
        while (true) {
            int pos = i + 1;
            while (true) {
                pos &= m;
                T e = a[pos];
                if (e == null) {
                    a[i] = null;
                    return true;
                }
                int slot = hash(e.hashCode()) & m;
                // The entry at pos may fill hole i only if its home slot does not lie cyclically
                // in (i, pos]. With m=7, i=2, pos=4: home 3 stays, home 1 moves. With wrap, i=6,
                // pos=1: home 5 moves, home 0 stays.
                if (i <= pos ? i >= slot || slot > pos : i >= slot && slot > pos) {
                    a[i] = e;
                    i = pos;
                    break;
                }
                // The mask is applied again at the top of the loop, so running past the last slot
                // wraps to 0.
                pos++;
            }
        }
    }

    // Spreads the bits of the hash code with a golden-ratio multiplier.
    public static int hash(int h) {
        h *= 0x9E3779B9;
        // Folding the high half into the low half matters because the mask keeps only the low
        // bits.
        return h ^ (h >>> 16);
    }

}
