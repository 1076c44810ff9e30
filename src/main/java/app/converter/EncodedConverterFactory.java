/*
 * Converts request and response bodies for Retrofit methods whose Headers annotation contains the
 * exact entry "isEncode:true". A request map becomes JSON, is base64 encoded, and is sent as the
 * string value of a "body" key in an outer JSON object. A response is unwrapped the same way in
 * reverse and then parsed into the declared type by a Gson converter. For methods without the
 * entry, both factory methods return null, so Retrofit asks the next registered factory.
 */
package app.converter;

import android.util.Base64;

import com.google.gson.Gson;
import com.sunrain.toolkit.utils.log.L;

import io.github.sorosunrain.network.okhttp.compat.NetworkCompat;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EncodedConverterFactory extends BaseConverterFactory {

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                  Annotation[] methodAnnotations, Retrofit retrofit) {

        // The entry must equal the whole header string, so "isEncode: true" with a space does not
        // match.
        if (containsFlag(methodAnnotations, "isEncode:true")) {
            return new JsonRequestConverter();
        } else {
            return null;
        }
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {

        if (containsFlag(annotations, "isEncode:true")) {
            // A Gson converter for the declared type does the typed parsing once the payload has
            // been unwrapped.
            Converter<ResponseBody, ?> delegateConverter = GsonConverterFactory.create().
                    responseBodyConverter(type, annotations, retrofit);
            return new JsonResponseConverter(delegateConverter);
        } else {
            return null;
        }
    }

    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {

        return super.stringConverter(type, annotations, retrofit);
    }

    /**
     * 需要base64解码
     */
    private static final class JsonResponseConverter implements Converter<ResponseBody, Object> {

        private final Converter<ResponseBody, ?> delegate;

        public JsonResponseConverter(Converter<ResponseBody, ?> delegate) {
            this.delegate = delegate;
        }

        @Override
        public Object convert(ResponseBody value) throws IOException {
            // string() reads the whole body and closes it, so the body is consumed here and
            // rewrapped below.
            String json = value.string();

            try {
                // 取出body字段
                JSONObject wrappedObj = new JSONObject(json);
                // optString yields an empty string rather than throwing when "body" is absent, so
                // only malformed outer JSON raises JSONException.
                String wrapped = wrappedObj.optString("body");
                // 有效数据的base64解码
                byte[] bytes = Base64.decode(wrapped, Base64.NO_WRAP);
                String info = new String(bytes);

                if (L.DEBUG) {
                    L.logD("<-- okhttp_ response: " + info);
                }

                ResponseBody rawBody = NetworkCompat.responseBody().
                        create(info, MediaType.get("application/json; charset=utf-8"));
                return delegate.convert(rawBody);
            } catch (JSONException e) {
                // JSONException is wrapped because convert may only throw IOException, which
                // Retrofit reports as a failed call.
                throw new IOException(e);
            }
        }
    }

    /**
     * 要求请求数据需要base64编码
     */
    private static final class JsonRequestConverter implements Converter<Map<String, String>, RequestBody> {

        @Override
        public RequestBody convert(Map<String, String> value) {
            Gson gson = new Gson();
            // Example: the map {a=1} is serialized to {"a":"1"}, base64 encoded as eyJhIjoiMSJ9,
            // and sent as {"body":"eyJhIjoiMSJ9"}.
            String json = gson.toJson(value);

            if (L.DEBUG) {
                L.logD("--> okhttp_ request: " + value);
            }

            // 有效数据的base64编码
            Map<String, String> params = new HashMap<>(1);
            // NO_WRAP keeps the encoded text free of line breaks, so it stays one plain JSON
            // string value.
            params.put("body", Base64.encodeToString(json.getBytes(), Base64.NO_WRAP));
            return NetworkCompat.requestBody().
                    create(gson.toJson(params), MediaType.parse("application/json; charset=utf-8"));
        }
    }
}
