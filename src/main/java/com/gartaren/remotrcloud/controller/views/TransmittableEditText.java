package com.gartaren.remotrcloud.controller.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field whose typed characters GamepadActivity sends to the PC.
 */
public class TransmittableEditText extends EditText {

    /**
     * This two-argument constructor is the one layout inflation calls for a view declared in XML.
     */
    public TransmittableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
