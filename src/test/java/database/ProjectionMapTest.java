/*
 * Plain JUnit test of ProjectionMap that builds a map through its builder and checks the stored
 * values, the key order and the size, and that put and putAll are refused after build.
 */
package database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.Collections;

public class ProjectionMapTest {

    @Test
    public void builderAliasesColumnsSortsKeysAndRefusesPut() {
        ProjectionMap map = ProjectionMap.builder().add("n", "t.name").addColumn("date").addColumn("_id").build();
        assertEquals("t.name AS n", map.get("n"));
        assertEquals("date", map.get("date"));
        // The keys are expected in ascending string order, so "_id" comes before "date" because
        // '_' sorts below lowercase letters.
        assertArrayEquals(new String[]{"_id", "date", "n"}, map.sortedKeys);
        assertThrows(UnsupportedOperationException.class, () -> map.put("x", "y"));
        assertThrows(UnsupportedOperationException.class, () -> map.putAll(Collections.singletonMap("x", "y")));
        assertEquals(3, map.size());
    }
}
