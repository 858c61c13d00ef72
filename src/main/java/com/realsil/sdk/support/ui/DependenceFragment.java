/*
 * Lists dependency libraries as an HTML table in a WebView. onCreateView inflates the shared
 * static web layout, keeps the WebView in a field and calls reload. reload reads the
 * DependenceManager singleton's library map and renders one row per entry.
 */
package com.realsil.sdk.support.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.realsil.sdk.core.utility.DependenceManager;
import com.realsil.sdk.support.base.BaseFragment;

import app.main.Id;
import app.main.LayoutRes;
import app.main.StringRes;

import java.util.Map;

public class DependenceFragment extends BaseFragment {
    public WebView webView;

    public static DependenceFragment newInstance() {
        DependenceFragment fragment = new DependenceFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.rtk_fragment_static_web, container, false);

        webView = rootView.findViewById(Id.webview);
        reload();
        return rootView;
    }

    /**
     * Needs webView, which is set in onCreateView, so it works only after the view exists. Calling
     * it again rebuilds the table from the map's current contents.
     */
    public final void reload() {
        Map<String, DependenceManager.DependenceLib> libMap = DependenceManager.getInstance().getLibMap();
        StringBuilder sb = new StringBuilder();
        sb.append("<body><table>");
        // A null or empty map still gives a valid, empty table instead of an error.
        if (libMap != null && libMap.size() > 0) {
            for (DependenceManager.DependenceLib value : libMap.values()) {
                // The row markup comes from the string resource, filled with groupId, artifactId
                // and version in that order. Rows follow the iteration order of the map's values.
                sb.append(getString(StringRes.rtk_td_dependence_lib_item, value.groupId, value.artifactId, value.version));
            }
        }
        sb.append("</table></body>");
        // loadData replaces whatever page the WebView showed before.
        webView.loadData(sb.toString(), "text/html", "utf-8");
    }
}
