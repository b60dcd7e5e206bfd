package pro.alvetro.directout.gui.maven.stage.equalizer;

import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFilterType;
import pro.alvetro.components.facade.equalizer.EqualizerMode;
import pro.alvetro.components.presentation.equalizer.FilterEditMode;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixMasterChannelFX;
import pro.alvetro.directout.facade.maven.eq.fir.MavenFirEqualizerFacade;
import pro.alvetro.directout.gui.prodigy.dsp.equalizer.ProdigyEqualizer;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Equalizer view that replaces the add-filter area with an all-pass-only palette when the device
 * is in PA tuning and this IIR equalizer sits on a matrix master channel.
 */
public class MavenEqualizer extends ProdigyEqualizer {

    private ObjectProperty<MavenData.Mode> operationalMode;


    public MavenEqualizer(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void init() {
        super.init();

        // Each operational mode change resets editing to VIEW and rebuilds the add-filter area, so
        // a palette built for the previous mode never stays on screen.
        operationalMode = new SimpleObjectProperty<MavenData.Mode>(null) {
            @Override
            protected void invalidated() {
                super.invalidated();
                setFilterEditMode(FilterEditMode.VIEW);
                addFilterArea = buildFilterArea();
            }
        };

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);

        // Bound, not set, so the value follows the device facade and invalidated() runs on every
        // change.
        operationalMode.bind(theFacade.operationalModeProperty());

        // The magnitude curve is hidden exactly when computeHideMagnitude is true; the dependency
        // list must cover every observable value that method reads.
        resultingCurve.drawingEnabledProperty(PlotAxisType.MAGNITUDE).bind(
                Bindings.createBooleanBinding(
                        () -> {
                            boolean hidden = computeHideMagnitude();
                            return !hidden;
                        },
                        operationalMode, modeProperty(), equalizerFacadeProperty()
                )
        );
    }

    @Override
    protected void onEqualizerFacadeChanged(EqualizerFacade old, EqualizerFacade equalizerFacade) {
        super.onEqualizerFacadeChanged(old, equalizerFacade);

        // A new facade may change the channel it belongs to, so edit mode and the add-filter area
        // are reset as on a mode change.
        setFilterEditMode(FilterEditMode.VIEW);
        addFilterArea = buildFilterArea();
        MavenFirEqualizerFacade castFacade = null;
    }

    @Override
    protected Pane buildFilterArea() {
        getMode();
        EqualizerFacade equalizerFacade = getEqualizerFacade();
        // Without a facade there are no filters to offer; an empty pane still fills the layout
        // slot.
        if (equalizerFacade == null) {
            return new StackPane();
        }

        boolean hideMagnitude = computeHideMagnitude();
        if (hideMagnitude) {
            Pane addFilterArea = createPATuningIIRFilterArea();
            return addFilterArea;
        }
        return super.buildFilterArea();
    }

    /**
     * Offers only the two all-pass filter types. The gap scales with the canvas, e.g. a width of
     * 1000 gives 18 px.
     */
    private Pane createPATuningIIRFilterArea() {
        double spacing = CANVAS_WIDTH * 0.018;
        HBox row = new HBox(spacing);

        row.getChildren().add(
                createFilterBox(
                        new ImageView(IIR_AP_IMG),
                        "All Pass",
                        EqualizerFilterType.IIR_ALL_PASS
                )
        );

        VBox box = createFilterBox(
                new ImageView(IIR_FO_AP_IMG),
                "First Order\nAll Pass",
                EqualizerFilterType.IIR_FIRST_ORDER_ALL_PASS
        );
        box.setTranslateY(8.0);
        row.getChildren().add(
                box
        );

        row.setAlignment(Pos.CENTER);

        // The disable pane is the last child, so it is drawn over the row.
        final StackPane addFilterArea = new StackPane(row, eqDisableAddFilterPane);
        GUIHelper.setPrefSize(addFilterArea, BorderPane.USE_COMPUTED_SIZE, 225d);
        addFilterArea.setMaxWidth(Double.MAX_VALUE);
        BorderPane.setAlignment(addFilterArea, Pos.CENTER);
        return addFilterArea;
    }

    /**
     * Returns false while any input is null, so the curve stays drawn and the normal area is used
     * until all three are known.
     */
    private boolean computeHideMagnitude() {
        EqualizerMode eqMode = getMode();
        EqualizerFacade equalizerFacade = getEqualizerFacade();
        MavenData.Mode currentMode = operationalMode.get();
        if (eqMode == null || equalizerFacade == null || currentMode == null) {
            return false;
        }
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = theFacade.getDspFacade();
        Map<PluginFacade<?>, MavenDspChannelFX> pluginToChannelMap = dspFacade.getPluginToChannelMap();
        // A facade absent from the map yields null, which fails the instanceof test below.
        MavenDspChannelFX channelFX = pluginToChannelMap.get(equalizerFacade);
        return currentMode == MavenData.Mode.PA_TUNING
                && eqMode == EqualizerMode.IIR
                && channelFX instanceof MavenMatrixMasterChannelFX;
    }

}
