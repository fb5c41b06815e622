package com.fenvolia.taskerm.helper.actions;

import com.fenvolia.taskerm.dialog.DialogListItem;

import d.f.a.b_2;
import d.f.b.k;
import d.f.b.l;

final class DialogItemMapper extends l implements b_2 {
    public static final DialogItemMapper instance = new DialogItemMapper();

    @Override
    public Object invoke(Object it) {
        return mapToDialogItem((ActionHelper.DescribedItem) it);
    }

    public final DialogListItem mapToDialogItem(ActionHelper.DescribedItem it) {
        String text;
        k.b(it, "it");
        String name = it.getName();
        CharSequence charSequence = name;
        // A null or empty name shows only the description. Otherwise name "Foo" and description
        // "bar" give "<b>Foo</b> - bar".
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
