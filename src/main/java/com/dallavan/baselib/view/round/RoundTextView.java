/*
 * A TextView that hands its rounded background to a RoundViewDelegate created in the constructor
 * from the XML attributes.
 */
package com.dallavan.baselib.view.round;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView with a rounded, stroked background (see RoundViewDelegate).
 */
public class RoundTextView extends AppCompatTextView {

    private final RoundViewDelegate delegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built after super, so the view and its context already exist when attributes are read.
        delegate = new RoundViewDelegate(this, attrs);
    }

    /**
     * Exposes the delegate so code can change colours, radius and stroke after inflation.
     */
    public RoundViewDelegate getDelegate() {
        return delegate;
    }
}
