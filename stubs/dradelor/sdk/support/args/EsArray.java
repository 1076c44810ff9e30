/* Stand-in for the engine SDK's script argument array: a plain list. */
package dradelor.sdk.support.args;

import java.util.ArrayList;
import java.util.List;

public class EsArray {
    private final List<Object> values = new ArrayList<>();

    public void pushObject(Object value) {
        values.add(value);
    }

    public Object get(int index) {
        return values.get(index);
    }

    public int size() {
        return values.size();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
