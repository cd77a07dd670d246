package unnamed;

import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import de.dratavio.app.MainActivity;

public final class MainWebChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public MainWebChromeClient(MainActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onProgressChanged(WebView webView, int i) {
        MainActivity mainActivity = this.activity;
        // Only the WebView currently in contentFrame updates the bar. The bar is visible (0) below
        // 100 and gone (8) at 100.
        if (!mainActivity.isFinishing() && !mainActivity.isDestroyed() && webView.getParent() == mainActivity.contentFrame) {
            mainActivity.progressBar.setProgress(i);
            mainActivity.progressBar.setVisibility(i < 100 ? 0 : 8);
        }
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String str, GeolocationPermissions.Callback callback) {
        String[] strArr = MainActivity.places;
        // Location is granted only to https pages on the two listed hosts. Everything else,
        // including a null origin, is denied.
        if (str != null) {
            Uri parse = Uri.parse(str);
            if ("https".equalsIgnoreCase(parse.getScheme())) {
                String host = parse.getHost();
                if (host != null && ("regional-forecast.example".equalsIgnoreCase(host) || "www.regional-forecast.example".equalsIgnoreCase(host))) {
                    MainActivity mainActivity = this.activity;
                    if (mainActivity.hasLocationPermission()) {
                        // The final false means WebView does not remember this grant.
                        callback.invoke(str, true, false);
                        return;
                    }
                    // Origin and callback are kept until the result for request code 4402 arrives.
                    mainActivity.pendingGeoOrigin = str;
                    mainActivity.pendingGeoCallback = callback;
                    this.activity.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 4402);
                    return;
                }
            }
        }
        callback.invoke(str, false, false);
    }
}
