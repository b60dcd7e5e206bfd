/*
 * Base TextField that exposes a typed value to subclasses through getValue.
 */
package pro.alvetro.components.presentation.util.textfield.type;

import javafx.scene.control.TextField;

public abstract class TextFieldWithValue<T> extends TextField {
    public abstract T getValue();
}
