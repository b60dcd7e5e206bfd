/*
 * Draws an equalizer tile: a transparent plot carrying a constant zero curve and the equalizer's
 * combined magnitude and phase response, with small meters for the equalizer's input and output
 * channels and a license-disable pane on top. The constructor stores the facade and its drawing
 * definition, then init builds nodes and bindings, then initListeners runs. operationalMode
 * mirrors the device-wide operational mode and drives computeHideMagnitude, which hides both
 * magnitude curves in one case. In IIR mode, the phase trace shows only when an all-pass filter
 * exists, and the plot takes the IIR background color.
 */
package pro.alvetro.directout.gui.ace.dsp.plugin.equalizer;

import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.transformation.FilteredList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;

import pro.alvetro.components.facade.PluginFacade;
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
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLicensesFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixMasterChannelFX;
import pro.alvetro.directout.facade.ace.eq.AceEqualizerFacade;
import pro.alvetro.directout.gui.ace.dsp.plugin.base.AceDspPlugin;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;
import pro.alvetro.domain.utils.ColorManager;

public class AceDspEqualizerPlugin extends AceDspPlugin {

    /**
     * Source of the mode, filter list, enabled state, channels, group flag and number that init
     * reads.
     */
    private final AceEqualizerFacade equalizerFacade;
    /**
     * Obtained from getInstance keyed by the facade and used as the function definition of the
     * resulting curve.
     */
    private final EqualizerFunctionDefinition drawingFacade;

    /**
     * True while phaseCorrectionFilters is non-empty; assigned only for IIR equalizers and null
     * otherwise.
     */
    private BooleanBinding hasPhaseCorrection;
    /**
     * Live view of the filters whose type is either all-pass type, so adding or removing such a
     * filter updates hasPhaseCorrection.
     */
    private FilteredList<EqualizerFilterFacade> phaseCorrectionFilters;
    /**
     * Starts as null and is bound in init, so computeHideMagnitude reports "not hidden" until a
     * mode is known.
     */
    private ObjectProperty<AceData.Mode> operationalMode;

    /**
     * Uses a floating object and no double-click action.
     */
    public AceDspEqualizerPlugin(AceEqualizerFacade equalizerFacade, final boolean snapshotWrap, final boolean contextMenu){
        this(equalizerFacade, snapshotWrap, contextMenu, true, null);
    }

    public AceDspEqualizerPlugin(AceEqualizerFacade equalizerFacade,
                                 final boolean snapshotWrap,
                                 final boolean contextMenu,
                                 final boolean hasFloatingObject,
                                 final Runnable doubleClickRunnable){
        super(equalizerFacade, snapshotWrap, contextMenu, hasFloatingObject, doubleClickRunnable);
        this.equalizerFacade = equalizerFacade;
        // Must be assigned before init, because init hands it to the resulting curve.
        drawingFacade = EqualizerFunctionDefinition.getInstance(equalizerFacade);
        init();
        initListeners();
    }

    private void init() {
        // Created before the curve bindings, because their lambdas read it and list it as their
        // only dependency.
        operationalMode = new SimpleObjectProperty<>(null);

        VirtualDeviceFX virtualDeviceFX = equalizerFacade.getVirtualDeviceFX();
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        operationalMode.bind(theFacade.operationalModeProperty());

        MagnitudeCurve zeroCurve = new MagnitudeCurve();
        DrawingParameters zeroParameters = zeroCurve.getDrawingParameters(PlotAxisType.MAGNITUDE);
        zeroParameters.lineFillProperty().bind(helper.highContrastStrokeProperty());
        zeroParameters.setLineWidth(1.5);
        zeroCurve.setFunctionDefinition(new ConstantFunctionDefinition());
        // Recomputed only when operationalMode changes, so a later change of the equalizer mode or
        // the channel mapping does not refresh visibility by itself.
        zeroCurve.drawingEnabledProperty(PlotAxisType.MAGNITUDE).bind(Bindings.createBooleanBinding(
                () -> {
                    final boolean hidden = computeHideMagnitude();
                    return !hidden;
                },
                operationalMode
        ));

        MagnitudePhaseFunction resultingCurve = new MagnitudePhaseFunction();
        resultingCurve.setOpacity(1.);
        resultingCurve.setFunctionDefinition(drawingFacade);
        resultingCurve.drawingEnabledProperty(PlotAxisType.MAGNITUDE).bind(Bindings.createBooleanBinding(
                () -> {
                    final boolean hidden = computeHideMagnitude();
                    return !hidden;
                },
                operationalMode
        ));
        DrawingParameters magnitudeParameters = resultingCurve.getDrawingParameters(PlotAxisType.MAGNITUDE);
        // The accent color is used while the equalizer is enabled, and a brightened high-contrast
        // text fill is used while it is disabled; it re-evaluates on any of the three listed
        // properties.
        magnitudeParameters.lineFillProperty().bind(Bindings.createObjectBinding(
                () -> {
                    if (equalizerFacade.isEnabled()) {
                        return helper.getAccent1Color();
                    } else {
                        return helper.getHighContrastTextFill().brighter();
                    }
                },
                equalizerFacade.enabledProperty(),
                helper.accentColorProperty(),
                helper.highContrastTextFillProperty()
        ));
        // A thick 2 line when enabled and a thin 0.5 line when disabled.
        magnitudeParameters.lineWidthProperty().bind(Bindings.createObjectBinding(
                () -> {
                    if (equalizerFacade.isEnabled()) {
                        return 2.;
                    } else {
                        return 0.5;
                    }
                },
                equalizerFacade.enabledProperty()
        ));

        TransparentPlot plot = new TransparentPlot();
        plot.setPlotPadding(new Insets(0));
        // Leaves 9 units of the tile width for the meters and spacing; a 100-wide tile gives the
        // plot 91.
        plot.prefWidthProperty().bind(widthProperty().subtract(9));
        plot.prefHeightProperty().bind(heightProperty());

        plot.setBottomAxis(new EqualizerFrequencyAxis());
        plot.setLeftAxis(new EqualizerGainAxis());
        plot.setRightAxis(new EqualizerPhaseAxis());

        EqualizerMode mode = equalizerFacade.getMode();
        final boolean isIIREq = mode.equals(EqualizerMode.IIR);
        if (isIIREq) {
            // Only IIR equalizers track all-pass filters; the predicate accepts both the general
            // and the first-order all-pass types.
            phaseCorrectionFilters = new FilteredList<>(
                    equalizerFacade.getFiltersUnmodifiable(),
                    equalizerFilterFacade -> {
                        EqualizerFilterType type = equalizerFilterFacade.getType();
                        return Objects.equals(type, EqualizerFilterType.IIR_ALL_PASS)
                                || Objects.equals(type, EqualizerFilterType.IIR_FIRST_ORDER_ALL_PASS);
                    }
            );
            // For example, a list holding one all-pass filter gives size 1, which is greater than
            // 0, so this is true.
            hasPhaseCorrection = Bindings.size(phaseCorrectionFilters).greaterThan(0);
            DrawingParameters phaseParameters = resultingCurve.getDrawingParameters(PlotAxisType.PHASE);
            // The phase curve is drawn dashed, with a single dash length of 3 repeated for dash
            // and gap.
            phaseParameters.setLineDashes(new double[]{3.});
            // The phase trace takes the phase-correction color only when such a filter exists;
            // otherwise it is transparent with zero width, so it is not visible.
            phaseParameters.lineFillProperty().bind(Bindings.createObjectBinding(
                    () -> {
                        if (hasPhaseCorrection.get()) {
                            return helper.getPhaseCorrectionFilter();
                        } else {
                            return Color.TRANSPARENT;
                        }
                    },
                    hasPhaseCorrection,
                    helper.phaseCorrectionFilterProperty()
            ));
            phaseParameters.lineWidthProperty().bind(Bindings.createDoubleBinding(
                    () -> {
                        if (hasPhaseCorrection.get()) {
                            return 0.5;
                        } else {
                            return 0.;
                        }
                    },
                    hasPhaseCorrection
            ));

            // The background follows iirEqFill, so an IIR equalizer tile is tinted apart from
            // other modes.
            plot.backgroundProperty().bind(Bindings.createObjectBinding(() -> {
                Color iirColor = helper.iirEqFillProperty().get();
                return ColorManager.color2Background(iirColor);
            }, helper.iirEqFillProperty()));
        } else {
            // For any mode other than IIR, the phase trace is hidden permanently, with no binding.
            DrawingParameters phaseParameters = resultingCurve.getDrawingParameters(PlotAxisType.PHASE);
            phaseParameters.setLineFill(Color.TRANSPARENT);
            phaseParameters.setLineWidth(0.);
        }


        // The zero line goes into the background curves so the response curve is drawn over it.
        plot.getBackgroundStaticCurves().add(zeroCurve);
        plot.getStaticCurves().add(resultingCurve);

        StackComponent<MicroVerticalCompactFader> inputMeter
            = StackComponent.createPane(
                    new MicroVerticalCompactFader(),
                    equalizerFacade.getVirtualDeviceFX()
            );
        StackComponent<MicroVerticalCompactFader> outputMeter
            = StackComponent.createPane(
                    new MicroVerticalCompactFader(),
                    equalizerFacade.getVirtualDeviceFX()
            );
        // Both meters are 2 wide and 32 high, framing the plot in the HBox.
        inputMeter.setPrefSize(2, 32);
        outputMeter.setPrefSize(2, 32);
        ((MicroVerticalCompactFader) inputMeter.getSkin()).setChannelFX(equalizerFacade.getInputChannelFX());
        ((MicroVerticalCompactFader) outputMeter.getSkin()).setChannelFX(equalizerFacade.getOutputChannelFX());

        // For a group, the meters are hidden but still keep their layout space, because JavaFX
        // nodes stay managed when made invisible; the back fill follows the group color.
        if (equalizerFacade.isGroup()) {
            inputMeter.setVisible(false);
            outputMeter.setVisible(false);
            ObjectProperty<Color> groupColor = helper.groupColorProperty();
            getBack().fillProperty().bind(groupColor);
        }

        HBox box = new HBox(1, inputMeter, plot, outputMeter);
        box.setAlignment(Pos.CENTER);

        getChildren().add(box);

        AceLicensesFacade licensesFacade = theFacade.getLicensesFacade();
        // The license block comes from integer division. IIR number 13 gives 13 / 8 = block 1. A
        // non-group non-IIR number 13 gives 13 / 4 = block 3. A group always uses block 0.
        int block;
        if (isIIREq) {
            block = equalizerFacade.getNumber() / 8;
        } else {
            block = equalizerFacade.isGroup() ? 0 : equalizerFacade.getNumber() / 4;
        }
        final ReadOnlyBooleanProperty validProperty =
                licensesFacade.dspLicenseValidProperty(block);
        // Added as the last child, so it sits above the plot and the meters.
        licenseDisablePane = new LicenseDisablePane(virtualDeviceFX);
        licenseDisablePane.changeBindings(validProperty);

        getChildren().add(licenseDisablePane);
    }

    /**
     * Returns false whenever either mode is unknown. Otherwise it looks up this equalizer's
     * channel in the DSP plugin-to-channel map and returns true only in PA_TUNING mode, for an IIR
     * equalizer, on a matrix master channel. A missing map entry yields null, which fails the
     * instanceof test.
     */
    private boolean computeHideMagnitude() {
        VirtualDeviceFX virtualDeviceFX = equalizerFacade.getVirtualDeviceFX();
        EqualizerMode eqMode = equalizerFacade.getMode();
        AceData.Mode currentMode = operationalMode.get();
        if (eqMode == null || currentMode == null) {
            return false;
        }
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        Map<PluginFacade<?>, AceDspChannelFX> pluginToChannelMap = dspFacade.getPluginToChannelMap();
        AceDspChannelFX channelFX = pluginToChannelMap.get(equalizerFacade);
        return currentMode == AceData.Mode.PA_TUNING
                && eqMode == EqualizerMode.IIR
                && channelFX instanceof AceMatrixMasterChannelFX;
    }

    /**
     * The equalizer facade itself serves as the building element.
     */
    @Override
    protected StageBuildingElement getPluginBuildingElement() {
        return equalizerFacade;
    }
}
