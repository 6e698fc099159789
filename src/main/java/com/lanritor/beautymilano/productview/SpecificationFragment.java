/*
 * Shows an HTML string in a WebView. The string travels in the arguments bundle rather than a
 * field, so it is restored when the system recreates the fragment.
 */
package com.lanritor.beautymilano.productview;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.lanritor.beautymilano.R;

import java.nio.charset.StandardCharsets;

public class SpecificationFragment extends Fragment {

    String text;

    /**
     * The framework needs this empty constructor to recreate the fragment; the text then comes
     * from the restored arguments.
     */
    public SpecificationFragment() {
    }

    public SpecificationFragment(String text) {
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.specificationlayout, container, false);
        text = getArguments().getString("text");

        WebView webView = view.findViewById(R.id.text);
        // Base64-encoding the UTF-8 bytes lets loadData take the HTML as-is, without escaping
        // characters such as '#' or '%'.
        webView.loadData( Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=utf-8", "base64" );
        return view;
    }
}
