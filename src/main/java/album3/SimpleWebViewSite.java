/*
 * WebViewSite variant whose canGoBack always returns false.
 */
package album3;

public class SimpleWebViewSite extends WebViewSite {
    @Override
    public boolean canGoBack() {
        return false;
    }
}
