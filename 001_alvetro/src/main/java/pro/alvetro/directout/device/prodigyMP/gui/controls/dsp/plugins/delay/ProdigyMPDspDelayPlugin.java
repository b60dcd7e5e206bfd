/*
 * Shows one delay processor as a compact tile: a two-line label with the total delay in the
 * current display mode, input and output level meters on either side, and a license overlay. The
 * constructor runs init, then initListeners, then initLabel, because the listeners and the label
 * binding both use the delayLabel created in init. Changes to the delay mode, the length unit or
 * the enabled state each rebuild the label's text or colour binding. A primary double-click opens
 * the delay's own window.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.plugins.delay;

import java.util.Locale;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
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
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.directout.device.prodigyMP.facade.delay.ProdigyMPDelayFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.plugins.base.ProdigyMPDspPlugin;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPDspDelayPlugin extends ProdigyMPDspPlugin {

    private final ProdigyMPDelayFacade delayFacade;
    private Label delayLabel;

    public ProdigyMPDspDelayPlugin(final ProdigyMPDelayFacade delayFacade, boolean snapshotWrap, boolean contextMenu) {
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

        final StackComponent<MicroVerticalCompactFader> inputMeter = StackComponent.createPane(new MicroVerticalCompactFader(), delayFacade.getVirtualDeviceFX());
        final StackComponent<MicroVerticalCompactFader> outputMeter = StackComponent.createPane(new MicroVerticalCompactFader(), delayFacade.getVirtualDeviceFX());
        inputMeter.setPrefSize(2, 32);
        outputMeter.setPrefSize(2, 32);

        final ProdigyMPRawFacade rawFacade = ProdigyMPRawFacade.getInstance(delayFacade.getVirtualDeviceFX());
        // The delay number indexes both raw meter lists, so the input and output meters read the
        // channels of this same delay.
        final int ordinal = delayFacade.getNumber();
        ((MicroVerticalCompactFader) inputMeter.getSkin()).setChannelFX(rawFacade.getRawDelayInputs().get(ordinal));
        ((MicroVerticalCompactFader) outputMeter.getSkin()).setChannelFX(rawFacade.getRawDelayOutputs().get(ordinal));

        // Group delays hide both meters and bind the tile background to the group colour instead.
        if (delayFacade.isGroup()) {
            inputMeter.setVisible(false);
            outputMeter.setVisible(false);

            final ObjectProperty<Color> groupColor = helper.groupColorProperty();
            getBack().fillProperty().bind(groupColor);
        }

        final StackPane stackPane = new StackPane(delayLabel);
        GUIHelper.setPrefWidth(stackPane, 20);
        // This binding replaces the fixed width of 20 set just before, so the label area follows
        // the tile width less 9 pixels.
        stackPane.prefWidthProperty().bind(widthProperty().subtract(9));
        final HBox labelAndMeters = new HBox(1, inputMeter, stackPane, outputMeter);
        labelAndMeters.setAlignment(Pos.CENTER);
        getChildren().add(labelAndMeters);

        final VirtualDeviceFX virtualDeviceFX = delayFacade.getVirtualDeviceFX();
        final ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        // License validity is looked up in blocks of eight delays. Delays 0 to 7 check block 0,
        // and delay 13 checks block 1.
        final ReadOnlyBooleanProperty validProperty = dspFacade.pluginLicenseValidProperty(delayFacade.getNumber() / 8);
        licenseDisablePane = new LicenseDisablePane(virtualDeviceFX);
        licenseDisablePane.changeBindings(validProperty);
        getChildren().add(licenseDisablePane);
    }

    private void initListeners() {
        final ChangeListener<DelayMode> delayModeChangeListener = (observable, oldValue, newValue) -> {
            // A null mode is skipped, because initLabel calls equals on its argument.
            if (newValue != null) {
                initLabel(newValue);
            }
        };
        // The listener is registered only through a weak wrapper. The strong reference stored here
        // keeps the real listener from being garbage collected; without it, mode updates could
        // silently stop.
        storeStrongReference(delayModeChangeListener);
        delayFacade.delayModeProperty().addListener(new WeakChangeListener<>(delayModeChangeListener));

        // A length-unit change rebuilds the label for the current mode, so a delay shown in metres
        // switches between the feet format and the metre format.
        final InvalidationListener lenUnitInvalidationListener = observable -> initLabel(delayFacade.getDelayMode());
        storeStrongReference(lenUnitInvalidationListener);
        AlvetroPreferencesFacade.getInstance().lenUnitProperty().addListener(
                new WeakInvalidationListener(lenUnitInvalidationListener));

        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
                LayoutManager.openWindow(delayFacade, getScene().getWindow());
            }
        });

        final InvalidationListener enabledListener = observable -> {
            if (delayFacade.isEnabled()) {
                delayLabel.textFillProperty().bind(helper.accent1ColorProperty());
            } else {
                // Disabled delays use the high-contrast text colour with its brightness multiplied
                // by 5 and its opacity set to 0.8. The colour is recomputed whenever the
                // high-contrast fill changes.
                delayLabel.textFillProperty().bind(Bindings.createObjectBinding(() -> helper.getHighContrastTextFill().deriveColor(1, 1, 5, 0.8), helper.highContrastTextFillProperty()));
            }
        };
        storeStrongReference(enabledListener);
        delayFacade.enabledProperty().addListener(new WeakInvalidationListener(enabledListener));
        // Applied once at once, so the first colour matches the current enabled state.
        enabledListener.invalidated(null);
    }

    private void initLabel(final DelayMode delayMode) {
        if (delayMode.equals(DelayMode.METERS)) {
            // Each branch drops the previous text binding before binding again. A mode other than
            // the three handled here leaves the label unchanged.
            delayLabel.textProperty().unbind();
            if (AlvetroPreferencesFacade.getInstance().getLenUnit().equals(AlvetroPreferencesData.LenUnit.FEET)) {
                // In feet, the total metres are converted and shown with one decimal, with the
                // unit on a second line. The binding recomputes on every total-metres change.
                delayLabel.textProperty().bind(Bindings.createStringBinding(() ->
                                String.format(Locale.ROOT, "%.1f\n" +
                                                AlvetroPreferencesFacade.getInstance().getLenUnit().getUnit(),
                                        AlvetroPreferencesData.LenUnit.getFeetFromMeters(delayFacade.getTotalMeters())),
                        delayFacade.totalMetersProperty()));
            } else {
                // Other length units show metres with two decimals, so 3.5 becomes "3.50" above
                // the unit. Locale.ROOT keeps a dot as the decimal separator. The unit text is
                // read once here, which is why the length-unit listener rebinds.
                delayLabel.textProperty()
                        .bind(Bindings.format(Locale.ROOT, "%.2f\n" + AlvetroPreferencesFacade.getInstance().getLenUnit().getUnit(), delayFacade.totalMetersProperty()));
            }
        } else if (delayMode.equals(DelayMode.SAMPLES)) {
            delayLabel.textProperty().unbind();
            // Samples are shown with grouping separators, so 48000 appears as "48,000" above
            // "smp".
            delayLabel.textProperty().bind(Bindings.format(Locale.ROOT, "%,d\nsmp", delayFacade.totalSamplesProperty()));
        } else if (delayMode.equals(DelayMode.MILLISECONDS)) {
            delayLabel.textProperty().unbind();
            delayLabel.textProperty().bind(Bindings.format(Locale.ROOT, "%.2f\nms", delayFacade.totalMillisecondsProperty()));
        }
    }

}
