/*
 * Fetches info through RemoteApi and turns any reply that is not a success into an EsException
 * with code -1003. For example, a reply with code 500 and msg "busy" throws with the message "500
 * busy".
 */
package dradelor.sdk.core.ext.loadproxy;

import remote.RemoteApi;

import com.sunrain.toolkit.utils.log.L;

import dradelor.sdk.core.entity.BaseEntity;
import dradelor.sdk.core.entity.InfoEntity;
import dradelor.sdk.support.EsException;

import java.io.File;
import java.util.Map;

public class DefaultLoadProxy implements LoadProxy {

    @Override
    public InfoEntity fetchInfo(Map<String, String> params) {
        L.logIF("req with default proxy");

        BaseEntity<InfoEntity> entity = RemoteApi.requestInfo(params);
        if (entity.isSuccess()) {
            return entity.data;
        } else {
            String message = entity.getStatusCode() + " " + entity.getMsg();
            L.logEF("-1003 " + message);
            throw new EsException(-1003, message);
        }
    }

    @Override
    public int compareVersion(File o1, File o2) {
        // This returns 1 for any pair and never reads either file.
        return 1;
    }
}
