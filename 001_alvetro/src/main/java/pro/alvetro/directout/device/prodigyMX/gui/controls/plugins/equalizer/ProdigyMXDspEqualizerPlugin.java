/*
 * Shows one equalizer DSP plugin as a compact view. A transparent plot holds a zero line and the
 * combined magnitude and phase curve computed from the equalizer facade. Input and output micro
 * meters sit on either side of the plot in a row, and a license pane is laid over the whole view.
 * Colors and line widths are bindings, so they follow the equalizer's enabled state and the theme
 * colors. In IIR mode they also follow whether any all-pass filters exist. A primary double click
 * opens the full equalizer window.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.plugins.equalizer;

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
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.eq.ProdigyMXEqualizerFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.plugin.base.ProdigyMXDspPlugin;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

/**
 * Equalizer canvas implementation for plugin
 */
public class ProdigyMXDspEqualizerPlugin extends ProdigyMXDspPlugin {
    
    private final ProdigyMXEqualizerFacade equalizerFacade;
    private final EqualizerFunctionDefinition drawingFacade;
    /**
     * These two fields are only assigned in IIR mode and stay null in every other mode.
     */
    private BooleanBinding hasPhaseCorrection;
    private FilteredList<EqualizerFilterFacade> phaseCorrectionFilters;
    
    /**
     * Create equalizer
     *
     * @param equalizerFacade equalizer facade used to control drawing
     * @param snapshotWrap if snapshot is wrapped
     * @param contextMenu if context menu is shown
     */
    public ProdigyMXDspEqualizerPlugin(ProdigyMXEqualizerFacade equalizerFacade, boolean snapshotWrap, boolean contextMenu) {
        super(equalizerFacade, snapshotWrap, contextMenu);
        this.equalizerFacade = equalizerFacade;
        // This definition produces the curve points from the facade's filters and is shared with
        // the resulting curve in init.
        this.drawingFacade = EqualizerFunctionDefinition.getInstance(equalizerFacade);
        // init must run after super, because it reads the inherited helper and sets
        // licenseDisablePane.
        init();
        initListeners();
    }
     
    @SuppressWarnings("unchecked")
    private void init() {
        // zero line
        MagnitudeCurve zeroCurve = new MagnitudeCurve();
        DrawingParameters zeroParameters = zeroCurve.getDrawingParameters(PlotAxisType.MAGNITUDE);
        zeroParameters.lineFillProperty().bind(helper.highContrastStrokeProperty());
        zeroParameters.setLineWidth(1.5d);
        // A constant function draws a flat reference line, which is the zero line of the plot.
        zeroCurve.setFunctionDefinition(new ConstantFunctionDefinition());
        // resulting magnitude and phase curve
        MagnitudePhaseFunction resultingCurve = new MagnitudePhaseFunction();
        resultingCurve.setOpacity(1.0d);
        resultingCurve.setFunctionDefinition(drawingFacade);
        DrawingParameters magnitudeParameters = resultingCurve.getDrawingParameters(PlotAxisType.MAGNITUDE);
        // When enabled the curve uses the accent color, and when disabled a brightened
        // high-contrast text fill. It recomputes on enable changes and on either theme color.
        magnitudeParameters.lineFillProperty().bind(Bindings.createObjectBinding( ()-> {
            if (equalizerFacade.isEnabled()) {
                return helper.getAccent1Color();
            } else {
                return helper.getHighContrastTextFill().brighter();
            }
        }, equalizerFacade.enabledProperty(), helper.accentColorProperty(), helper.highContrastTextFillProperty()));

        // A disabled equalizer is drawn with a thin 0.5 line instead of 2.
        magnitudeParameters.lineWidthProperty().bind(Bindings.createObjectBinding( () -> {
            if (equalizerFacade.isEnabled()) {
                return 2d;
            } else {
                return 0.5d;
            }
        }, equalizerFacade.enabledProperty()));
        // plot definition
        TransparentPlot plot = new TransparentPlot();
        plot.setPlotPadding(new Insets(0));
        // The plot is 9 pixels narrower than the component, which leaves room for the meters
        // beside it.
        plot.prefWidthProperty().bind(widthProperty().subtract(9)); //remove offset for stack components
        plot.prefHeightProperty().bind(heightProperty());
        plot.setBottomAxis(new EqualizerFrequencyAxis());
        plot.setLeftAxis(new EqualizerGainAxis());
        plot.setRightAxis(new EqualizerPhaseAxis());

        EqualizerMode mode = equalizerFacade.getMode();
        // Only the IIR mode shows a phase curve; every other mode hides it in the else branch.
        if (mode.equals(EqualizerMode.IIR)) {
            // all-pass filters used for phase correction
            phaseCorrectionFilters = new FilteredList<>(equalizerFacade.getFiltersUnmodifiable(),  equalizerFilterFacade -> {
                EqualizerFilterType type = equalizerFilterFacade.getType();
                return Objects.equals(type, EqualizerFilterType.IIR_ALL_PASS) ||
                        Objects.equals(type, EqualizerFilterType.IIR_FIRST_ORDER_ALL_PASS);
            });
            // True once at least one all-pass filter exists. For example, zero all-pass filters
            // give false, which hides the phase curve.
            hasPhaseCorrection = Bindings.size(phaseCorrectionFilters).greaterThan(0);
            // phase curve
            DrawingParameters phaseParameters = resultingCurve.getDrawingParameters(PlotAxisType.PHASE);
            phaseParameters.setLineDashes(3d);
            // With no phase correction the phase line is transparent and its width is 0, so
            // nothing is drawn.
            phaseParameters.lineFillProperty().bind(Bindings.createObjectBinding( () -> {
                if (hasPhaseCorrection.get()) {
                    return helper.getPhaseCorrectionFilter();
                } else {
                    return Color.TRANSPARENT;
                }
            }, hasPhaseCorrection, helper.phaseCorrectionFilterProperty()));
            phaseParameters.lineWidthProperty().bind(Bindings.createDoubleBinding( () -> {
                if (hasPhaseCorrection.get()) {
                    return 0.5d;
                } else {
                    return 0.0d;
                }
            },  hasPhaseCorrection));
            // IIR background
            plot.backgroundProperty().bind(Bindings.createObjectBinding(() -> {
                Color iirColor = helper.iirEqFillProperty().get();
                return ColorManager.color2Background(iirColor);
            }, helper.iirEqFillProperty()));
        } else {
            // Outside IIR mode the phase curve is hidden with fixed values rather than bindings.
            DrawingParameters phaseParameters = resultingCurve.getDrawingParameters(PlotAxisType.PHASE);
            phaseParameters.setLineFill(Color.TRANSPARENT);
            phaseParameters.setLineWidth(0.0d);
        }
        //set static curves
        plot.getBackgroundStaticCurves().add(zeroCurve);
        plot.getStaticCurves().add(resultingCurve);
        
        // audio meter
        StackComponent<MicroVerticalCompactFader> inputMeter = StackComponent.createPane(new MicroVerticalCompactFader(),
                equalizerFacade.getVirtualDeviceFX());
        StackComponent<MicroVerticalCompactFader> outputMeter = StackComponent.createPane(new MicroVerticalCompactFader(),
                equalizerFacade.getVirtualDeviceFX());
        
        // Each meter is only 2 pixels wide and 32 high.
        inputMeter.setPrefSize(2, 32);
        outputMeter.setPrefSize(2, 32);
        // skin cast
        ((MicroVerticalCompactFader) inputMeter.getSkin()).setChannelFX(equalizerFacade.getInputChannelFX());
        ((MicroVerticalCompactFader) outputMeter.getSkin()).setChannelFX(equalizerFacade.getOutputChannelFX());
        
        // Group equalizers keep the meters in the row but hide them, and their back fill follows
        // the theme's group color.
        if (equalizerFacade.isGroup()) {
            inputMeter.setVisible(false);
            outputMeter.setVisible(false);
            ObjectProperty<Color> groupColor = helper.groupColorProperty();
            getBack().fillProperty().bind(groupColor);
        }
        
        // The row runs input meter, plot, output meter, with 1 pixel of spacing between them.
        HBox box = new HBox(1.0d, inputMeter, plot, outputMeter);
        box.setAlignment(Pos.CENTER);
        this.getChildren().add(box);

        VirtualDeviceFX virtualDeviceFX = equalizerFacade.getVirtualDeviceFX();
        ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
        int idx = equalizerFacade.getNumber();
        // Integer division groups plugin numbers in blocks of 16, and each block checks one
        // license flag. For example, number 15 maps to block 0 and number 17 to block 1.
        int block = idx / 16;
        ReadOnlyBooleanProperty validProperty = dspFacade.pluginLicenseValidProperty(block);
        licenseDisablePane = new LicenseDisablePane(virtualDeviceFX);
        licenseDisablePane.changeBindings(validProperty);
        // The license pane is added after the box, so it is drawn above the plot and meters.
        getChildren().add(licenseDisablePane);
    }
    
    private void initListeners() {
        
        this.setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                // double click check
                if (event.getClickCount() == 2) {
                    // The window is opened with the owning scene's window, so this handler needs
                    // the plugin to be shown in a scene.
                    LayoutManager.openWindow(equalizerFacade, getScene().getWindow());
                }
            }
        });
    }
}
