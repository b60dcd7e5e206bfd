/*
 * Compact delay plugin tile for the Prodigy MX that shows the delay's total value in its current
 * unit between an input and an output level meter. The constructor builds the layout, wires
 * listeners, then fills the label, and must keep that order because the listeners and the label
 * text need the label to exist. Delay-mode changes and length-unit preference changes both rebuild
 * the label's text binding. The text colour follows the delay's enabled state, and a primary
 * double-click opens the editor window for the delay.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.plugins.delay;

import java.util.Locale;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.facade.delay.DelayMode;
import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroVerticalCompactFader;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRawFacade;
import pro.alvetro.directout.device.prodigyMX.facade.delay.ProdigyMXDelayFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.plugins.base.ProdigyMXDspPlugin;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXDspDelayPlugin extends ProdigyMXDspPlugin {

    /**
     * Typed view of the facade handed to the superclass, kept for delay-specific properties.
     */
    private final ProdigyMXDelayFacade delayFacade;

    /**
     * Created in init, then re-bound by initLabel and recoloured by the enabled listener.
     */
    private Label delayLabel;

    public ProdigyMXDspDelayPlugin(ProdigyMXDelayFacade delayFacade, boolean snapshotWrap, boolean contextMenu) {
        super(delayFacade, snapshotWrap, contextMenu);

        this.delayFacade = delayFacade;
        init();
        initListeners();
        initLabel(delayFacade.getDelayMode());
    }

    private void init() {
        delayLabel = new Label();
        delayLabel.setFont(FontManager.getFont(11));
        delayLabel.setTextAlignment(TextAlignment.CENTER);

        StackComponent<MicroVerticalCompactFader> inputMeter = StackComponent.createPane(new MicroVerticalCompactFader(), delayFacade.getVirtualDeviceFX());
        StackComponent<MicroVerticalCompactFader> outputMeter = StackComponent.createPane(new MicroVerticalCompactFader(), delayFacade.getVirtualDeviceFX());
        inputMeter.setPrefSize(2, 32);
        outputMeter.setPrefSize(2, 32);

        final VirtualDeviceFX virtualDeviceFX = delayFacade.getVirtualDeviceFX();
        final ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        final ProdigyMXRawFacade rawFacade = mxFacade.getRawFacade();
        // The delay number is used directly as the index into the raw delay input and output
        // channel lists, so it must be a valid position in both.
        final int ordinal = delayFacade.getNumber();
        ((MicroVerticalCompactFader) inputMeter.getSkin()).setChannelFX(rawFacade.getRawDelayInputs().get(ordinal));
        ((MicroVerticalCompactFader) outputMeter.getSkin()).setChannelFX(rawFacade.getRawDelayOutputs().get(ordinal));

        // Group delays hide both meters and tint the background with the group colour instead.
        if (delayFacade.isGroup()) {
            inputMeter.setVisible(false);
            outputMeter.setVisible(false);
            ObjectProperty<Color> groupColor = helper.groupColorProperty();
            getBack().fillProperty().bind(groupColor);
        }

        final StackPane stackPane = new StackPane(delayLabel);
        GUIHelper.setPrefWidth(stackPane, 20);
        // The label area follows the control width minus 9, leaving room for the two 2-pixel
        // meters and the box spacing.
        stackPane.prefWidthProperty().bind(widthProperty().subtract(9));
        final HBox box = new HBox(1, inputMeter, stackPane, outputMeter);
        box.setAlignment(Pos.CENTER);
        getChildren().add(box);

        licenseDisablePane = new LicenseDisablePane(virtualDeviceFX);
    }

    private void initListeners() {
        ChangeListener<DelayMode> delayModeChangeListener = (observable, oldValue, newValue) -> {
            if (newValue != null) {
                initLabel(newValue);
            }
        };
        // The strong reference keeps the lambda alive; the weak wrapper alone would let it be
        // collected and silently stop updates.
        storeStrongReference(delayModeChangeListener);
        delayFacade.delayModeProperty().addListener(new WeakChangeListener<>(delayModeChangeListener));

        // The feet or metres choice is fixed when the binding is built, so a preference change
        // must rebuild it.
        InvalidationListener lenUnitInvalidationListener = observable -> initLabel(delayFacade.getDelayMode());
        storeStrongReference(lenUnitInvalidationListener);
        AlvetroPreferencesFacade.getInstance().lenUnitProperty().addListener(new WeakInvalidationListener(lenUnitInvalidationListener));

        setOnMouseClicked(e -> {
            //if double click is detected - open plugin editor window
            if (e.getButton().equals(MouseButton.PRIMARY)) {
                // Only a primary-button double-click opens the editor; single clicks and other
                // buttons do nothing here.
                if (e.getClickCount() == 2) {
                    LayoutManager.openWindow(delayFacade, getScene().getWindow());
                }
            }
        });

        // Enabled delays use the accent colour; disabled ones use a brighter, 80% opaque version
        // of the high-contrast text fill.
        InvalidationListener defaultsInvalidationListener = observable -> {
            if (delayFacade.isEnabled()) {
                delayLabel.textFillProperty().bind(helper.accent1ColorProperty());
            } else {
                delayLabel.textFillProperty().bind(Bindings.createObjectBinding(() -> helper.getHighContrastTextFill().deriveColor(1, 1, 5, 0.80), helper.highContrastTextFillProperty()));
            }
        };
        storeStrongReference(defaultsInvalidationListener);
        delayFacade.enabledProperty().addListener(new WeakInvalidationListener(defaultsInvalidationListener));
        // Run once by hand to set the starting colour before any enabled change fires.
        defaultsInvalidationListener.invalidated(null);
    }

    /**
     * Modes other than the three handled keep whatever text binding the label already has.
     */
    private void initLabel(DelayMode delayMode) {
        if (delayMode.equals(DelayMode.METERS)) {
            delayLabel.textProperty().unbind();

            // Feet need a conversion from metres, so a custom binding recomputes on each
            // total-metres change and shows one decimal.
            if (AlvetroPreferencesFacade.getInstance().getLenUnit().equals(AlvetroPreferencesData.LenUnit.FEET)) {
                delayLabel.textProperty().bind(Bindings.createStringBinding(() ->
                                String.format(Locale.ROOT, "%.1f\n" + AlvetroPreferencesFacade.getInstance().getLenUnit().getUnit(),
                                        AlvetroPreferencesData.LenUnit.getFeetFromMeters(delayFacade.getTotalMeters())),
                        delayFacade.totalMetersProperty()));
            } else {
                // Locale.ROOT fixes the decimal point, so 3.456 metres shows "3.46" on the first
                // line and the unit on the second.
                delayLabel.textProperty().bind(Bindings.format(Locale.ROOT, "%.2f\n" + AlvetroPreferencesFacade.getInstance().getLenUnit().getUnit(), delayFacade.totalMetersProperty()));
            }
        } else if (delayMode.equals(DelayMode.SAMPLES)) {
            delayLabel.textProperty().unbind();
            // The grouping flag with Locale.ROOT turns 48000 samples into "48,000" above "smp".
            delayLabel.textProperty().bind(Bindings.format(Locale.ROOT, "%,d\nsmp", delayFacade.totalSamplesProperty()));
        } else if (delayMode.equals(DelayMode.MILLISECONDS)) {
            delayLabel.textProperty().unbind();
            delayLabel.textProperty().bind(Bindings.format(Locale.ROOT, "%.2f\nms", delayFacade.totalMillisecondsProperty()));
        }
    }
}
