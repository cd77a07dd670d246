/*
 * Chrome client for the main activity. It mirrors page load progress in the activity's progress
 * bar and decides geolocation prompts. Geolocation is offered only to https origins on two fixed
 * hosts. If the app already holds location permission, the grant is immediate. Otherwise the
 * origin and callback are parked on the activity and a runtime request for fine and coarse
 * location is started.
 */
package unnamed;

import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import de.dratavio.app.MainActivity;

public final class MainWebChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public MainWebChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        MainActivity mainActivity = this.activity;
        // Only the WebView currently in contentFrame updates the bar. The bar is visible below 100
        // and gone at 100.
        if (!mainActivity.isFinishing() && !mainActivity.isDestroyed() && webView.getParent() == mainActivity.contentFrame) {
            mainActivity.progressBar.setProgress(progress);
            mainActivity.progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // A null origin, a non-https scheme, a null host or any other host falls through to a
        // denial. Scheme and host compare case-insensitively, so "HTTPS" passes. The false retain
        // flag means the answer is not remembered.
        if (origin != null) {
            Uri uri = Uri.parse(origin);
            if ("https".equalsIgnoreCase(uri.getScheme())) {
                String host = uri.getHost();
                if (host != null && ("regional-forecast.example".equalsIgnoreCase(host) || "www.regional-forecast.example".equalsIgnoreCase(host))) {
                    MainActivity mainActivity = this.activity;
                    if (mainActivity.hasLocationPermission()) {
                        callback.invoke(origin, true, false);
                        return;
                    }
                    // The callback is left unanswered here. A second prompt that arrives before it
                    // is answered overwrites the stored pair.
                    mainActivity.pendingGeoOrigin = origin;
                    mainActivity.pendingGeoCallback = callback;
                    this.activity.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 4402);
                    return;
                }
            }
        }
        callback.invoke(origin, false, false);
    }
}
