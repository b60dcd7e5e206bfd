/*
 * Builds a compact equalizer tile. A transparent plot shows a constant reference curve and the
 * facade's combined response between two small input and output meters, and a license overlay sits
 * on top. The constructor stores the facade and its drawing definition, then runs init and
 * initListeners. Curve colours, widths and the background are JavaFX bindings, so the tile
 * restyles itself when the enabled state, the filter list or the theme colours change. The
 * equalizer mode picks whether a phase curve and the IIR background are shown, and how the license
 * block index is computed.
 */
package pro.alvetro.directout.gui.maven.dsp.plugins.equalizer;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.collections.transformation.FilteredList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFilterType;
import pro.alvetro.components.facade.equalizer.EqualizerMode;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroVerticalCompactFader;
import pro.alvetro.components.presentation.equalizer.axis.EqualizerFrequencyAxis;
import pro.alvetro.components.presentation.equalizer.axis.EqualizerGainAxis;
import pro.alvetro.components.presentation.equalizer.axis.EqualizerPhaseAxis;
import pro.alvetro.components.presentation.equalizer.drawing.EqualizerFunctionDefinition;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.plot.DrawingParameters;
import pro.alvetro.components.presentation.plot.TransparentPlot;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.curve.bi.MagnitudePhaseFunction;
import pro.alvetro.components.presentation.plot.curve.mono.MagnitudeCurve;
import pro.alvetro.components.presentation.plot.definition.continuous.ConstantFunctionDefinition;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.facade.maven.MavenLicensesFacade;
import pro.alvetro.directout.facade.maven.eq.MavenEqualizerFacade;
import pro.alvetro.directout.gui.maven.dsp.plugins.base.MavenDspPlugin;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

/**
 * Plugin for equalizer node
 *
 */
public class MavenDspEqualizerPlugin extends MavenDspPlugin {

    private final MavenEqualizerFacade equalizerFacade;

    /**
     * Curve definition for this facade from EqualizerFunctionDefinition.getInstance; it feeds the
     * plotted magnitude/phase curve.
     */
    private final EqualizerFunctionDefinition drawingFacade;

    /**
     * Only assigned in IIR mode; it stays null for other modes.
     */
    private BooleanBinding hasPhaseCorrection;

    /**
     * Live view of the facade's filters limited to the two all-pass types; created only in IIR
     * mode, null otherwise.
     */
    private FilteredList<EqualizerFilterFacade> phaseCorrectionFilters;

    /**
     * Instantiates a new equalizer plugin.
     *
     * @param equalizerFacade the facade
     */
    public MavenDspEqualizerPlugin(final MavenEqualizerFacade equalizerFacade, final boolean snapshotWrap, final boolean contextMenu) {
        super(equalizerFacade, snapshotWrap, contextMenu);
        this.equalizerFacade = equalizerFacade;
        // Must be set before init(), which hands it to the resulting curve as its function
        // definition.
        this.drawingFacade = EqualizerFunctionDefinition.getInstance(equalizerFacade);
        init();
        initListeners();
    }

    private void init() {

        // Reference line drawn behind the response from a ConstantFunctionDefinition, 1.5 px wide
        // in the high-contrast stroke colour.
        final MagnitudeCurve zeroCurve = new MagnitudeCurve();
        final DrawingParameters zeroParameters = zeroCurve.getDrawingParameters(PlotAxisType.MAGNITUDE);
        zeroParameters.lineFillProperty().bind(helper.highContrastStrokeProperty());
        zeroParameters.setLineWidth(1.5);
        zeroCurve.setFunctionDefinition(new ConstantFunctionDefinition());

        final MagnitudePhaseFunction resultingCurve = new MagnitudePhaseFunction();
        resultingCurve.setOpacity(1);
        resultingCurve.setFunctionDefinition(drawingFacade);
        final DrawingParameters magnitudeParameters = resultingCurve.getDrawingParameters(PlotAxisType.MAGNITUDE);
        // An enabled equalizer draws its magnitude in accent colour 1, and a disabled one in a
        // brightened high-contrast text fill. All three properties are listed as dependencies, so
        // a theme change recomputes the colour too.
        magnitudeParameters.lineFillProperty().bind(Bindings.createObjectBinding(() -> {
            if (equalizerFacade.isEnabled()) {
                return helper.getAccent1Color();
            }
            return helper.getHighContrastTextFill().brighter();
        }, equalizerFacade.enabledProperty(), helper.accentColorProperty(), helper.highContrastTextFillProperty()));
        // The line is 2 px while enabled and 0.5 px while disabled, so a bypassed equalizer still
        // shows a faint curve.
        magnitudeParameters.lineWidthProperty().bind(Bindings.createObjectBinding(() -> {
            if (equalizerFacade.isEnabled()) {
                return 2D;
            }
            return 0.5D;
        }, equalizerFacade.enabledProperty()));

        final TransparentPlot plot = new TransparentPlot();
        plot.setPlotPadding(new Insets(0));
        // The plot width follows the tile width less 9, and its height matches the tile.
        plot.prefWidthProperty().bind(widthProperty().subtract(9));
        plot.prefHeightProperty().bind(heightProperty());
        plot.setBottomAxis(new EqualizerFrequencyAxis());
        plot.setLeftAxis(new EqualizerGainAxis());
        plot.setRightAxis(new EqualizerPhaseAxis());

        // The mode decides the phase curve styling, the plot background and the divisor for the
        // license block further down.
        final EqualizerMode mode = equalizerFacade.getMode();
        final boolean isIIREq = mode.equals(EqualizerMode.IIR);

        if (isIIREq) {

            // FilteredList re-filters as filters are added to or removed from the facade's list,
            // keeping only IIR_ALL_PASS and IIR_FIRST_ORDER_ALL_PASS types.
            phaseCorrectionFilters = new FilteredList<>(equalizerFacade.getFiltersUnmodifiable(), equalizerFilterFacade -> {
                final EqualizerFilterType type = equalizerFilterFacade.getType();
                return Objects.equals(type, EqualizerFilterType.IIR_ALL_PASS) || Objects.equals(type, EqualizerFilterType.IIR_FIRST_ORDER_ALL_PASS);
            });

            // Becomes true as soon as at least one all-pass filter is present.
            hasPhaseCorrection = Bindings.size(phaseCorrectionFilters).greaterThan(0);

            final DrawingParameters phaseParameters = resultingCurve.getDrawingParameters(PlotAxisType.PHASE);
            phaseParameters.setLineDashes(3.0);
            // The dashed phase curve shows only while an all-pass filter exists, in the
            // phase-correction colour at 0.5 px. Otherwise it is transparent and 0 px wide.
            phaseParameters.lineFillProperty().bind(Bindings.createObjectBinding(() -> {
                if (hasPhaseCorrection.get()) {
                    return helper.getPhaseCorrectionFilter();
                }
                return Color.TRANSPARENT;
            }, hasPhaseCorrection, helper.phaseCorrectionFilterProperty()));
            phaseParameters.lineWidthProperty().bind(Bindings.createDoubleBinding(() -> {
                if (hasPhaseCorrection.get()) {
                    return 0.5;
                }
                return 0d;
            }, hasPhaseCorrection));

            // IIR tiles get a background derived from the iirEqFill colour through ColorManager,
            // rebuilt whenever that colour changes.
            plot.backgroundProperty().bind(Bindings.createObjectBinding(() -> {
                final Color iirColor = helper.iirEqFillProperty().get();
                return ColorManager.color2Background(iirColor);
            }, helper.iirEqFillProperty()));
        } else {
            // Outside IIR mode the phase curve is hidden once, with no bindings.
            final DrawingParameters phaseParameters = resultingCurve.getDrawingParameters(PlotAxisType.PHASE);
            phaseParameters.setLineFill(Color.TRANSPARENT);
            phaseParameters.setLineWidth(0);
        }

        // The reference curve goes in the background layer, so the response is drawn over it.
        plot.getBackgroundStaticCurves().add(zeroCurve);
        plot.getStaticCurves().add(resultingCurve);

        // Both meters start without a channel and are sized 2 by 32; they are then fed the
        // facade's input and output channels.
        final StackComponent<MicroVerticalCompactFader> inputMeter = StackComponent.createPane(new MicroVerticalCompactFader(), equalizerFacade.getVirtualDeviceFX());
        final StackComponent<MicroVerticalCompactFader> outputMeter = StackComponent.createPane(new MicroVerticalCompactFader(), equalizerFacade.getVirtualDeviceFX());
        inputMeter.setPrefSize(2, 32);
        outputMeter.setPrefSize(2, 32);

        ((MicroVerticalCompactFader) inputMeter.getSkin()).setChannelFX(equalizerFacade.getInputChannelFX());
        ((MicroVerticalCompactFader) outputMeter.getSkin()).setChannelFX(equalizerFacade.getOutputChannelFX());

        // A group node hides both meters but keeps their space, and its back fill follows the
        // group colour.
        if (equalizerFacade.isGroup()) {

            inputMeter.setVisible(false);
            outputMeter.setVisible(false);

            final ObjectProperty<Color> groupColor = helper.groupColorProperty();
            getBack().fillProperty().bind(groupColor);
        }

        // The meters flank the plot with 1 px spacing.
        final HBox box = new HBox(1, inputMeter, plot, outputMeter);
        box.setAlignment(Pos.CENTER);

        getChildren().add(box);

        //License management
        final VirtualDeviceFX virtualDeviceFX = equalizerFacade.getVirtualDeviceFX();
        final MavenLicensesFacade licensesFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLicensesFacade();

        // Integer division maps the equalizer number to a license block: with number 13, an IIR
        // equalizer uses block 1 (13/8) and any other mode uses block 3 (13/4).
        final int block;
        if (isIIREq) {
            block = equalizerFacade.getNumber() / 8;
        } else {
            block = equalizerFacade.getNumber() / 4;
        }

        // The overlay reacts to that block's DSP license validity and is added after the box, so
        // it stacks above it.
        final ReadOnlyBooleanProperty validProperty = licensesFacade.dspLicenseValidProperty(block);
        licenseDisablePane = new LicenseDisablePane(virtualDeviceFX);
        licenseDisablePane.changeBindings(validProperty);
        getChildren().add(licenseDisablePane);

    }

    private void initListeners() {

        // Only a primary-button double click opens the facade's window, owned by this tile's
        // window; other buttons and single clicks are ignored.
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                if (event.getClickCount() == 2) {
                    LayoutManager.openWindow(equalizerFacade, getScene().getWindow());
                }
            }
        });
    }

}
