/*
 * Builds the loudness settings pane from an FXML layout, with this object as both its root and its
 * controller, so initialize runs inside the constructor's load call. Initialize puts one source
 * selector per ProdigyLoudnessMeter row into the grid, wraps the meter values and labels for
 * snapshots, and listens to the device's loudnessMode property so that the row labels and meters
 * are rebuilt whenever the mode changes. Subclasses supply the license facade and license key that
 * drive the license overlay, and may override the selector, meter pane and version pattern
 * builders. The static buildMeter assembles an EBUMeter from the facade's per-index channels and
 * the device's "loudness" value maps.
 */
package pro.alvetro.directout.gui.prodigy.settings.loudness;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Separator;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.components.presentation.loudness.EBUMeter;
import pro.alvetro.components.presentation.loudness.LoudnessMeterPane;
import pro.alvetro.components.presentation.loudness.LoudnessMode;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.facade.licenses.ASMLicensesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.disable.DisablePaneLicenseCored;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ArraysUtils;

public abstract class ProdigyLoudnessPane extends TabStackPane {

    @FXML
    private HBox            metersBox;
    @FXML
    private VBox            rightBox;
    @FXML
    private GridPane        grid;
    @FXML
    private GridPane        configGrid;
    @FXML
    protected ScrollPane scrollPane;

    protected final VirtualDeviceFX virtualDeviceFX;

    // Holds a strong reference so the weakly registered listener is not collected
    @SuppressWarnings("FieldCanBeLocal")
    private InvalidationListener    strongListener;
    private StackPane               coredDisablePane;
    private LicenseDisablePane licenseDisablePane;

    public ProdigyLoudnessPane(ProdigyHome home) {
        // Assigned before loading because initialize, run during load, reads virtualDeviceFX.
        this.virtualDeviceFX = home.getVirtualDeviceFX();

        // The layout is resolved through the class loader, so the path is relative to the
        // classpath root rather than to this package.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/prodigy/LoudnessSettingsPane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            // Loading injects the @FXML fields and calls initialize before this constructor
            // returns, so subclass overrides called from initialize run before the subclass
            // constructor body and must not rely on its instance fields.
            fxmlLoader.load();
        } catch (IOException e) {
            // A load failure is only logged, not rethrown, so the pane is still constructed.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {

        GUIHelper.addCustomTableStyle(scrollPane);

        // The mode selector goes into column 1, row 0 of the config grid.
        GridPaneUtilities.replaceNode(configGrid, new LoudnessModeComboBox(virtualDeviceFX), 1, 0);

        final ProdigyLoudnessMeterFacade mappingFacade = ProdigyLoudnessMeterFacade.getInstance(virtualDeviceFX);

        ProdigyLoudnessMeter[] loudnessMeters = ProdigyLoudnessMeter.values();
        // Both arrays are indexed by meter ordinal and filled in the loop below.
        ComponentDomainElementFX<?>[] sources = new ComponentDomainElementFX<?>[loudnessMeters.length];
        ComponentDomainElementFX<?>[] labels = new ComponentDomainElementFX<?>[loudnessMeters.length];
        for (int i = 0; i < loudnessMeters.length; i++) {
            ProdigyLoudnessMeter loudnessMeter = loudnessMeters[i];
            final LoudnessSourceSelector sourceSelector = buildSourceSelector(loudnessMeter);
            // Each selector takes column 1 of the row matching its meter's position, so the third
            // meter's selector lands in row 2.
            GridPaneUtilities.replaceNode(grid, sourceSelector, 1, i);
            sources[i] = mappingFacade.getMeterValue(loudnessMeter);
            // The label element is looked up by the loop index, not by the meter constant.
            labels[i] = mappingFacade.getLabelComponentDomainElementFX(i);
        }
        // The result holds the sources first and then the labels, so four meters give eight
        // elements.
        ComponentDomainElementFX<?>[] elements = ArraysUtils.append(sources, labels);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, elements,this, grid);


        final PropertyFX loudnessModeProperty = virtualDeviceFX.getProperty("loudnessMode");

        strongListener = observable -> {
            // Reads the current mode code fresh on each call instead of using the observable
            // argument, which is why the direct call below can pass null.
            final Integer value = (Integer) loudnessModeProperty.getValue(Integer.class);
            final LoudnessMode loudnessMode = LoudnessMode.fromCode(value);
            this.loudnessModeChanged(loudnessMode);
        };

        // Only a weak reference is registered, so the listener lives only as long as the
        // strongListener field keeps it.
        loudnessModeProperty.valueProperty().addListener(new WeakInvalidationListener(strongListener));
        // Run once right away so the meters match the current mode before any change is seen.
        strongListener.invalidated(null);


        final Label protocolLabel = new Label("ITU-R BS.1770-4");
        protocolLabel.setFont(FontManager.getFont("Arial Bold", 18));
        protocolLabel.setStyle("-fx-text-fill: -fx-low-contrast-fill;");

        // Index 0 puts the label above the children declared in the FXML.
        rightBox.getChildren().add(0, protocolLabel);

        licenseDisablePane = new LicenseDisablePane(virtualDeviceFX);

        final ASMLicensesFacade licensesFacade = getLicensesFacade();
        final ReadOnlyBooleanProperty licenseValidProperty = licensesFacade.licenseValidProperty(getLicenseString());

        licenseDisablePane.changeBindings(licenseValidProperty);

        // Added after the FXML content so that it is drawn above it.
        getChildren().add(licenseDisablePane);

        coredDisablePane = new DisablePaneLicenseCored(virtualDeviceFX, getLoudnessVersionRegex(), this, "Loudness feature requires a newer system build.\nUpdates available at www.audio-vendor.example", false);
    }

    @NotNull
    protected String getLoudnessVersionRegex() {
        // Accepts version tags like "v0.4.1", "v1.12.3" or "v2.0.7", but not "v2.1.0", because
        // only the 2.0 line is listed for major version 2.
        return "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.0\\.\\d+)";
    }

    protected abstract ASMLicensesFacade getLicensesFacade();

    protected abstract String getLicenseString();


    /**
     * Called once per meter during initialize; subclasses can override it to supply their own
     * selector.
     */
    protected LoudnessSourceSelector buildSourceSelector(ProdigyLoudnessMeter loudnessMeter) {
        return new LoudnessSourceSelector(virtualDeviceFX, loudnessMeter);
    }

    private void loudnessModeChanged(LoudnessMode loudnessMode) {

        // Only the meter box is cleared; the grid's label cells are replaced cell by cell in the
        // loop below.
        metersBox.getChildren().clear();

        final List<String> labels = loudnessMode.getLabels();
        for (int i = 0; i < labels.size(); i++) {

            // Each label cell is 100 by 22, and the user label field for the same index sits below
            // it.
            StackPane labeled = new StackPane(new Label(labels.get(i)));
            GUIHelper.setPrefSize(labeled, 100, 22);
            LoudnessUserLabelTextField labelField = new LoudnessUserLabelTextField(virtualDeviceFX, i);
            VBox vBox = new VBox(labeled, labelField);
            vBox.setAlignment(Pos.CENTER);
            // Column 0 of row i, the same row as that meter's source selector.
            GridPaneUtilities.replaceNode(grid, vBox, 0, i);

        }

        final List<Integer> meterIndexes = loudnessMode.getMeterIndexes();
        for (int i = 0; i < meterIndexes.size(); i++) {
            Integer index = meterIndexes.get(i);
            final EBUMeter ebuMeter = buildMeter(virtualDeviceFX, index);
            final LoudnessMeterPane loudnessMeterPane = buildMeterPane(ebuMeter);
            metersBox.getChildren().add(loudnessMeterPane);
            // A separator goes only between meters, so three indexes give meter, separator, meter,
            // separator, meter.
            if (i < meterIndexes.size() - 1) {
                metersBox.getChildren().add(new Separator(Orientation.VERTICAL));
            }
        }

    }


    protected LoudnessMeterPane buildMeterPane(EBUMeter ebuMeter) {
        return new LoudnessMeterPane(ebuMeter, false);
    }

    @SuppressWarnings("unchecked")
    static EBUMeter buildMeter(VirtualDeviceFX virtualDeviceFX, int loudnessIndex) {
        final ProdigyLoudnessMeterFacade prodigyLoudnessMeterFacade = ProdigyLoudnessMeterFacade.getInstance(virtualDeviceFX);
        // The cast is unchecked because the values map returns the "loudness" entry untyped; it
        // has to be a list with one map per meter index.
        final List<Map<String, ValueFX>> loudnessValues = (List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("loudness");
        // loudnessIndex has to be below the list size, or get throws IndexOutOfBoundsException.
        final Map<String, ValueFX> values = loudnessValues.get(loudnessIndex);

        final EBUMeter ebuMeter = new EBUMeter(
                virtualDeviceFX,
                prodigyLoudnessMeterFacade.getMomentaryChannel(loudnessIndex),
                prodigyLoudnessMeterFacade.getShortTermChannel(loudnessIndex),
                prodigyLoudnessMeterFacade.getIntegratedChannel(loudnessIndex),
                prodigyLoudnessMeterFacade.getTruePeakChannel(loudnessIndex),
                prodigyLoudnessMeterFacade.getLoudnessRange(loudnessIndex),
                prodigyLoudnessMeterFacade.getIntegratedTime(loudnessIndex),
                values.get("active"),
                values.get("scale"),
                values.get("unit"),
                loudnessIndex
        );

        // Once bound, the meter's sources property follows the facade's label and cannot be set
        // directly.
        ebuMeter.sourcesProperty().bind(prodigyLoudnessMeterFacade.getLabel(loudnessIndex));
        return ebuMeter;
    }


}
