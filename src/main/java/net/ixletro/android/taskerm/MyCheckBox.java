/*
 * Lets code set the checkbox's state without the change listener firing. It keeps the listener it
 * is given, so setCheckedNoSignal can detach it, set the state and attach it again.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A checkbox whose state code can set without its change listener hearing of it.
 */
public class MyCheckBox extends CheckBox {
    private OnCheckedChangeListener listener;

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // The copy is kept because setCheckedNoSignal must put back exactly this listener after
        // muting it.
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    public void setCheckedNoSignal(boolean checked) {
        // The listener must be detached before setChecked, or the change would reach it.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }
}
