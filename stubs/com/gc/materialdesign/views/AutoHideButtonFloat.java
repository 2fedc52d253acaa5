// Stand-in for the MaterialDesign library's floating button: a plain button showing its text.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class AutoHideButtonFloat extends Button {

    public AutoHideButtonFloat(Context context) {
        super(context);
    }

    public AutoHideButtonFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
