/*
 * Creates ActionHelper.InputDialog objects for one helper, and every dialog it makes gets the same
 * items list. Callers can go through createDialog$default, which fills omitted arguments from a
 * bit mask and then forwards to createDialog. createDialog checks the non-null parameters and
 * builds the dialog as an inner instance of the helper, with the helper's activity. When the title
 * is omitted, ArrayOptionFormatter derives it from the same optionIndex.
 */
package com.fenvolia.taskerm.helper.actions;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function7;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

final class DialogFactory extends Lambda<ActionHelper.InputDialog> implements Function7<Integer, String, String, String, Boolean, Boolean, Function1<? super String, ? extends String>, ActionHelper.InputDialog> {
    private final ArrayOptionFormatter formatter;
    private final List items;
    private final ActionHelper helper;

    // Applies the default arguments flagged in mask
    public static ActionHelper.InputDialog createDialog$default(DialogFactory factory, int optionIndex, String subtitle, String title, String hint, boolean allowEmpty, boolean secret, Function1 inputHandler, int mask, Object marker) {
        // Mask bits map to parameters: 1 clears subtitle, 2 derives title, 8 clears allowEmpty and
        // 0x10 clears secret. For example, mask 0x1A keeps the subtitle, formats the title and
        // turns both flags off.
        if ((mask & 1) != 0) {
            subtitle = null;
        }
        if ((mask & 2) != 0) {
            title = factory.formatter.formatArrayOption(optionIndex);
        }
        if ((mask & 8) != 0) {
            allowEmpty = false;
        }
        if ((mask & 0x10) != 0) {
            secret = false;
        }
        return factory.createDialog(optionIndex, subtitle, title, hint, allowEmpty, secret, inputHandler);
    }

    public final ActionHelper.InputDialog createDialog(int optionIndex, String subtitle, String title, String hint, boolean allowEmpty, boolean secret, Function1<? super String, String> inputHandler) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(inputHandler, "inputHandler");
        // items is the list given to the constructor, so every dialog from this factory receives
        // that same list.
        return helper.new InputDialog(title, subtitle, hint, items, allowEmpty, secret, helper.getActivity(), inputHandler);
    }

    @Override
    public ActionHelper.InputDialog invoke(Integer optionIndex, String subtitle, String title, String hint, Boolean allowEmpty, Boolean secret, Function1<? super String, ? extends String> inputHandler) {
        return createDialog(optionIndex, subtitle, title, hint, allowEmpty, secret, (Function1<? super String, String>) inputHandler);
    }

    DialogFactory(ActionHelper helper, List items, ArrayOptionFormatter formatter) {
        super(7);
        this.helper = helper;
        this.items = items;
        this.formatter = formatter;
    }
}
