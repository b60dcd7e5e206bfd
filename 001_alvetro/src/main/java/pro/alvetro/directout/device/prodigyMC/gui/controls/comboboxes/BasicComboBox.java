package pro.alvetro.directout.device.prodigyMC.gui.controls.comboboxes;

import javafx.scene.control.ComboBox;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * базовый класс ComboBox для выбора входных каналов и их параметров
 */
public abstract class BasicComboBox extends ComboBox<String> {
    /**
     * ссылка на устройство
     */
    protected VirtualDeviceFX virtualDeviceFX;

    /**
     * Subclasses implement addItems by reading virtualDeviceFX during construction, so the field
     * must be assigned before the call.
     */
    public BasicComboBox(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        addItems();
    }

    public BasicComboBox(VirtualDeviceFX virtualDeviceFX, String promptText) {
        this(virtualDeviceFX);
        setPromptText(promptText);
    }

    /**
     * @param width  ширина control'а.
     * @param height высота control'а.
     */
    public void setParams(double width, double height) {
        // Equal preferred, minimum and maximum sizes pin the control to exactly this size.
        setPrefSize(width, height);
        setMaxSize(width, height);
        setMinSize(width, height);
    }

    /**
     * Добавление значений для ComboBox.
     */
    protected abstract void addItems();
}
