/*
 * Shows a web page inside the fragment: the factory puts a URL into the arguments, onCreateView
 * inflates the layout and turns on JavaScript in its WebView, and onActivityCreated reads the URL
 * back and loads it. The load sends headers built from stored login values and device details.
 * onActivityCreated uses the WebView that onCreateView created, so it relies on that order, and
 * onDestroy releases the view.
 */
package com.norvarel.lansarex.ui.activity.account.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 名片—资质认证
 */

public class CertificationFragment extends Fragment {

    private WebView webView;
    private String url;

    /**
     * The key "url_intent" must match the one read in onActivityCreated; a null or empty URL is
     * accepted here and later leads to a toast instead of a page load.
     */
    public static CertificationFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url_intent", url);
        CertificationFragment fragment = new CertificationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_user_card_certification, null);
        initWebView(view);
        return view;
    }

    private void initWebView(View view) {
        webView = (WebView) view.findViewById(R.id.wv_certification);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        url = bundle.getString("url_intent");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url, getRequestHeaders());
        } else {
            ToastUtils.show("url为空！");
        }
    }

    /**
     * Builds the headers: the stored user id (0 when none is saved), the app version name, the
     * stored token after a "Token " prefix, the OS version, and brand and model joined by one
     * space.
     */
    private Map<String, String> getRequestHeaders() {
        Map<String, String> mMap = new HashMap<>();
        mMap.put("userid", String.valueOf(SpUtils.getInt(getActivity(), ExtraKeys.loginUserId, 0)));
        mMap.put("clientversion", ScreenUtils.getVersionName(getActivity()));
        mMap.put("Authorization", "Token " + SpUtils.getString(getActivity(), ExtraKeys.userToken));
        mMap.put("OS", ScreenUtils.getOsVersion());
        mMap.put("Device", ScreenUtils.getDeviceBrand() + " " + ScreenUtils.getDeviceModel());
        return mMap;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before onCreateView ran.
        if (webView != null) {
            webView.destroy();
        }
    }
}
