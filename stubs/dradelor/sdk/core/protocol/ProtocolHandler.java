/* Stand-in for the engine SDK's protocol handler: records each protocol call it is handed. */
package dradelor.sdk.core.protocol;

import dradelor.sdk.support.args.EsMap;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProtocolHandler {
    public static final List<JSONObject> HANDLED = new CopyOnWriteArrayList<>();

    public static void handle(EsMap referer, JSONObject protocol) {
        HANDLED.add(protocol);
    }
}
