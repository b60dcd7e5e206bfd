/*
 * A color picker that edits the background color of a CustomPanelFX and writes each picked color
 * back as an eight-digit #RRGGBBAA hex string, so transparency survives the round trip.
 * relinkToProperties points the control at a panel, or at none. updateStatus then copies that
 * panel's color into the picker, or disables the picker and shows the default color when no panel
 * is linked. A right-click menu writes one of two fixed values straight to the panel: the default
 * color or fully transparent.
 */
package pro.alvetro.components.presentation.custompanel;

import java.util.Objects;

import javafx.beans.property.StringProperty;
import javafx.event.Event;
import javafx.scene.Scene;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.stage.Window;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControl;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParams;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ColorPickerWithTransparency extends ColorPicker implements DefaultControl, RebindableControl<CustomPanelFX> {

    /**
     * Both constants use the #RRGGBBAA form that Color.web parses, so the last two hex digits are
     * the alpha; an alpha of 00 makes the second one fully transparent.
     */
    public static final String DEFAULT_COLOR_STRING = "#383838ff";
    public static final String TRANSPARENT_COLOR_STRING = "#00000000";

    private ContextMenu contextMenu;
    private CustomPanelFX customPanelFX;

    @DefaultListenable
    private StringProperty backgroundColor;

    public ColorPickerWithTransparency() {
        super(Color.web(DEFAULT_COLOR_STRING));
        configure(null);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, 125.0, 28.0);

        setOnAction(event -> {
            if (Objects.isNull(customPanelFX)) {
                return;
            }

            Color currentColor = getValue();

            // Each channel is a double from 0.0 to 1.0, scaled to 0–255, rounded and written as
            // two uppercase hex digits. For example, an opacity of 0.5 gives round(127.5) = 128,
            // which is 80, so a half-transparent pure red becomes #FF000080.
            int red = (int) Math.round(currentColor.getRed() * 255);
            int green = (int) Math.round(currentColor.getGreen() * 255);
            int blue = (int) Math.round(currentColor.getBlue() * 255);
            int alpha = (int) Math.round(currentColor.getOpacity() * 255);

            String hex = String.format("#%02X%02X%02X%02X", red, green, blue, alpha);
            customPanelFX.setBackgroundColor(hex);
        });

        MenuItem toDefault = new MenuItem("Background to Default");
        toDefault.setOnAction(e -> {
            if (Objects.isNull(customPanelFX)) {
                return;
            }
            customPanelFX.setBackgroundColor(DEFAULT_COLOR_STRING);
        });

        MenuItem removeBack = new MenuItem("Remove Background");
        removeBack.setOnAction(e -> {
            if (Objects.isNull(customPanelFX)) {
                return;
            }
            customPanelFX.setBackgroundColor(TRANSPARENT_COLOR_STRING);
        });

        contextMenu = new ContextMenu(toDefault, removeBack);

        // The built-in context menu request is swallowed, and the filter below consumes every
        // secondary-button mouse event in the capture phase, so a right click doesn't reach the
        // picker's own handling; the custom menu opens at the pointer's screen position instead.
        addEventHandler(ContextMenuEvent.CONTEXT_MENU_REQUESTED, Event::consume);
        addEventFilter(MouseEvent.ANY, event -> {
            if (event.getButton() == MouseButton.SECONDARY) {
                event.consume();
                Scene scene = getScene();
                // A control that isn't yet in a scene or window has nowhere to show the menu, so
                // the click is just dropped.
                if (scene == null) {
                    return;
                }

                Window window = scene.getWindow();
                if (window == null) {
                    return;
                }

                contextMenu.show(window, event.getScreenX(), event.getScreenY());
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {
        // With no linked panel the picker shows the default color and is disabled. Otherwise it
        // shows the panel's stored string, which Color.web must be able to parse or it throws
        // IllegalArgumentException.
        if (Objects.isNull(backgroundColor)) {
            setValue(Color.web(ColorPickerWithTransparency.DEFAULT_COLOR_STRING));
            setDisable(true);
            return;
        }

        setDisable(false);
        String current = backgroundColor.get();
        setValue(Color.web(current));
    }

    @Override
    public void relinkToProperties(CustomPanelFX customPanelFX) {
        // The panel and its property are set together, so the action handlers and updateStatus
        // agree on whether a panel is linked; null unlinks both.
        this.customPanelFX = customPanelFX;
        if (!Objects.isNull(customPanelFX)) {
            backgroundColor = customPanelFX.backgroundColorProperty();
        } else {
            backgroundColor = null;
        }
    }

    private DefaultControlParams defaultControlParams = null;

    @Override
    public synchronized DefaultControlParams getDefaultControlParams() {
        // Created on first call; synchronized so concurrent first calls share one instance.
        if (Objects.isNull(defaultControlParams)) {
            defaultControlParams = new DefaultControlParams();
        }
        return defaultControlParams;
    }

}
