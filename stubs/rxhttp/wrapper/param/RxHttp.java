// Small working replacement for RxHttp (liujingxing): only the form POST the app uses. A relative URL is joined
// to rxhttp.RxHttpPlugins.getBaseUrl().
package rxhttp.wrapper.param;

public class RxHttp {
    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(url);
    }
}
