package com.lanritor.beautymilano.productview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.lanritor.beautymilano.R;

public class SpecificationFragment extends Fragment {

    String text;

    public SpecificationFragment(String text) {
        this.text=text;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.specificationlayout, container, false);

        WebView temp = view.findViewById(R.id.text);
        temp.loadData( text, "text/html", "utf-8" );
        return view;
    }
}
