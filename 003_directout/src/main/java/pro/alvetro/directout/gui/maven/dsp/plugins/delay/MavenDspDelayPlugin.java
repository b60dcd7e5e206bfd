/*
 * Delay tile that shows a delay's total length in meters or feet, samples, or milliseconds, placed
 * between an input meter and an output meter. The constructor builds the layout in init, attaches
 * listeners, sets the first label, and then adds an overlay. That overlay appears for delays
 * numbered 32 and above while the clock range is FS_4. A license pane, bound to the license of the
 * delay's block of eight, is also added. The label is rebound whenever the delay mode or the
 * preferred length unit changes, and its colour follows the delay's enabled state. With the short
 * constructor, a double-click opens the delay facade as the plugin window.
 */
package pro.alvetro.directout.gui.maven.dsp.plugins.delay;

import java.util.Locale;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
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
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.MavenLicensesFacade;
import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.facade.maven.delay.MavenDelayFacade;
import pro.alvetro.directout.gui.maven.dsp.plugins.base.MavenDspPlugin;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class MavenDspDelayPlugin extends MavenDspPlugin {
    private final MavenDelayFacade delayFacade;

    /**
     * Its text is rebound by initLabel, and its colour by the enabled listener.
     */
    private Label delayLabel;

    public MavenDspDelayPlugin(MavenDelayFacade delayFacade, boolean snapshotWrap, boolean contextMenu) {
        // Opens the plugin window on double-click and has no runnable.
        this(delayFacade, snapshotWrap, contextMenu, true, null);
    }

    public MavenDspDelayPlugin(MavenDelayFacade delayFacade, boolean snapshotWrap, boolean contextMenu, boolean hasFloatingObject, Runnable doubleClickRunnable)
    {
        super(delayFacade, snapshotWrap, contextMenu, hasFloatingObject, doubleClickRunnable);
        this.delayFacade = delayFacade;
        // init must run first: it creates delayLabel, which both initListeners and initLabel use.
        init();
        initListeners();
        // Sets the label from the current mode; later changes arrive through the listeners.
        initLabel(delayFacade.getDelayMode());

        VirtualDeviceFX virtualDeviceFX = delayFacade.getVirtualDeviceFX();
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenClockFacade clockFacade = theFacade.getClockFacade();
        // Delays numbered below 32 are never marked unavailable. For example, delay 40 with clock
        // range FS_4 is unavailable, while delay 5 is available under any range. The binding is
        // recomputed only when the clock range status changes, because the delay number does not
        // change.
        BooleanBinding pluginUnavailable = Bindings.createBooleanBinding(() -> {
            if (delayFacade.getNumber() < 32) {
                return false;
            }
            ASMData.ClockRange currentClockRange = clockFacade.getCurrentClockRangeStatus();
            return Objects.equals(currentClockRange, ASMData.ClockRange.FS_4);
        }, clockFacade.currentClockRangeStatusProperty());

        StackPane overlayDisablePane = new StackPane();

        overlayDisablePane.setStyle("-fx-background-color: -fx-transparent-background;");
        // A lower view order draws a node in front of its siblings, so the overlay sits on top of
        // the meters and the label.
        overlayDisablePane.setViewOrder(-1000);
        overlayDisablePane.setPickOnBounds(false);

        overlayDisablePane.visibleProperty().bind(pluginUnavailable);

        getChildren().add(overlayDisablePane);
    }

    private void init()
    {
        delayLabel = new Label();
        delayLabel.setFont(FontManager.getFont(11.0));
        delayLabel.setTextAlignment(TextAlignment.CENTER);

        VirtualDeviceFX virtualDeviceFX = delayFacade.getVirtualDeviceFX();

        StackComponent<MicroVerticalCompactFader> inputMeter = StackComponent.createPane(new MicroVerticalCompactFader(), virtualDeviceFX);
        StackComponent<MicroVerticalCompactFader> outputMeter = StackComponent.createPane(new MicroVerticalCompactFader(), virtualDeviceFX);

        // Both meters are 2 by 32 pixels.
        inputMeter.setPrefSize(2,32);
        outputMeter.setPrefSize(2,32);

        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenRawFacade rawFacade = theFacade.getRawFacade();

        // The delay number indexes the raw delay input and output lists, so it must be within both
        // lists.
        int ordinal = delayFacade.getNumber();
        ((MicroVerticalCompactFader) inputMeter.getSkin()).setChannelFX(rawFacade.getRawDelayInputs().get(ordinal));
        ((MicroVerticalCompactFader) outputMeter.getSkin()).setChannelFX(rawFacade.getRawDelayOutputs().get(ordinal));

        if (delayFacade.isGroup()) {
            // Group delays hide their meters, but hidden nodes still take up space in the HBox.
            // The tile's background instead follows the group colour.
            inputMeter.setVisible(false);
            outputMeter.setVisible(false);

            ObjectProperty<Color> groupColor = helper.groupColorProperty();
            getBack().fillProperty().bind(groupColor);
        }

        StackPane stackPane = new StackPane(delayLabel);

        GUIHelper.setPrefWidth(stackPane, 20.0);
        // The label area tracks the tile's width minus 9 pixels.
        stackPane.prefWidthProperty().bind(widthProperty().subtract(9));

        HBox box = new HBox(1, inputMeter, stackPane, outputMeter);

        box.setAlignment(Pos.CENTER);

        getChildren().add(box);

        MavenLicensesFacade licensesFacade = theFacade.getLicensesFacade();

        // Licenses are granted per block of 8 delays
        int block = delayFacade.getNumber() / 8;
        ReadOnlyBooleanProperty validProperty = licensesFacade.dspLicenseValidProperty(block);
        licenseDisablePane = new LicenseDisablePane(virtualDeviceFX);
        licenseDisablePane.changeBindings(validProperty);

        getChildren().add(licenseDisablePane);

    }

    protected void initListeners()
    {

        initDoubleClickListener();

        ChangeListener<DelayMode> delayModeChangeListener = (observable, oldValue, newValue) -> {
            // A null mode leaves the last label in place.
            if (newValue == null) {
                return;
            }
            initLabel(newValue);
        };

        // The property holds only a weak reference to this listener, so the plugin has to keep a
        // strong one or the listener may be collected and stop firing.
        storeStrongReference(delayModeChangeListener);

        delayFacade.delayModeProperty().addListener(new WeakChangeListener<>(delayModeChangeListener));

        // A change of unit re-renders the label using the current delay mode.
        InvalidationListener lenUnitInvalidationListener = observable -> initLabel(delayFacade.getDelayMode());

        storeStrongReference(lenUnitInvalidationListener);

        AlvetroPreferencesFacade.getInstance().lenUnitProperty().addListener(new WeakInvalidationListener(lenUnitInvalidationListener));

        // When the delay is enabled, the text uses the accent colour. When it is disabled, it uses
        // the high-contrast fill with its hue shifted by 1 degree, brightness multiplied by 5 and
        // opacity by 0.8, recomputed whenever that fill changes.
        InvalidationListener enabledListener = observable -> {
            if (delayFacade.isEnabled()) {
                delayLabel.textFillProperty().bind(helper.accent1ColorProperty());
            } else {
                delayLabel.textFillProperty().bind(Bindings.createObjectBinding(() -> {
                    return helper.getHighContrastTextFill().deriveColor(1, 1, 5, 0.8D);
                }, helper.highContrastTextFillProperty()));
            }
        };

        storeStrongReference(enabledListener);

        delayFacade.enabledProperty().addListener(new WeakInvalidationListener(enabledListener));
        // A first call sets the colour before any change of the enabled state.
        enabledListener.invalidated(null);
    }

    private void initLabel(DelayMode delayMode)
    {
        // Each branch unbinds before binding, and a mode other than these three leaves the text
        // unchanged. Locale.ROOT keeps a dot as the decimal separator. The text puts the value on
        // the first line and the unit on the second.
        if (delayMode.equals(DelayMode.METERS)) {
            delayLabel.textProperty().unbind();
            if (AlvetroPreferencesFacade.getInstance().getLenUnit().equals(AlvetroPreferencesData.LenUnit.FEET)) {
                // Converts total meters to feet with one decimal. The unit text is read again on
                // each recomputation, but only a change in total meters triggers one; a change of
                // unit is handled by the listener, which calls this method again.
                delayLabel.textProperty().bind(Bindings.createStringBinding(() -> String.format(Locale.ROOT, "%.1f\n" + AlvetroPreferencesFacade.getInstance().getLenUnit().getUnit(),
                        AlvetroPreferencesData.LenUnit.getFeetFromMeters(delayFacade.getTotalMeters())), delayFacade.totalMetersProperty()));
            } else {
                // Meters are shown with two decimals, so 3.456 meters becomes "3.46" above the
                // unit.
                delayLabel.textProperty().bind(Bindings.format(Locale.ROOT, "%.2f\n" + AlvetroPreferencesFacade.getInstance().getLenUnit().getUnit(),
                        delayFacade.totalMetersProperty()));
            }
        } else if (delayMode.equals(DelayMode.SAMPLES)) {
            delayLabel.textProperty().unbind();
            // Samples are whole numbers with grouping separators, so 48000 shows as "48,000" above
            // "smp".
            delayLabel.textProperty().bind(Bindings.format(Locale.ROOT, "%,d\nsmp",
                    delayFacade.totalSamplesProperty()));
        } else if (delayMode.equals(DelayMode.MILLISECONDS)) {
            delayLabel.textProperty().unbind();
            // Milliseconds are shown with two decimals.
            delayLabel.textProperty().bind(Bindings.format(Locale.ROOT, "%.2f\nms",
                    delayFacade.totalMillisecondsProperty()));
        }
    }

    @Override
    protected StageBuildingElement getPluginBuildingElement()
    {
        // The delay facade itself is the window that a double-click opens.
        return delayFacade;
    }
}
