package net.ixletro.android.taskerm;

import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.fenvolia.taskerm.helper.ActionInputListener;
import com.fenvolia.taskerm.helper.actions.ActionHelper;

public class ActionEdit extends HasArgsEdit implements TextWatcher, AdapterView.OnItemSelectedListener, ActionInputListener, ItemPicker.ItemSelectionListener {
	
	private ActionDef action;
	private LinearLayout container;
    private CheckBox checkBox , checkBox2;
	private EditText editText;

	public ActionHelper actionHelper = new ActionHelper(this);


    private int setupTextField(EditText editText , String input){
	    int errorId = 0 ;

        // Empty input is shown as "%". This method always returns 0.
        if (TextUtils.isEmpty(input)) input = "%";
        editText.setLines(1);
        TextFieldUtil.setInputType(editText, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        AndroidUtil.setTextField(editText, input);
        return errorId;
    }


    private com.fenvolia.taskerm.action.input.InputActionType getSelectedActionType(){
		return ActionUtil.getInputActionType(spinners[0].getSelectedItemPosition());
	}


	public enum RunMode { None, UI, Exe };

	/**
	 * Copies the editor's widgets back into the action: label, checked state, extra settings, then
	 * each argument by its type.
	 */
	private void setActionFromUi(){
		int code = action.getCode();
		
		if (checkBox2.isChecked())
			action.setLabel(AndroidUtil.getText((TextView) editText));
		else 
			action.setLabel((String)null);
		
		// The action counts as unchecked when the checkbox container is hidden, whatever the
		// checkbox shows.
		action.setUnchecked(container.getVisibility() != View.VISIBLE || !checkBox.isChecked());
	

		action.applyExtraSettings(readExtraSettings());
		
		for (int index = 0; index < action.getArgCount(); index++) {
			switch (action.getArgType(index)) {
			case 0:
				
				if (textMode[index])
					setIntArgFromText(action, index);
				else {
					// Integer.MAX_VALUE means no int value is stored for the arg
					int value;

					if (code == 820) 
						value = getSelectedValue(index);
					else if (code == 101 &&
							(index == 6 || index == 8 || index == 7 || index == 9)
							) {
						// A hidden camera argument row always stores 0. A failed lookup returning
						// -1 also falls back to 0.
						if (argRows[index].getVisibility() == View.GONE) 
							value = 0;
						else {
							if (index == 9)
								value = CameraProxy.lookupValue(context, (String) spinners[index].getSelectedItem(), ActionUtil.cameraArg9Values);
							else if (index == 8)
								value = CameraProxy.lookupValue(context, (String) spinners[index].getSelectedItem(), ActionUtil.cameraArg8Values);
							else if (index == 6)
								value = CameraProxy.lookupValue(context, (String) spinners[index].getSelectedItem(), ActionUtil.cameraArg6Values);
							else if (index == 7)
								value = CameraProxy.lookupValue(context, (String) spinners[index].getSelectedItem(), ActionUtil.cameraArg7Values);
							else
								value = Integer.MAX_VALUE;

							if (value == -1)
								value = 0;
						}
					} else if (ActionUtil.getArgEntries(getResources(), code, index, action) != null)
						value = getSelectedValue(index);
					else if (ActionUtil.isSliderArg(code, index)) {
						value = sliders[index].getProgress();
					    int adjust = ActionUtil.getSliderOffset(code, index);
						// An offset of Integer.MIN_VALUE means the slider has no offset. Otherwise
						// it is added, e.g. progress 3 with offset -1 stores 2.
						if (adjust > Integer.MIN_VALUE)
							value += adjust;
					} else {
						String s = AndroidUtil.getText((TextView) argTexts[index]);
						// Empty text clears an optional argument and leaves its int unset. A
						// required argument gets 0.
						if (s.length() == 0) {
							if (isOptionalArg(code, index)) {
								action.getArg(index).clear();
								value = Integer.MAX_VALUE;
							}
							else
								value = 0;
						} else {
							// Text that is not an integer is stored as a variable, and no int is
							// set.
							Integer i = AndroidUtil.parseInteger(s);
							if (i != null)
								value = i;
							else {
								action.getArg(index).setVariable(s);
								value = Integer.MAX_VALUE;
							}
						}
					}

					if (value != Integer.MAX_VALUE)
						action.setIntArg(index, value);
				}
				break;
				
			case 1:
				String string;
				
				if (code == 999)
					string = (String)spinners[index].getSelectedItem();
				else if (isSetZoomCase(index))
				{
					// In slider mode the stored string is one above the 0-based progress, e.g.
					// progress 0 gives "1".
					if (textMode[index])
						string = AndroidUtil.getText((TextView) argTexts[index]);
					else
						string = String.valueOf(sliders[index].getProgress() + 1);
				}
				else if
				 (
						(code == 51 && index == 3) ||
						(code == 547 && index == 1) ||
						(code == 354 && index == 2)   ||
						(code == 598 && (index == 1 || index == 7) ) ||
						(code == 590 && index == 1) ||
						(code == 592 && index == 1) ||
						(code == 410 && index == 1) ||
						(code == 354 && index == 1) ||
						actionHelper.r(index)
					)
					string = argTexts[index].getText().toString();

				else
					string = AndroidUtil.getText((TextView) argTexts[index]);
				
				String argType = ActionUtil.getArgFormat(code, index);
				
				// ".wav" is appended unless the extension is already wav. Formats "d" and "f" get
				// a cleaned path, except code 116 index 2.
				if (code == 699 && index == 2) {
					String extension = "wav";
					if (!AndroidUtil.getExtension(string, false).equals(extension))
						string += "." + extension;
				} else if (argType.equals("k")) {
					// An empty key argument gets a newly generated key.
					if (string.length() == 0) 
						string = KeyUtil.newKey();
				} else if ((argType.equals("d") || argType.equals("f")) && 
						   !(code == 116 && index == 2))  

					string = AndroidUtil.cleanPath(string, true);

				action.setStringArg(index, string);
				break;
				
			case 2:
				// App arguments are only updated from text in text mode.
				if (textMode[index]) {
					String label = AndroidUtil.getText((TextView) argTexts[index]);
					action.setAppArg(this, index, label);
				}
				break;
				
			case 3:
				if (ActionUtil.isBooleanSpinnerArg(code, index)) {
					int extra = getSelectedValue(index);

					action.setBooleanIntArg(index, extra);
				}
				else
					action.setBooleanArg(index, checkBoxes[index].isChecked());
				break;
				
			case 4:

				setExtraArg(action, index);

				break;
				
			case 5:

				break;
			default:
				Logger.error("ActionEdit", "setActionFromUI: bad arg type");
			}
        }


	}

}
