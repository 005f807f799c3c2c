// Small working replacement for RxHttp's (liujingxing) RxHttpFormParam: collects form fields; asClass posts them
// (application/x-www-form-urlencoded, JDK HttpURLConnection) on an RxJava io thread when subscribed and parses the
// JSON answer into the given class with Gson. A non-2xx HTTP status or a network/parse failure goes to onError.
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import rxhttp.RxHttpPlugins;

public class RxHttpFormParam {
    private final String url;
    private final Map<String, Object> fields = new LinkedHashMap<>();

    RxHttpFormParam(String url) {
        this.url = url;
    }

    public RxHttpFormParam add(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> new Gson().fromJson(post(), type)).subscribeOn(Schedulers.io());
    }

    private String post() throws IOException {
        String full = url.startsWith("http://") || url.startsWith("https://") ? url : RxHttpPlugins.getBaseUrl() + url;
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
        }
        // The request goes through a plain HttpURLConnection with its own fixed timeouts, unlike
        // RxHttp, which sends requests through its OkHttp client, so that client's interceptors,
        // default headers and timeout settings do not apply here.
        HttpURLConnection connection = (HttpURLConnection) new URL(full).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " from " + full);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
