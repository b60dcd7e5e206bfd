package pro.alvetro.domain.FX.modelFX.window;

import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * What a child window shows in its title bar: the owning device, a label and a number. A null
 * label or number property means the window has none.
 */
public interface ChildWindowComponent {

    VirtualDeviceFX getVirtualDeviceFX();

    ObservableStringValue labelProperty();

    String getLabel();

    /**
     * Zero-based; a negative value is shown blank.
     */
    ObservableIntegerValue numberProperty();

    int getNumber();
}
