/*
 * Shows a dialog that promotes another app, picked at random from a remote JSON list, and logs
 * analytics events along the way. The constructor shows a progress dialog and calls loadJson,
 * which reads the list from a cache file younger than 12 hours or downloads it. parseAppInfo
 * filters the entries by SIM country, drops this app, and hands one random entry to loadPicture,
 * which reuses or downloads its icon before showPopup replaces the progress dialog with the promo
 * dialog. The progress dialog doubles as a flag: once it is dismissed or cancelled, showPopup
 * shows nothing. The listener hears onShown when the promo appears and onError on failed requests
 * or a read timeout.
 */
package com.quametor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.NetJavaImpl;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.galaxyparallax.conste.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;

public class AppPopup {

    /**
     * Only gates the Log.i tracing.
     */
    public boolean debug = false;

    /**
     * Read once per instance; the constructor splits it, so it must be non-null for the store in
     * use.
     */
    private String jsonUrl = AppConfig.getJsonUrl();
    /**
     * Name of the JSON cache file inside the app cache dir, set in the constructor.
     */
    private String jsonName = "";
    /**
     * This app's own package id, which parseAppInfo excludes so the popup never promotes this app.
     */
    private String packageName = "";
    /**
     * Applied to both the JSON and the icon request.
     */
    private int timeoutMillis = 3000;


    PopupListener listener;
    Dialog dialog;
    NetJavaImpl httpClient = new NetJavaImpl();

    /**
     * The sentinel "code" means no SIM country was found; parseAppInfo then accepts entries
     * whatever their country list says.
     */
    private String countryCode = "code";
    private Activity activity;
    private Context context;
    private ProgressDialog progressDialog;
    private FirebaseAnalytics analytics;

    /**
     * The context must be an Activity, since it is cast for dialog and lifecycle checks;
     * construction itself starts the whole load chain.
     */
    AppPopup(Context context, PopupListener listener){

        analytics = FirebaseAnalytics.getInstance(context);

        this.activity = (Activity)context;
        this.context = context;
        this.listener = listener;

        packageName = context.getPackageName();

        //cache file name is the last part of the json url
        String[] segments = jsonUrl.split("/");
        // For example, a URL ending in /beta/app.json gives "app.json".
        jsonName = segments[segments.length - 1];
        // Runs before logSelect so the Country event carries the detected code, or "code" when
        // detection failed.
        detectCountry();
        logSelect("Country" , countryCode);

        //show progress dialog
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(this.context.getText(R.string.please_wait));
        progressDialog.setCancelable(true);
        // Cancelling only dismisses; a request in flight still completes, but showPopup then finds
        // the progress dialog hidden and shows nothing.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismissDialog(progressDialog);
            }
        });
        progressDialog.show();
        if(debug) Log.i("Popup", "AppShow: jsonName: " + jsonName);
        // Called after show() so the progress dialog is already visible when showPopup checks it.
        loadJson();
    }

    /**
     * Logs one select_AppShow event with a single key/value pair, such as "Show" mapped to the
     * last package segment.
     */
    private void logSelect(String item, String params) {
        Bundle bundle = new Bundle();
        bundle.putString(item, params);
        analytics.logEvent("select_AppShow", bundle);
    }

    private void detectCountry(){
        try {
            // Any exception, such as a missing telephony service, leaves countryCode at "code"; an
            // empty ISO code is ignored too, and "US" becomes "us".
            String countryCodeValue = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
            if(!countryCodeValue.equals("")) countryCode = countryCodeValue.toLowerCase();
        }catch (Exception e){
        }
    }

    /**
     * Does nothing when the activity is finishing or, on API 17 and up, destroyed; a null or
     * hidden dialog is a no-op and errors from dismiss are swallowed, so any path can call it
     * without checking state.
     */
    private void dismissDialog(Dialog dialog){
        if(!activity.isFinishing()) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isActivityDestroyed()) return;
            if(dialog != null) {
                try {
                    if(dialog.isShowing()) dialog.dismiss();
                } catch (IllegalArgumentException e){

                } catch (Exception e) {

                }
            }
        }

    }

    /**
     * Only reached behind an SDK_INT check, since Activity.isDestroyed exists from API 17.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isActivityDestroyed() {
        return activity.isDestroyed();
    }

    /**
     * Closes both the progress and the promo dialog; either may be null or already hidden.
     */
    public void dismissAll(){
        dismissDialog(progressDialog);
        dismissDialog(dialog);
    }

    /**
     * Returns the text after the last dot, e.g. "a.b.game" gives "game"; used as the icon cache
     * name and as the analytics value.
     */
    private String getLastSegment(String pkg){
        String[] segments = pkg.split("\\.");
        return segments[segments.length - 1];
    }

    /**
     * Both callers post this to the main looper. The promo appears only while the progress dialog
     * is still showing, which it closes first.
     */
    private void showPopup(final AppInfo info){
        if(!activity.isFinishing()) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isActivityDestroyed()) return;
            if(progressDialog!= null && progressDialog.isShowing()) {
                dismissDialog(progressDialog);
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.popup);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                logSelect("Show", getLastSegment(info.pkg));
                TextView closeText = (TextView)dialog.findViewById(R.id.txt_close);
                Button installButton = (Button)dialog.findViewById(R.id.btn_install);
                Button cancelButton = (Button)dialog.findViewById(R.id.btn_cancel);
                ImageView iconView = (ImageView)dialog.findViewById(R.id.pkg_icon);
                iconView.setImageDrawable(info.drawable);
                closeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissDialog(dialog);
                    }
                });
                installButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The link is market and pkg joined with no separator, so the JSON
                            // market value must end with the prefix the package id follows;
                            // Install is logged only when startActivity does not throw, and the
                            // dialog closes either way.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.market + info.pkg)));
                            logSelect("Install", getLastSegment(info.pkg));
                        } catch (Exception e) {

                        }
                        dismissDialog(dialog);
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissDialog(dialog);
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dismissDialog(dialog);
                    }
                });
                dialog.show();
                // onShown fires only here, after show(); a popup suppressed by a cancel reports
                // nothing.
                if (listener != null) listener.onShown();
            }
        }
    }

    /**
     * Both branches end in parseAppInfo: directly for a fresh cache file, or from the HTTP
     * callback after a download.
     */
    private void loadJson(){
        File file = new File(cachePath(jsonName));
        // reuse the cached json for up to 12 hours
        if(file.exists() && ((System.currentTimeMillis() - file.lastModified()) < 1000*60*60*12)) {
            // 12 hours is 1000*60*60*12 = 43,200,000 ms, well inside int range; a file 13 hours
            // old is downloaded again.
            parseAppInfo(openCachedFile(jsonName));
        } else {
            Net.HttpRequest httpRequest = new Net.HttpRequest("GET");
            httpRequest.setUrl(jsonUrl);
            httpRequest.setTimeOut(timeoutMillis);
            // A status other than 200 only closes the progress dialog, without onError.
            httpClient.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    int code = httpResponse.getStatus().getStatusCode();
                    if(debug) Log.i("Popup", "getJson: statusCode: " + code);
                    if (code == HttpURLConnection.HTTP_OK) {
                        // Buffered once so the same bytes are parsed and then written to the
                        // cache, which also resets the file's age.
                        ByteArrayOutputStream outputStream = readFully(httpResponse.getResultAsStream());
                        parseAppInfo(new ByteArrayInputStream(outputStream.toByteArray()));
                        saveToFile(outputStream, cachePath(jsonName));
                    } else {
                        dismissDialog(progressDialog);
                    }
                }

                @Override
                public void failed(Throwable t) {
                    // Only failed() reports onError; cancelled() closes the dialog silently.
                    if(listener!= null) listener.onError();
                    dismissDialog(progressDialog);
                }

                @Override
                public void cancelled() {
                    dismissDialog(progressDialog);
                }
            });
        }
    }

    /**
     * A null list means the entry targets every country and returns true; otherwise an exact,
     * case-sensitive match is needed, so JSON codes must be lowercase, e.g. ["us","de"] with "de"
     * gives true.
     */
    private boolean containsCountry(String[] countries, String country){
        boolean result  = false;
        if(countries != null) {
            for(String code : countries) {
                if(code.equals(country)) {
                    result = true;
                    if(debug)Log.i("Popup", " country: " + code);
                    break;
                }
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Expects a root with a market string and an app array whose items map onto AppInfo; a null
     * stream, as from a missing cache file, just closes the progress dialog.
     */
    private void parseAppInfo(InputStream in){
        if(in !=null) {
            if(debug) Log.i("Popup", "readAppInfo ");
            JsonReader reader = new JsonReader();
            JsonValue jsonRoot = reader.parse(in);
            String market = jsonRoot.get("market").asString();
            ArrayList<AppInfo> appInfoList = new ArrayList<AppInfo>();
            Json json = new Json();
            for (JsonValue next : jsonRoot.get("app")) {
                AppInfo appInfo = json.fromJson(AppInfo.class, next.toString());
                appInfo.market = market;
                if(debug) Log.i("Popup", "readAppInfo market: " + market + " pkg: "  + appInfo.pkg);
                if(debug) Log.i("Popup", "readAppInfo country: " + appInfo.country + " local: "  + countryCode);
                // Keeps an entry that is not this app and whose country is unknown, whose list is
                // null or contains "", or whose list has the SIM code; with SIM "fr", a list
                // ["us"] is dropped.
                if(!appInfo.pkg.equals(packageName) && (countryCode.equals("code") || containsCountry(appInfo.country, "") || containsCountry(appInfo.country, countryCode))) {
                    appInfoList.add(appInfo);
                }
            }
            // no app matches the country: fall back to every other app
            if(appInfoList.size() == 0) {
                // Walks the array again because the first pass kept only country matches; this
                // pass drops only this app.
                for (JsonValue next : jsonRoot.get("app")) {
                    AppInfo appInfo = json.fromJson(AppInfo.class, next.toString());
                    appInfo.market = market;
                    if(!appInfo.pkg.equals(packageName)) {
                        appInfoList.add(appInfo);
                    }
                }
            }
            if(appInfoList.size() > 0) {
                // Shuffling and taking index 0 picks one entry at random; an empty array, or one
                // listing only this app, leaves nothing and closes the progress dialog.
                Collections.shuffle(appInfoList);
                loadPicture(appInfoList.get(0));
            } else {
                dismissDialog(progressDialog);
            }
        } else {
            dismissDialog(progressDialog);
        }
    }

    /**
     * Icons are cached under the last package segment and, unlike the JSON, never expire; two
     * packages ending in the same segment share one file.
     */
    private void loadPicture(final AppInfo info){
        final String name = getLastSegment(info.pkg);
        if(new File(cachePath(name)).exists()) {
            if(debug) Log.i("Popup", "getPic: " + cachePath(name));
            info.drawable = loadDrawableFromFile(cachePath(name));
            // Posted to the main looper after 1000 ms, whatever thread parsed the JSON.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPopup(info);
                }
            }, 1000);

        } else {
            Net.HttpRequest httpRequest = new Net.HttpRequest("GET");
            // info.url is the icon address from the chosen JSON entry.
            httpRequest.setUrl(info.url);
            if(debug) Log.i("Popup", "getPic: picUrl: " + info.url);
            httpRequest.setTimeOut(timeoutMillis);
            httpClient.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    int code = httpResponse.getStatus().getStatusCode();
                    if(debug) Log.i("Popup", "getPic: statusCode: " + code);
                    if (code == HttpURLConnection.HTTP_OK) {
                        ByteArrayOutputStream outputStream = readFully(httpResponse.getResultAsStream());
                        info.drawable = decodeDrawable(new ByteArrayInputStream(outputStream.toByteArray()));
                        saveToFile(outputStream, cachePath(name));
                        // Dialog work is posted to the UI thread because this callback is not
                        // assumed to run there.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showPopup(info);
                            }
                        });
                    } else {
                        dismissDialog(progressDialog);
                    }
                }

                @Override
                public void failed(Throwable t) {
                    if(listener!= null) listener.onError();
                    dismissDialog(progressDialog);
                }

                @Override
                public void cancelled() {
                    dismissDialog(progressDialog);
                }
            });
        }

    }

    /**
     * Overwrites localPath with the buffered bytes; a null buffer writes nothing and I/O errors
     * are swallowed, leaving no cache or a partial one.
     */
    private void saveToFile(ByteArrayOutputStream outputStream, String localPath) {
        try {
            if (outputStream != null) {
                File file = new File(localPath);
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    outputStream.writeTo(fileOutputStream);
                    fileOutputStream.flush();
                } catch (FileNotFoundException e) {

                } catch (IOException e) {

                } finally {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    // Closing a ByteArrayOutputStream has no effect, so this does not harm the
                    // caller's buffer.
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            }
        } catch (IOException e) {

        }
    }

    /**
     * Files go in the app cache dir, which the system may clear, forcing a fresh download.
     */
    private String cachePath(String name){
        return context.getCacheDir().getPath()+"/"+name;
    }

    /**
     * Returns null when the file is missing, which parseAppInfo treats as nothing to show.
     */
    private InputStream openCachedFile(String name) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(cachePath(name));
        } catch (FileNotFoundException e) {

        }
        return fileInputStream;
    }

    /**
     * The argument is a file path, decoded into a bitmap.
     */
    private Drawable loadDrawableFromFile(String bitmap){
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private Drawable decodeDrawable(InputStream in){
        return new BitmapDrawable(context.getResources(), in);
    }

    /**
     * Copies a stream into memory in 1 KB chunks and always closes it; returns null for a null
     * stream or on any read error, and a read timeout also fires onError.
     */
    private ByteArrayOutputStream readFully(InputStream in) {
        ByteArrayOutputStream output = null;
        if (in != null) {
            output = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[1024];
                int read;
                // read returns -1 only at end of stream, so a zero-byte read keeps looping.
                while ((read = in.read(buffer)) > -1)
                {
                    output.write(buffer, 0, read);
                }
                output.flush();
            } catch (SocketTimeoutException ste) {
                if(listener!= null) listener.onError();
                output = null;
            } catch (IOException e) {
                output = null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {

                    }
                }
            }
        }
        return output;
    }
}
