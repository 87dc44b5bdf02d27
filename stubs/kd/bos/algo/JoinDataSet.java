// Stand-in of the platform (kd.bos): an inner join of two DataSets on equal values of one field each,
// keeping the selected fields of the left and of the right rows.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JoinDataSet {

    private final DataSet left;
    private final DataSet right;
    private String leftField;
    private String rightField;
    private String[] leftSelect = new String[0];
    private String[] rightSelect = new String[0];

    JoinDataSet(DataSet left, DataSet right) {
        this.left = left;
        this.right = right;
    }

    public JoinDataSet on(String leftField, String rightField) {
        this.leftField = leftField;
        this.rightField = rightField;
        return this;
    }

    public JoinDataSet select(String[] leftFields) {
        return select(leftFields, new String[0]);
    }

    public JoinDataSet select(String[] leftFields, String[] rightFields) {
        this.leftSelect = leftFields;
        this.rightSelect = rightFields;
        return this;
    }

    public DataSet finish() {
        // A null key matches nothing, as in SQL.
        Map<Object, List<Row>> rightByKey = new HashMap<>();
        for (Row row : right) {
            if (row.get(rightField) != null) {
                rightByKey.computeIfAbsent(row.get(rightField), k -> new ArrayList<>()).add(row);
            }
        }
        List<Row> joined = new ArrayList<>();
        for (Row leftRow : left) {
            for (Row rightRow : rightByKey.getOrDefault(leftRow.get(leftField), List.of())) {
                Map<String, Object> values = new LinkedHashMap<>();
                for (String field : leftSelect) {
                    values.put(field, leftRow.get(field));
                }
                for (String field : rightSelect) {
                    values.put(field, rightRow.get(field));
                }
                joined.add(new Row(values));
            }
        }
        return new DataSet(joined);
    }
}
