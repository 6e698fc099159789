package com.lanritor.beautymilano.extras;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

public class MageNative_FontSetting {

    public void setFontforTextviews(TextView textView, String font, Context context) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + font));
    }

    public void setfontforButtons(Button button, String font, Context context) {
        button.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + font));
    }
}
