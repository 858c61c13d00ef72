/*
 * Differential test of ObjectHashSet against java.util.HashSet. 5000 seeded random adds and
 * removes over values 0..399 must give the same return value and size at every step, then the same
 * final contents.
 */
package collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class ObjectHashSetTest {

    @Test
    public void addRemoveAndGrowthMatchHashSet() {
        ObjectHashSet<Integer> set = new ObjectHashSet<>();
        Set<Integer> expected = new HashSet<>();
        // Seed 7 makes the sequence repeatable; roughly one step in three is a remove.
        Random random = new Random(7);
        for (int i = 0; i < 5000; i++) {
            Integer value = random.nextInt(400);
            if (random.nextInt(3) == 0) {
                assertEquals(expected.remove(value), set.remove(value));
            } else {
                assertEquals(expected.add(value), set.add(value));
            }
            assertEquals(expected.size(), set.size);
        }
        // keys() exposes the backing table, which must have grown past 16 slots; its null slots
        // are skipped when the contents are compared.
        assertTrue(set.keys().length > 16);
        Set<Object> actual = new HashSet<>();
        for (Object key : set.keys()) {
            if (key != null) {
                actual.add(key);
            }
        }
        assertEquals(expected, actual);
    }
}
