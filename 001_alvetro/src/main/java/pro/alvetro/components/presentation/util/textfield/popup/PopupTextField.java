/*
 * Popup editor for free text, wrapping a StringTextField whose value follows its text.
 */
package pro.alvetro.components.presentation.util.textfield.popup;

import pro.alvetro.components.presentation.util.textfield.type.StringTextField;

public class PopupTextField extends PopupField<StringTextField> {
    public PopupTextField() {
        super(new StringTextField());
    }
}
