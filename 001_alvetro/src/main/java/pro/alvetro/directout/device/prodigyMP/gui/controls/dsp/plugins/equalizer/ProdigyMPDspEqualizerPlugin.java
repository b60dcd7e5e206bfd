/*
 * Builds a compact equalizer tile: a transparent plot with a constant reference curve behind the
 * equalizer's resulting curve, flanked by two tiny meters for the input and output channels, with
 * a license overlay added on top. The constructor stores the facade, obtains the curve's function
 * definition for it, then runs init and initListeners in that order. The curve's color and width
 * follow the equalizer's enabled state through bindings. In IIR mode a dashed phase curve appears
 * only while the filter list holds an all-pass filter, and the plot background follows the IIR
 * fill color. Group equalizers hide their meters and take the group color as back fill, and a
 * primary double-click opens the equalizer's own window.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.plugins.equalizer;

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
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.eq.ProdigyMPEqualizerFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.plugins.base.ProdigyMPDspPlugin;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public class ProdigyMPDspEqualizerPlugin extends ProdigyMPDspPlugin {

    /**
     * Source of mode, filters, channels, enabled state and number, and the object passed to the
     * window opened on double-click.
     */
    private final ProdigyMPEqualizerFacade equalizerFacade;
    /**
     * Obtained through getInstance for this facade rather than constructed, and plotted by the
     * resulting curve.
     */
    private final EqualizerFunctionDefinition drawingFacade;

    /**
     * Only assigned in IIR mode and null otherwise; true while phaseCorrectionFilters is
     * non-empty.
     */
    private BooleanBinding hasPhaseCorrection;
    /**
     * Only created in IIR mode, as a live view over the facade's unmodifiable filter list that
     * keeps only the two all-pass types.
     */
    private FilteredList<EqualizerFilterFacade> phaseCorrectionFilters;

    public ProdigyMPDspEqualizerPlugin(ProdigyMPEqualizerFacade equalizerFacade, boolean snapshotWrap, boolean contextMenu) {
        super(equalizerFacade, snapshotWrap, contextMenu);

        this.equalizerFacade = equalizerFacade;
        this.drawingFacade = EqualizerFunctionDefinition.getInstance(equalizerFacade);

        // init reads drawingFacade, so both fields must be assigned before it runs.
        init();
        initListeners();
    }

    private void init() {
        MagnitudeCurve zeroCurve = new MagnitudeCurve();
        DrawingParameters zeroParameters = zeroCurve.getDrawingParameters(PlotAxisType.MAGNITUDE);
        // Bound rather than set, so the reference curve follows changes to the high-contrast
        // stroke color.
        zeroParameters.lineFillProperty().bind(helper.highContrastStrokeProperty());
        zeroParameters.setLineWidth(1.5);
        zeroCurve.setFunctionDefinition(new ConstantFunctionDefinition());

        MagnitudePhaseFunction resultingCurve = new MagnitudePhaseFunction();
        resultingCurve.setOpacity(1.0);
        resultingCurve.setFunctionDefinition(drawingFacade);
        {
            DrawingParameters magnitudeParameters = resultingCurve.getDrawingParameters(PlotAxisType.MAGNITUDE);
            // Enabled draws in the accent color and disabled in a brightened high-contrast text
            // fill; the dependencies include both helper color properties, so a theme change
            // recomputes it as well as an enable toggle.
            magnitudeParameters.lineFillProperty().bind(Bindings.createObjectBinding(() -> {
                if (equalizerFacade.isEnabled()) {
                    return helper.getAccent1Color();
                } else {
                    return helper.getHighContrastTextFill().brighter();
                }
            }, equalizerFacade.enabledProperty(), helper.accentColorProperty(), helper.highContrastTextFillProperty()));

            magnitudeParameters.lineWidthProperty().bind(Bindings.createObjectBinding(() -> {
                // For example, an enabled equalizer draws a 2.0 px line and a disabled one 0.5 px.
                return equalizerFacade.isEnabled() ? 2.0 : .5;
            }, equalizerFacade.enabledProperty()));
        }

        TransparentPlot plot = new TransparentPlot();
        plot.setPlotPadding(new Insets(0));

        // The plot's width tracks the tile's width less 9 px, leaving room in the row for the two
        // meters.
        plot.prefWidthProperty().bind(widthProperty().subtract(9));
        plot.prefHeightProperty().bind(heightProperty());

        plot.setBottomAxis(new EqualizerFrequencyAxis());
        plot.setLeftAxis(new EqualizerGainAxis());
        plot.setRightAxis(new EqualizerPhaseAxis());

        {
            // The mode is read once here, so a later mode change does not rebuild the phase curve
            // or the background binding.
            EqualizerMode mode = equalizerFacade.getMode();

            if (mode.equals(EqualizerMode.IIR)) {
                // all-pass filters only shift phase, so their presence decides whether the phase curve is shown
                phaseCorrectionFilters = new FilteredList<>(equalizerFacade.getFiltersUnmodifiable(),
                                                            equalizerFilterFacade -> {
                                                                EqualizerFilterType type = equalizerFilterFacade.getType();
                                                                return Objects.equals(type, EqualizerFilterType.IIR_ALL_PASS) ||
                                                                       Objects.equals(type, EqualizerFilterType.IIR_FIRST_ORDER_ALL_PASS)
                                                                        ;
                                                            });

                // Flips to true when the first all-pass filter enters the list and back to false
                // when the last one leaves.
                hasPhaseCorrection = Bindings.size(phaseCorrectionFilters).greaterThan(0);
                {
                    DrawingParameters phaseParameters = resultingCurve.getDrawingParameters(PlotAxisType.PHASE);
                    // Dashes of length 3 separate the phase curve from the solid magnitude curve.
                    phaseParameters.setLineDashes(new double[]{3D});
                    // With no all-pass filter, the phase curve is hidden by a transparent fill
                    // and, below, a zero line width.
                    phaseParameters.lineFillProperty().bind(Bindings.createObjectBinding(() -> {
                        if (hasPhaseCorrection.get()) {
                            return helper.getPhaseCorrectionFilter();
                        } else {
                            return Color.TRANSPARENT;
                        }
                    }, hasPhaseCorrection, helper.phaseCorrectionFilterProperty()));
                    phaseParameters.lineWidthProperty().bind(Bindings.createDoubleBinding(() -> {
                        if (hasPhaseCorrection.get()) {
                            return 0.5;
                        } else {
                            return 0D;
                        }
                    }, hasPhaseCorrection));
                }

                plot.backgroundProperty().bind(Bindings.createObjectBinding(() -> {
                                                                                // iirEqFill must hold a Color, because its value is
                                                                                // cast before being turned into a Background.
                                                                                Color iirColor = (Color) helper.iirEqFillProperty().get();
                                                                                return ColorManager.color2Background(iirColor);
                                                                            },
                                                                            helper.iirEqFillProperty()));
            } else {
                // Outside IIR mode the phase curve is fixed as invisible with no binding, since
                // phase correction never applies.
                DrawingParameters phaseParameters = resultingCurve.getDrawingParameters(PlotAxisType.PHASE);
                phaseParameters.setLineFill(Color.TRANSPARENT);
                phaseParameters.setLineWidth(0D);
            }
        }

        plot.getBackgroundStaticCurves()
            .add(zeroCurve);
        plot.getStaticCurves()
            .add(resultingCurve);

        // Both meters use fader skins sized 2 by 32 and are pointed at the facade's input and
        // output channels through their skins.
        StackComponent<MicroVerticalCompactFader> inputMeter = StackComponent.createPane(new MicroVerticalCompactFader(), equalizerFacade.getVirtualDeviceFX());
        StackComponent<MicroVerticalCompactFader> outputMeter = StackComponent.createPane(new MicroVerticalCompactFader(), equalizerFacade.getVirtualDeviceFX());

        inputMeter.setPrefSize(2, 32);
        outputMeter.setPrefSize(2, 32);

        ((MicroVerticalCompactFader) inputMeter.getSkin()).setChannelFX(equalizerFacade.getInputChannelFX());
        ((MicroVerticalCompactFader) outputMeter.getSkin()).setChannelFX(equalizerFacade.getOutputChannelFX());

        // Invisible nodes still take their layout space in JavaFX, so hidden group meters keep the
        // plot at the same position.
        if (equalizerFacade.isGroup()) {
            inputMeter.setVisible(false);
            outputMeter.setVisible(false);

            ObjectProperty<Color> groupColor = helper.groupColorProperty();
            this.getBack()
                .fillProperty()
                .bind(groupColor);
        }


        // The plot sits between input and output meters, with 1 px spacing.
        HBox box = new HBox(1, inputMeter, plot, outputMeter);
        box.setAlignment(Pos.CENTER);

        getChildren()
                .add(box);

        VirtualDeviceFX virtualDeviceFX = equalizerFacade.getVirtualDeviceFX();
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        // The license index is the equalizer number divided by 8 in integer arithmetic, so numbers
        // 0 to 7 map to index 0 and 13 maps to 1.
        ReadOnlyBooleanProperty validProperty = dspFacade.pluginLicenseValidProperty(equalizerFacade.getNumber() / 8);

        licenseDisablePane = new LicenseDisablePane(virtualDeviceFX);
        licenseDisablePane.changeBindings(validProperty);

        // Added after the box, so the license pane renders above the plot and meters.
        getChildren()
                .add(licenseDisablePane);
    }

    private void initListeners() {
        // Only a primary-button double-click opens the window, which receives the window that
        // holds this tile.
        setOnMouseClicked(event -> {
            if (event.getButton()
                     .equals(MouseButton.PRIMARY) &&
                event.getClickCount() == 2) {
                LayoutManager.openWindow(equalizerFacade, getScene().getWindow());
            }
        });
    }
}
