/*
 * Converts bodies for Retrofit methods annotated with ConverterType value 1. Requests are
 * serialized to JSON with the session's Gson, turned into bytes by ByteStringCodec.encode, and
 * sent without a media type. Responses are decoded by ByteStringCodec.decode into JSON text, which
 * a Gson converter then parses into the declared type. Any other value, including -1 when the
 * annotation is missing, yields null so that other factories are tried.
 */
package app.converter;

import codec.ByteStringCodec;

import android.text.TextUtils;

import com.sunrain.toolkit.utils.log.L;

import dradelor.sdk.core.internal.EsSdkSession;

import io.github.sorosunrain.network.okhttp.compat.NetworkCompat;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 处理自定义类型的数据
 */
public class TypedConverterFactory extends BaseConverterFactory {

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                  Annotation[] methodAnnotations, Retrofit retrofit) {
        if (getConverterType(methodAnnotations) == 1) {
            return new RequestConverter();
        } else {
            // 返回空将继续轮循其它注册的Converter
            return null;
        }
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (getConverterType(annotations) == 1) {
            Converter<ResponseBody, ?> delegateConverter = GsonConverterFactory.create().
                    responseBodyConverter(type, annotations, retrofit);
            return new ResponseConverter(delegateConverter);
        } else {
            return null;
        }
    }

    private static final class ResponseConverter implements Converter<ResponseBody, Object> {

        private final Converter<ResponseBody, ?> delegate;

        public ResponseConverter(Converter<ResponseBody, ?> delegate) {
            this.delegate = delegate;
        }

        @Override
        public Object convert(ResponseBody value) throws IOException {
            // byte解码
            byte[] bytes = value.bytes();
            String info = ByteStringCodec.decode(bytes);
            // Null or empty decoded text is replaced by an error-shaped JSON object with code -1,
            // so the delegate receives an object to parse instead of empty text.
            if (TextUtils.isEmpty(info)) {
                info = "{\"code\":-1, \"msg\":\"server response empty\"}";
            }

            if (L.DEBUG) {
                L.logD("<-- okhttp_ response: " + info);
            }

            // The decoded text is wrapped as a new JSON ResponseBody because the delegate reads
            // from a ResponseBody.
            ResponseBody rawBody = NetworkCompat.responseBody().
                    create(info, MediaType.get("application/json; charset=utf-8"));
            return delegate.convert(rawBody);
        }
    }

    private static final class RequestConverter implements Converter<Map<String, String>, RequestBody> {

        @Override
        public RequestBody convert(Map<String, String> value) {
            // The session's shared Gson is used here, so its settings govern how the map is
            // written.
            String json = EsSdkSession.getInstance().getGson().toJson(value);

            if (L.DEBUG) {
                L.logD("--> okhttp_ request: " + json);
            }

            // json序列化后再byte编码
            byte[] content = ByteStringCodec.encode(json);
            // With a null media type the body carries no Content-Type, so the request sends none
            // unless a header or an interceptor adds one.
            return NetworkCompat.requestBody().create(content, (MediaType) null);
        }
    }
}
