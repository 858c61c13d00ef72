/*
 * Maps column names to SQL projection strings and keeps a sorted copy of the keys. The builder
 * fills the map through putColumn and putEntry, which call HashMap's put directly and so avoid the
 * overridden put methods that throw. build then sorts the keys alphabetically into sortedKeys.
 */
package database;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ProjectionMap extends HashMap {
    public static final long serialVersionUID = -4004367756025538190L;
    public String[] sortedKeys;


    public ProjectionMap() {
        super();
    }

    public static ProjectionMapBuilder builder() {
        return new ProjectionMapBuilder();
    }

    public static void putColumn(ProjectionMap map, String columnName, String projection) {
        map.putEntry(columnName, projection);

    }

    public static String[] setSortedKeys(ProjectionMap built, String[] columns) {
        built.sortedKeys = columns;
        return columns;

    }

    @Override
    public Object put(Object key, Object value) {
        // The String casts mean a non-String key or value fails with ClassCastException before it
        // reaches the throwing overload.
        return put((String) key, (String) value);
    }

    public String put(String columnName, String projection) {
        throw new UnsupportedOperationException();
    }



    public void putAll(Map map) {
        throw new UnsupportedOperationException();

    }

    public final void putEntry(String columnName, String projection) {
        super.put(columnName, projection);
    }

    public static class ProjectionMapBuilder {
        public ProjectionMap map = new ProjectionMap();

        public ProjectionMapBuilder add(String columnName, String table) {
            // For example, add("name", "t.title") stores "t.title AS name" under the key "name". A
            // repeated column name replaces the earlier projection.
            putColumn(map, columnName, table +" AS " + columnName );
            return this;

        }

        public ProjectionMapBuilder addColumn(String column) {
            putColumn(map,column,column);
            return this;

        }

        public ProjectionMap build() {
            // sortedKeys is a snapshot taken here, so columns added through the builder afterwards
            // appear in the map but not in the array.
            String[] columns = new String[map.size()];
            map.keySet().toArray(columns);
            Arrays.sort(columns);
            setSortedKeys(map,columns);
            return map;
        }

    }
}
