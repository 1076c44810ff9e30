/* Stand-in for the engine SDK's promise to a script call: keeps what it was resolved with. */
package dradelor.sdk.support;

import java.util.ArrayList;
import java.util.List;

public class EsPromise {
    private final List<Object> results = new ArrayList<>();

    public synchronized void resolve(Object value) {
        results.add(value);
        notifyAll();
    }

    /** Every value this promise was resolved with, in order. */
    public synchronized List<Object> getResults() {
        return new ArrayList<>(results);
    }
}
