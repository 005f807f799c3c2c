// Small working replacement for RxHttp's (liujingxing) setup entry: holds the base URL that relative request URLs
// are joined to. App sets it at start from R.string.server_url.
package rxhttp;

public class RxHttpPlugins {
    private static volatile String baseUrl = "";

    public static void setBaseUrl(String url) {
        baseUrl = url == null ? "" : url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }
}
