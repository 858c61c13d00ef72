/*
 * Renders a fixed table in a WebView that pairs three IC series names with chip part numbers.
 * onCreateView inflates the shared static web layout, keeps the WebView and calls loadIcInfo at
 * once. Unlike the other fragments here it has no newInstance factory, so it is built with the
 * plain constructor.
 */
package com.realsil.sdk.support.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.realsil.sdk.support.base.BaseFragment;

import app.main.Id;
import app.main.LayoutRes;
import app.main.StringRes;

/**
 * Shows the IC series and their chip names.
 */
public class IcInfoFragment extends BaseFragment {
    public WebView webView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.rtk_fragment_static_web, container, false);

        webView = rootView.findViewById(Id.webview);
        loadIcInfo();
        return rootView;
    }

    /**
     * Reuses the device-info row resource, with the series as the label and the part number as the
     * value. Nothing is read at runtime, so every call renders the same page. webView must already
     * be set by onCreateView.
     */
    public final void loadIcInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("<body><table>");
        sb.append("<tr><th align='left'>IC</th></tr>");
        sb.append(getString(StringRes.rtk_td_device_info_item, "Bee1", "RTL8762A"));
        sb.append(getString(StringRes.rtk_td_device_info_item, "Bee2", "RTL8762C"));
        sb.append(getString(StringRes.rtk_td_device_info_item, "BBPro", "RTL8763B"));
        sb.append("</table></body>");
        webView.loadData(sb.toString(), "text/html", "utf-8");
    }
}
