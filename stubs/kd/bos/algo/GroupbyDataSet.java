// Stand-in of the platform (kd.bos): groups a DataSet's rows by some fields, keeping one row per group
// with the group fields and the minimum of each aggregated field under that field's own name.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupbyDataSet {

    private final DataSet source;
    private final String[] groupFields;
    private final List<String> minFields = new ArrayList<>();

    GroupbyDataSet(DataSet source, String[] groupFields) {
        this.source = source;
        this.groupFields = groupFields;
    }

    public GroupbyDataSet min(String field) {
        minFields.add(field);
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public DataSet finish() {
        Map<List<Object>, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Row row : source) {
            List<Object> key = new ArrayList<>();
            for (String field : groupFields) {
                key.add(row.get(field));
            }
            Map<String, Object> group = groups.computeIfAbsent(key, k -> {
                Map<String, Object> values = new LinkedHashMap<>();
                for (int i = 0; i < groupFields.length; i++) {
                    values.put(groupFields[i], k.get(i));
                }
                return values;
            });
            // Null values are left out of the minimum, as in SQL.
            for (String field : minFields) {
                Comparable value = (Comparable) row.get(field);
                Object current = group.get(field);
                if (value != null && (current == null || value.compareTo(current) < 0)) {
                    group.put(field, value);
                }
            }
        }
        List<Row> rows = new ArrayList<>();
        for (Map<String, Object> values : groups.values()) {
            rows.add(new Row(values));
        }
        return new DataSet(rows);
    }
}
