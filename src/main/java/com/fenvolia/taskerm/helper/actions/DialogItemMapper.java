/*
 * Converts an ActionHelper.DescribedItem into a DialogListItem, putting the item's name in HTML
 * bold markup when there is one.
 */
package com.fenvolia.taskerm.helper.actions;

import com.fenvolia.taskerm.dialog.DialogListItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class DialogItemMapper extends Lambda implements Function1 {
    public static final DialogItemMapper instance = new DialogItemMapper();

    @Override
    public Object invoke(Object it) {
        return mapToDialogItem((ActionHelper.DescribedItem) it);
    }

    public final DialogListItem mapToDialogItem(ActionHelper.DescribedItem it) {
        String text;
        Intrinsics.checkNotNullParameter(it, "it");
        String name = it.getName();
        CharSequence charSequence = name;
        // A null or empty name falls back to the description alone. Otherwise name "Run" and
        // description "Start it" give "<b>Run</b> - Start it".
        if (charSequence == null || charSequence.length() == 0) {
            text = it.getDescription();
        } else {
            text = "<b>" + name + "</b> - " + it.getDescription();
        }
        return new DialogListItem(text, null, false, 6, null);
    }

    DialogItemMapper() {
        super(1);
    }
}
