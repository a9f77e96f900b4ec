/*
 * Sets up a WebView for a pay page and sends the links it cannot keep inside to other apps. init
 * applies the settings, then installs a download listener, a WebViewClient and a WebChromeClient.
 * The listener and the client pass each Intent they build to a caller-supplied handleStartActivity
 * or EnjoyOutJumpHandler, which must throw ActivityNotFoundException when nothing can open it so
 * the fallbacks run. Web links stay in the WebView unless they point at a store app page. intent:,
 * market: and other schemes become Intents, with backup urls or store pages when no activity
 * matches. Pages that open a new window get a second WebView shown in a dialog, which is destroyed
 * when the page closes the window or the user presses the button.
 */
package com.alritra.gamecenter.android.third;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * @desc WebView setting
 */
public class EnjoyPayViewConfiguration {
    private static final String WEB_VIEW_TAG = "EnjoyPayView";

    /**
     * @param webView         web view
     * @param emulationDevice return true hide device info to webView
     * @param webViewClient   handle out activity
     */
    public static void init(WebView webView, boolean emulationDevice, EnjoyWebViewClient webViewClient) {
        WebSettings webSettings = webView.getSettings();
        // Settings go in before the clients, so the first page load already runs with JavaScript
        // and the chosen user agent.
        webViewSettingUpdate(webSettings, emulationDevice);
        // The download listener forwards to the same handler as page navigations, so one place
        // decides how external apps are launched.
        DownloadListener downloadListener = new EnjoyDownloadListener(webView.getContext()) {
            @Override
            public void handleStartActivity(Intent intent) {
                webViewClient.handleStartActivity(intent);
            }
        };
        webView.setDownloadListener(downloadListener);
        webView.setWebViewClient(webViewClient);
        // The chrome client gets the same flag so that popup windows it creates get the same user
        // agent treatment.
        webView.setWebChromeClient(new EnjoyWebChromeClient(emulationDevice));
    }

    public static void init(WebView webView, EnjoyOutJumpHandler outJumpHandler) {
        // Defaults emulationDevice to false, which leaves the user agent untouched.
        init(webView, false, outJumpHandler);
    }

    public static void init(WebView webView, boolean emulationDevice, EnjoyOutJumpHandler outJumpHandler) {
        // An ActivityNotFoundException thrown by apply passes straight out of handleStartActivity,
        // and that is what lets the client's catch blocks try their fallbacks.
        EnjoyWebViewClient webViewClient = new EnjoyWebViewClient() {
            @Override
            public void handleStartActivity(Intent intent) {
                outJumpHandler.apply(intent);
            }
        };
        init(webView, emulationDevice, webViewClient);
    }

    /**
     * @desc Allow package's applications to open uri use <code>packageName</code>,
     * falling back to any application when that package can not handle it
     */
    private static boolean browser(Uri uri, String packageName, EnjoyOutJumpHandler outJumpHandler) {
        // A null or blank package lets any matching app open the uri, and in that case there is no
        // second attempt.
        boolean launchApp = packageName != null && packageName.trim().length() > 0;
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (launchApp) {
            intent.setPackage(packageName);
        }
        try {
            // Success means apply returned normally; only ActivityNotFoundException is caught, so
            // other exceptions reach the caller.
            outJumpHandler.apply(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(WEB_VIEW_TAG, e);
            if (launchApp) {
                try {
                    // A fresh Intent without the package lets any app that handles the uri open
                    // it.
                    Intent defaultBrowser = new Intent(Intent.ACTION_VIEW, uri);
                    outJumpHandler.apply(defaultBrowser);
                    return true;
                } catch (ActivityNotFoundException e2) {
                    Log.w(WEB_VIEW_TAG, e2);
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * @param uri web url of a Google Play app page
     * @return market uri of the app, or null
     */
    private static Uri toMarketAppUri(Uri uri) {
        //Handle generic webs
        if (!"https".equalsIgnoreCase(uri.getScheme())) {
            // Only https pages qualify; other schemes give null so the caller loads the page
            // normally.
            return null;
        }
        if (!"play.google.com".equalsIgnoreCase(uri.getHost())) {
            return null;
        }
        String path = uri.getPath();
        // The path must match exactly, so a trailing slash or a different store path is not
        // rewritten.
        if (!path.equals("/store/apps/details")) {
            return null;
        }
        String id = uri.getQueryParameter("id");
        // Without a non-blank id there is no app to open, so the page stays in the WebView.
        if (id == null || id.trim().isEmpty()) {
            return null;
        }
        return Uri.parse("market://details?" + uri.getEncodedQuery());
    }

    /**
     * Maps an https app page on the checked store host to that store's deep link, or returns null
     * when the host or path prefix differs.
     */
    private static Uri toRuStoreUri(Uri uri) {
        //Handle generic webs
        if (!"https".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        if (!"www.rustore.ru".equalsIgnoreCase(uri.getHost())) {
            return null;
        }
        String path = uri.getPath();
        if (!path.startsWith("/catalog/app/")) {
            return null;
        }
        // Only the path tail is kept and the query is dropped: /catalog/app/x.y gives a link
        // ending in /app/x.y, and the bare prefix gives an empty tail.
        return Uri.parse("rustore://apps.rustore.ru/app/" + path.replace("/catalog/app/", ""));
    }

    /**
     * Shared by init and by popup windows, so both get identical settings.
     */
    private static void webViewSettingUpdate(WebSettings webSettings, boolean emulationDevice) {
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Together with the line above, this makes the WebView call onCreateWindow when a page
        // opens a new window.
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName(StandardCharsets.UTF_8.name());
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setSaveFormData(true);
        if (emulationDevice) {
            String userAgentString = webSettings.getUserAgentString();
            final String regex = "(\\s*)Build/([^;)]*)(;\\s*[^)]*)?";
            // Only the first match is changed: the text after the build id up to the closing
            // parenthesis is dropped, so (Linux; Android 13; M1 Build/ABC; wv) becomes (Linux;
            // Android 13; M1 Build/ABC). A string with no Build/ is left as it is.
            userAgentString = userAgentString.replaceFirst(regex, "$1Build/$2");
            webSettings.setUserAgentString(userAgentString);
        }
    }

    /**
     * @desc WebViewClient Handle out application
     */
    public static abstract class EnjoyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            List<String> safeScheme = Arrays.asList("http", "https", "ws", "wss", "file");
            // The check is case-sensitive, so a scheme written as HTTPS takes the external-app
            // path below.
            if (safeScheme.contains(uri.getScheme())) {
                //Handle market open
                Uri marketAppUri = toMarketAppUri(uri);
                if (marketAppUri != null) {
                    // A false result from openMarket lets the WebView load the store page itself.
                    return openMarket(marketAppUri);
                }
                //Handle ruStore open
                Uri ruStoreUri = toRuStoreUri(uri);
                if (ruStoreUri != null) {
                    return openWithMarket(ruStoreUri, "ru.vk.store");
                }
                // The default implementation returns false, so the WebView loads the url.
                return super.shouldOverrideUrlLoading(view, request);
            }

            // A null scheme makes the equals calls throw NullPointerException, which the outer
            // catch turns into the unsupported-scheme result.
            try {
                Log.i(WEB_VIEW_TAG, uri.getScheme());
                if (uri.getScheme().equals("intent")) {
                    // Handle intent scheme URL
                    Intent intent = null;
                    try {
                        // A parse failure leaves intent null, so the catch below skips both
                        // fallbacks.
                        intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                        // Adding BROWSABLE and clearing component and selector limits the page's
                        // intent to activities that accept browsable links, not a component it
                        // names itself.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        handleStartActivity(intent);
                        Log.i(WEB_VIEW_TAG, "start intent:" + uri);
                    } catch (ActivityNotFoundException | URISyntaxException ex) {
                        Log.w(WEB_VIEW_TAG, ex);
                        Log.i(WEB_VIEW_TAG, "can not open intent:" + uri);
                        if (intent != null) {
                            //Try get backup url
                            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                            // Only a backup url starting with https is loaded, and it loads in
                            // this WebView.
                            if (fallbackUrl != null && fallbackUrl.startsWith("https")) {
                                Log.i(WEB_VIEW_TAG, "backup url:" + fallbackUrl);
                                view.loadUrl(fallbackUrl);
                                return true;
                            }
                            //Try open market and download
                            if (intent.getPackage() != null && intent.getPackage().trim().length() > 0) {
                                // With no usable backup, the store page of the intent's package is
                                // offered instead.
                                return openMarket(Uri.parse("market://details?id=" + intent.getPackage()));
                            }
                        }
                    }
                    // Every intent: link is consumed, even when nothing could open it, so the
                    // WebView never tries to load it.
                    return true;
                } else if (uri.getScheme().equals("market")) {
                    //Handle market
                    return openMarket(uri);
                } else {
                    try {
                        Log.i(WEB_VIEW_TAG, uri.toString());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // Any other scheme, such as an app link, is offered to whatever app
                        // handles it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        handleStartActivity(intent);
                        return true;
                    } catch (ActivityNotFoundException ex) {
                        Log.w(WEB_VIEW_TAG, ex);
                        String packageId = uri.getQueryParameter("packageId");
                        Uri backupUrl = loadParamUrl(uri);
                        // When the link names a packageId, the backup url is first given to that
                        // package and then to any app through browser.
                        if (packageId != null && packageId.trim().length() > 0 && browser(backupUrl, packageId, this::handleStartActivity)) {
                            return true;
                        }
                        // Otherwise an https backup url replaces the link inside the WebView; with
                        // neither, control falls to the unsupported log below.
                        if (backupUrl != null && "https".equalsIgnoreCase(backupUrl.getScheme())) {
                            view.loadUrl(backupUrl.toString());
                            return true;
                        }
                    }
                }
            } catch (RuntimeException e) {
                //URI could not be parsed
                Log.w(WEB_VIEW_TAG, e);
            }
            Log.w(WEB_VIEW_TAG, "Scheme '" + uri.getScheme() + "' had not been support.");
            // True keeps the WebView from loading a scheme it cannot display.
            return true;
        }

        /**
         * These overrides only log; the default handling still runs, and for SSL errors the
         * default cancels the load.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.i(WEB_VIEW_TAG, "onReceivedError:" + request.getUrl() + " error:" + error);
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            Log.i(WEB_VIEW_TAG, "onReceivedHttpError:" + request.getUrl() + " error:" + errorResponse);
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.i(WEB_VIEW_TAG, "onReceivedSslError:" + error);
            super.onReceivedSslError(view, handler, error);
        }

        private Uri loadParamUrl(Uri uri) {
            String backupUrl = uri.getQueryParameter("url");
            if (backupUrl == null || backupUrl.trim().length() == 0) {
                backupUrl = uri.getQueryParameter("navigate_url");
            }
            if (backupUrl != null && backupUrl.trim().length() > 0) {
                return Uri.parse(backupUrl);
            }
            return null;
        }

        /**
         * Pins the Intent to one package; it returns true only when the handler did not throw
         * ActivityNotFoundException.
         */
        private boolean openWithMarket(Uri uri, String packageId) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(packageId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                handleStartActivity(intent);
                Log.i(WEB_VIEW_TAG, packageId);
                return true;
            } catch (ActivityNotFoundException e) {
                Log.w(WEB_VIEW_TAG, e);
                return false;
            }
        }

        /**
         * Tries the store packages in a fixed order: first the one named on the next line, then
         * the second store, then the web details page.
         */
        private boolean openMarket(Uri uri) {
            if (openWithMarket(uri, "com.android.vending")) {
                return true;
            }
            if (openWithMarket(uri, "ru.vk.store")) {
                return true;
            }
            Uri inChrome = Uri.parse("https://play.google.com/store/apps/details?" + uri.getEncodedQuery());
            return browser(inChrome, "com.android.chrome", this::handleStartActivity);
        }

        /**
         * Implementations must start the Intent or throw ActivityNotFoundException; returning
         * normally counts as success.
         */
        public abstract void handleStartActivity(Intent intent);
    }

    /**
     * Same contract as handleStartActivity: apply throws ActivityNotFoundException when no app can
     * take the Intent.
     */
    public interface EnjoyOutJumpHandler {
        void apply(Intent intent);
    }

    static class EnjoyWebChromeClient extends WebChromeClient {
        private final boolean emulationDevice;
        /**
         * Set only on a popup's own chrome client; the one installed by init keeps null, so
         * closing that window only logs.
         */
        private Runnable cancelHandler = null;

        EnjoyWebChromeClient(boolean emulationDevice) {
            this.emulationDevice = emulationDevice;
        }

        @Override
        public void onCloseWindow(WebView window) {
            Log.i(WEB_VIEW_TAG, "onCloseWindow:" + cancelHandler);
            if (cancelHandler != null) {
                // A failure in teardown is logged so that the default onCloseWindow still runs.
                try {
                    cancelHandler.run();
                } catch (RuntimeException e) {
                    Log.w(WEB_VIEW_TAG, "onCloseWindow", e);
                }
            } else {
                Log.w(WEB_VIEW_TAG, "onCloseWindow handler is null");
            }
            super.onCloseWindow(window);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebView newWebView = new WebView(view.getContext());
            // The popup's client starts activities with the opener's context directly, not through
            // the handler given to init, and lets ActivityNotFoundException reach its fallbacks.
            WebViewClient webviewClient = new EnjoyWebViewClient() {
                @Override
                public void handleStartActivity(Intent intent) {
                    // The WebView calls its client on the main thread, so the activity starts here
                    // and a refusal reaches the caller, which then tries its fallbacks.
                    Context context = view.getContext();
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }
            };
            EnjoyPayViewConfiguration.webViewSettingUpdate(newWebView.getSettings(), emulationDevice);
            // Each popup gets its own chrome client, so a popup can open further popups, each with
            // its own dialog.
            EnjoyWebChromeClient chromeClient = new EnjoyWebChromeClient(emulationDevice);
            newWebView.setWebChromeClient(chromeClient);
            newWebView.setWebViewClient(webviewClient);
            // The dialog cannot be dismissed by back or outside taps; only the button or the page
            // closing the window ends it.
            AlertDialog mdDialog = new AlertDialog.Builder(view.getContext())
                    .setView(newWebView)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.cancel, (dialog, which) -> {
                        newWebView.destroy();
                    })
                    .create();
            mdDialog.show();
            // The handler is attached after show, so a window.close from the popup cancels this
            // dialog and destroys its WebView.
            chromeClient.cancelHandler = new Runnable() {
                @Override
                public void run() {
                    mdDialog.cancel();
                    newWebView.destroy();
                }
            };
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            // Sending the message hands the new WebView to the opener, which then loads the
            // requested page into it; true reports that the window was created.
            resultMsg.sendToTarget();
            return true;
        }
    }


    /**
     * Turns data: urls into files in the app's download folder and passes any other download url
     * to the browser helper.
     */
    private static abstract class EnjoyDownloadListener implements DownloadListener {
        /**
         * Shadows the outer tag, so download logs appear under a different tag.
         */
        private static final String WEB_VIEW_TAG = "WebView";
        private final Context applicationContext;

        public EnjoyDownloadListener(Context context) {
            // Only the application context is kept, so the listener does not hold the activity; it
            // also backs the toast.
            applicationContext = context.getApplicationContext();
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            Log.i(WEB_VIEW_TAG, "DOWNLOAD url:" + url);
            Log.i(WEB_VIEW_TAG, "DOWNLOAD mimetype:" + mimeType);
            // Use web-view download file
            Uri uri = Uri.parse(url);
            Log.i(WEB_VIEW_TAG, "DOWNLOAD Scheme:" + uri.getScheme());
            if ("data".equalsIgnoreCase(uri.getScheme())) {
                Log.i(WEB_VIEW_TAG, "DOWNLOAD SchemeSpecificPart:" + uri.getSchemeSpecificPart());
                String schemeSpecificPart = uri.getSchemeSpecificPart();
                // The first comma separates the metadata from the payload.
                int firstIndex = schemeSpecificPart.indexOf(',');
                if (firstIndex < 0) {
                    //No data separator
                    return;
                }
                // A comma at the very end gives an empty payload.
                String values = firstIndex + 1 < schemeSpecificPart.length() ? schemeSpecificPart.substring(firstIndex + 1) : "";
                String meta = schemeSpecificPart.substring(0, firstIndex);
                boolean isBase64 = false;
                String type;
                int typeIndex = meta.indexOf(';');
                if (typeIndex < 0) {
                    type = meta;
                } else {
                    type = meta.substring(0, typeIndex);
                    if (typeIndex + 1 < meta.length()) {
                        // base64 is the last parameter, after any others such as charset
                        String[] options = meta.substring(typeIndex + 1).split(";");
                        // For example, image/png;base64 gives type image/png and base64 true,
                        // while text/plain;base64;charset=x gives false because base64 is not
                        // last.
                        isBase64 = "base64".equalsIgnoreCase(options[options.length - 1]);
                    }
                }
                byte[] data;
                if (isBase64) {
                    data = Base64.decode(values, Base64.DEFAULT);
                } else {
                    //No base64: getSchemeSpecificPart() has already decoded the text
                    data = values.getBytes(StandardCharsets.UTF_8);
                }
                try {
                    // saveFile can return null without throwing, and the toast then shows the text
                    // null.
                    File file = saveFile(data, type, applicationContext);
                    Toast.makeText(applicationContext, "File save:" + file, Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    Log.w(WEB_VIEW_TAG, e);
                    return;
                }
            } else {
                // The result is ignored; if no app can open the url, nothing else happens.
                browser(uri, "com.android.chrome", this::handleStartActivity);
            }
        }

        /**
         * Returns null when the app-specific downloads directory is unavailable, cannot be
         * created, is not a directory, or when the chosen name already exists.
         */
        public File saveFile(byte[] bytes, String mimeType, Context context) throws IOException {
            File path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (path == null) {
                return null;
            }
            if (!path.exists() && !path.mkdirs()) {
                return null;
            }
            if (!path.isDirectory()) {
                return null;
            }
            // Save the file
            String filename = UUID.randomUUID().toString().replace("-", "").toLowerCase();
            // Determine the file extension based on the mime type
            String extension = null;
            if (mimeType != null) {
                // An unknown type gives no extension, so the file is saved without one; image/png
                // gives png.
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            }
            // Append the extension to the filename if it exists
            if (extension != null) {
                filename += "." + extension;
            }
            File file = new File(path, filename);
            // createNewFile returns false rather than overwriting an existing file; its
            // IOException reaches the caller.
            if (!file.createNewFile()) {
                return null;
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(bytes);
                fos.flush();
                return file;
            } catch (IOException ex) {
                Log.w(WEB_VIEW_TAG, ex);
                return null;
            }
        }

        public abstract void handleStartActivity(Intent intent);
    }
}
