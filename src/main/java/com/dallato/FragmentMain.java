package com.dallato;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * With the argument "url", shows that web page. Without it, it is the articles screen: the list of
 * items of type "articulos".
 */
public class FragmentMain extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        WebView webView = view.findViewById(R.id.webView);
        String url = getArguments() == null ? null : getArguments().getString("url");
        if (url != null) {
            // Pages linked from it open in the same WebView.
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
            Fragment fragment = new ItemsListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", "articulos");
            fragment.setArguments(bundle);
            getChildFragmentManager().beginTransaction().replace(R.id.articles_container, fragment).commit();
        }
        return view;
    }
}
