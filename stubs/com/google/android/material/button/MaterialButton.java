// Stand-in for Material Components' MaterialButton (com.google.android.material.button.MaterialButton):
// a framework Button whose icon is its start compound drawable, tinted with the icon tint.
package com.google.android.material.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class MaterialButton extends Button {
    private ColorStateList iconTint;

    public MaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(Drawable icon) {
        setCompoundDrawablesRelativeWithIntrinsicBounds((icon == null) ? null : icon.mutate(), null, null, null);
        applyIconTint();
    }

    /** null takes the tint off. */
    public void setIconTint(ColorStateList tint) {
        iconTint = tint;
        applyIconTint();
    }

    public ColorStateList getIconTint() {
        return iconTint;
    }

    private void applyIconTint() {
        Drawable icon = getCompoundDrawablesRelative()[0];
        if (icon != null)
            icon.mutate().setTintList(iconTint);
    }
}
