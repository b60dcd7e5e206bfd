/*
 * Builds a vertical panel for the fading shape: a spinner that edits the device's
 * fadingCoefficient property and a plot of the fade-out and fade-in gain curves that coefficient
 * produces. The panel reads the device's coredVersion status once and hides itself for old
 * versions. When fadingCoefficient changes, a listener installs new curve definitions. These read
 * the coefficient each time they are sampled, and the fade-out curve also moves a label showing
 * the gain where the two curves cross at half time.
 */
package pro.alvetro.directout.gui.prodigy.groups.fadeout;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.Background;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.components.presentation.plot.RegularPlot;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.definition.continuous.ContinuousFunctionDefinition;
import pro.alvetro.components.presentation.plot.value.FunctionValue;
import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

/**
 * Box with spinner and FADING plot
 */

public class FadingBox extends VBox {

    private final VirtualDeviceFX virtualDeviceFX;
    private PropertyFX fadingCoefficient;
    /**
     * Semi-transparent near-black fill used as the plot background.
     */
    private static final Background DARKER = ColorManager.color2Background(Color.rgb(20, 20, 20, 0.6));

    private Plot fadingShapePlot;
    private FadingCoefficientCurveIn curveIn;
    private FadingCoefficientCurveOut curveOut;


    public FadingBox(VirtualDeviceFX virtualDeviceFX) {
        super(10);
        this.virtualDeviceFX = virtualDeviceFX;
        fadingCoefficient = this.virtualDeviceFX.getProperty("fadingCoefficient");
        initialize();
    }

    private void initialize() {
        PropertyFX coredVersion = virtualDeviceFX.getStatusProperty("coredVersion");
        String coredVersionValue = coredVersion.getValue(String.class);

        // Versions up to v2.3.x are considered old and hide this box
        String versionRegex = "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-3]\\.\\d+)";

        // The match covers the whole trimmed string. "v2.3.7" or "v1.12.0" counts as old and is
        // hidden, while "v2.4.0", "v10.0.0" or a suffixed "v2.3.1-beta" stays visible.
        boolean oldCored = coredVersionValue.trim().matches(versionRegex);

        setVisible(!oldCored);

        setAlignment(Pos.CENTER);

        getChildren().add(new Label("Fading Shape:"));

        FadingCoefficientSpinner fadingCoefficientSpinner = new FadingCoefficientSpinner(virtualDeviceFX);
        getChildren().add(fadingCoefficientSpinner);

        // getParent() is this box here, because the spinner was added to its children on the line
        // above.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) fadingCoefficient, fadingCoefficientSpinner.getParent(), fadingCoefficientSpinner);

        fadingShapePlot = new RegularPlot();
        curveIn = new FadingCoefficientCurveIn();
        curveOut = new FadingCoefficientCurveOut();

        fadingShapePlot.setPlotPadding(new Insets(22,20,22,22));


        fadingShapePlot = new RegularPlot();
        curveIn = new FadingCoefficientCurveIn();
        curveOut = new FadingCoefficientCurveOut();

        fadingShapePlot.setPlotPadding(new Insets(22,20,22,22));
        fadingShapePlot.setPrefSize(130, 130);
        fadingShapePlot.setBottomAxis(new FadingLinBottomAxis(PlotAxisType.LINEAR_ABSCISSA));
        fadingShapePlot.setLeftAxis(new FadingLinLeftAxis(PlotAxisType.LINEAR_ORDINATE));
        fadingShapePlot.backgroundProperty().setValue(DARKER);

        fadingShapePlot.getStaticCurves().add(curveOut);
        fadingShapePlot.getStaticCurves().add(curveIn);

        fadingShapePlot.setVisible(true);

        curveOut.setOpacity(1);
        curveIn.setOpacity(1);

        Label intersectLabel = new Label();
        StackPane.setAlignment(intersectLabel, Pos.TOP_CENTER);
        getChildren().add(fadingShapePlot);

        Label inLabel = new Label("IN");
        inLabel.setTextFill(ColorManager.purple);
        Label outLabel = new Label("OUT");
        outLabel.setTextFill(ColorManager.lightBlue);

        HBox labelsBox = new HBox(10, inLabel, outLabel);
        getChildren().addAll(labelsBox);
        // Moves the IN/OUT legend up over the plot. With the plot at its preferred 130 px plus 10
        // px of spacing, the legend would start 140 px below the plot's top edge, so -137.5 leaves
        // it 2.5 px below that edge.
        labelsBox.setTranslateY(-137.5);
        labelsBox.setTranslateX(48);

        Label timeLabel = new Label("TIME");
        StackPane.setAlignment(timeLabel, Pos.BOTTOM_CENTER);
        timeLabel.setTranslateY(-2);

        fadingShapePlot.getChildren().add(intersectLabel);

        fadingShapePlot.getChildren().add(timeLabel);

        // The curve definitions are replaced only when the coefficient's value is invalidated.
        // They capture the fadingCoefficient property rather than a copy of its value, so each
        // sample uses the current coefficient.
        fadingCoefficient.valueProperty().addListener(new InvalidationSetter(observable -> {
            curveOut.setFunctionDefinition(new ContinuousFunctionDefinition(PlotAxisType.LINEAR_ABSCISSA,
                    PlotAxisType.LINEAR_ORDINATE) {
                @Override
                public FunctionValue valueAt(double abscissaValue) {
                    double fading = fadingCoefficient.getValue(Double.class);

                    // Gives the gain in dB of sin((1-x)·π/2) raised to 1/fading, which equals
                    // (20/fading)·log10 of the sine. For a positive coefficient the curve starts
                    // at 0 dB at x = 0 and falls to negative infinity at x = 1, where the sine is
                    // zero. At x = 0.5 the sine is about 0.7071, giving about -3.0 dB for fading 1
                    // and -1.5 dB for fading 2.
                    double y = 20 * Math.log10(Math.pow(Math.sin((1 - abscissaValue) * Math.PI / 2), (1 / fading)));
                    // The crossing label is only updated when the plot samples exactly x = 0.5.
                    // That is the midpoint where the fade-in and fade-out curves have equal gain.
                    if (abscissaValue == 0.5) {
                        intersectLabel.setText(String.format("%.1f", y) + "dB");
                        // Clamps the label's position so it stays inside the -12 to 0 dB axis. For
                        // example, fading 0.25 shows about -12.0 dB in the text but places the
                        // label at -9.5.
                        double labelPosition = Math.max(y, -9.5);
                        double labelYOffset = fadingShapePlot.getYFromAxisValue(PlotAxisType.LINEAR_ORDINATE, labelPosition);
                        intersectLabel.setTranslateY(labelYOffset);
                    }

                    FunctionValue functionValue = new FunctionValue(PlotAxisType.LINEAR_ABSCISSA, abscissaValue);
                    functionValue.put(PlotAxisType.LINEAR_ORDINATE, y);
                    return functionValue;
                }
            });

            curveIn.setFunctionDefinition(new ContinuousFunctionDefinition(PlotAxisType.LINEAR_ABSCISSA,
                    PlotAxisType.LINEAR_ORDINATE) {
                @Override
                public FunctionValue valueAt(double abscissaValue) {
                    double fading = fadingCoefficient.getValue(Double.class);

                    // Mirrors the fade-out curve in time: sin(x·π/2) gives negative infinity dB at
                    // x = 0 and 0 dB at x = 1.
                    double y = 20 * Math.log10(Math.pow(Math.sin(abscissaValue * Math.PI / 2), (1 / fading)));

                    FunctionValue functionValue = new FunctionValue(PlotAxisType.LINEAR_ABSCISSA, abscissaValue);
                    functionValue.put(PlotAxisType.LINEAR_ORDINATE, y);
                    return functionValue;
                }
            });
        }));
    }
}
