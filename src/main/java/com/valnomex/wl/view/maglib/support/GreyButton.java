/*
 * Button whose constructor applies the grey selector drawable and a zero-radius shadow layer,
 * which Android treats as removing the text shadow.
 */
package com.valnomex.wl.view.maglib.support;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.valnomex.wl.library.R;

public class GreyButton extends Button {
		
    public GreyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Set after super, so it overrides any background given in XML attributes.
        setBackgroundResource(R.drawable.selector_grey_btn);        
        
        float scale = 0F; // 0F for no more shadows
        float dx = 0F;
        float dy = -1F;
        
        this.setShadowLayer(scale, dx, dy, Color.argb(128, 0, 0, 0));    
	}
}
