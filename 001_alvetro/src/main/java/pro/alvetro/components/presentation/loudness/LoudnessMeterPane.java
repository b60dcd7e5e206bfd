/*
 * JavaFX panel that shows and controls one loudness meter. The constructor loads the layout from
 * FXML with this pane as root and controller, and initialize then connects the controls to the
 * meter's properties in both directions: user actions call setters on the meter, and listeners
 * push meter changes back into the controls. Integrated, short-term, momentary, true-peak and
 * loudness-range readouts are string bindings that show a dash or blank below the meter floor.
 * initFaders runs last and builds three compact faders that share one scale inside a
 * CenterComponent, which shows either the selected channel's fader or all three. When the meter is
 * an EBUMeter, the pane also gets a double-click that opens the meter in its own window and a
 * right-click menu that adds it to custom panels.
 */
package pro.alvetro.components.presentation.loudness;

import java.io.IOException;
import java.util.Collections;
import java.util.Objects;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.ReadOnlyFloatProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Window;
import javafx.util.StringConverter;

import org.apache.commons.math3.util.FastMath;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.canvas.elements.shape.rect.DrawableRect;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroVerticalCompactFader;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.scale.MeterScale;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.scale.ScalePosition;
import pro.alvetro.components.presentation.guicomponent.CenterComponent;
import pro.alvetro.components.presentation.loudness.EBUEnums.Scale;
import pro.alvetro.components.presentation.loudness.EBUEnums.Unit;
import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.components.presentation.util.PersistentToggleGroup;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * All meter state lives in the AbstractEBUMeter, and the pane mirrors it through listeners and
 * bindings, so changes made to the meter elsewhere also show here.
 */
public class LoudnessMeterPane extends VBox {
    /**
     * When the meter is an EBUMeter, true hides the open-externally icon and the configuration
     * grid.
     */
    private final boolean        isSpilled;
    /**
     * Read in initialize to decide whether the true-peak button stays in the layout and whether
     * the taller meter height is used.
     */
    private final boolean        hasTruePeak;
    @FXML
    private ImageView            toExternal;
    @FXML
    private ComboBox<EBUEnums.Unit>  unitCmb;
    @FXML
    private ComboBox<EBUEnums.Scale> scaleCmb;
    @FXML
    private HBox                 fadersBox;
    @FXML
    private ToggleButton         integratedBtn;
    @FXML
    private Label                integratedLabel;
    @FXML
    private Label                integratedWithDecimalLabel;
    @FXML
    private Label                integratedUnitLabel;
    @FXML
    private ToggleButton         shortTermBtn;
    @FXML
    private Label                shortTermLabel;
    @FXML
    private Label                shortTermWithDecimalLabel;
    @FXML
    private Label                shortTermUnitLabel;
    @FXML
    private ToggleButton         momentaryBtn;
    @FXML
    private Label                momentaryLabel;
    @FXML
    private Label                momentaryWithDecimalLabel;
    @FXML
    private Label                momentaryUnitLabel;
    @FXML
    private Label                timeSinceStartLabel;
    @FXML
    private Button               truePeak;
    @FXML
    private Label                truePeakLabel;
    @FXML
    private Label                truePeakWithDecimalLabel;
    @FXML
    private Label                lraLabel;
    @FXML
    private Label                lraWithDecimalLabel;
    @FXML
    private ToggleButton         playBtn;
    @FXML
    private Button               resetBtn;
    @FXML
    private Label                channelsLabel;
    @FXML
    private GridPane             configGrid;
    @FXML
    private CheckBox             showAllFaders;
    @FXML
    private HBox                 fadersLabelBox;
    @FXML
    private VBox                 buttonsBox;
    
    /**
     * The meter this pane shows and drives; only an EBUMeter instance enables the spill window and
     * the custom-panel menu.
     */
    private final AbstractEBUMeter ebuMeter;
    private MicroVerticalCompactFader integratedFader;
    private MicroVerticalCompactFader shortTermFader;
    private MicroVerticalCompactFader momentaryFader;
    
    private MeterScale                meterScale;
    private CenterComponent           centerComponent;
    /**
     * Icons are loaded once per pane from the classpath; requireNonNull makes a missing resource
     * fail construction with a NullPointerException instead of producing an empty image.
     */
    private final Image               pauseIcon = new Image(
            Objects.requireNonNull(this.getClass().getClassLoader().getResourceAsStream("images/small/pause.png")));
    private final Image               playIcon = new Image(
            Objects.requireNonNull(this.getClass().getClassLoader().getResourceAsStream("images/small/play.png")));

    public final double METER_WIDTH = 10.0;
    /**
     * Pixel height of the fader column; initialize raises it to 453 when true peak is shown, and
     * that must happen before initFaders reads it.
     */
    public double METER_HEIGHT = 373;
    private ContextMenu contextMenu;

    public LoudnessMeterPane(AbstractEBUMeter meter, boolean isSpilled, boolean hasTruePeak) {
        this.ebuMeter = meter;
        this.isSpilled = isSpilled;
        this.hasTruePeak = hasTruePeak;
        final FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/loudnessmeter/LoudnessPane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Builds a pane for a meter shown in place rather than spilled.
     */
    public LoudnessMeterPane(AbstractEBUMeter meter,  boolean hasTruePeak) {
        this(meter, false, hasTruePeak);
    }

    /**
     * Runs once after FXML injection; the combo items and selections must be set up before
     * initLabels and initFaders, which read the combo selections.
     */
    @FXML
    private void initialize() {
        unitCmb.setItems(FXCollections.observableArrayList(Unit.values()));
        scaleCmb.setItems(FXCollections.observableArrayList(Scale.values()));

        // The converters only render enum descriptions; fromString returns null, so typed text is
        // never parsed back into a value.
        unitCmb.setConverter(new StringConverter<>() {
            @Override
            public String toString(Unit object) {
                return object.getDescription();
            }

            @Override
            public Unit fromString(String string) {
                return null;
            }
        });
        // Preselects the meter's current unit so the level bindings created below start from the
        // meter's unit.
        unitCmb.getSelectionModel().select(ebuMeter.getUnit());

        scaleCmb.setConverter(new StringConverter<>() {
            @Override
            public String toString(Scale object) {
                return object.getDescription();
            }

            @Override
            public Scale fromString(String string) {
                return null;
            }
        });
        scaleCmb.getSelectionModel().select(ebuMeter.getScale());

        final PersistentToggleGroup toggleGroup = new PersistentToggleGroup();
        integratedBtn.setToggleGroup(toggleGroup);
        shortTermBtn.setToggleGroup(toggleGroup);
        momentaryBtn.setToggleGroup(toggleGroup);

        // Each button only tells the meter which channel is selected; the listener below sets the
        // toggle state, so a change made through the meter also moves the toggle.
        integratedBtn.setOnAction(event -> ebuMeter.setSelectedChannel(EBUEnums.Type.INTEGRATED));
        shortTermBtn.setOnAction(event -> ebuMeter.setSelectedChannel(EBUEnums.Type.SHORT_TERM));
        momentaryBtn.setOnAction(event -> ebuMeter.setSelectedChannel(EBUEnums.Type.MOMENTARY));
        ebuMeter.selectedChannelProperty().addListener(new InvalidationSetter(observable -> {
            final EBUEnums.Type selectedChannel = ebuMeter.getSelectedChannel();
            switch (selectedChannel) {
                case MOMENTARY -> momentaryBtn.setSelected(true);
                case INTEGRATED -> integratedBtn.setSelected(true);
                case SHORT_TERM -> shortTermBtn.setSelected(true);
                default -> {
                }
            }

        }));
        initLabels(integratedLabel, integratedWithDecimalLabel, ebuMeter.getIntegratedChannel());
        initLabels(shortTermLabel, shortTermWithDecimalLabel, ebuMeter.getShortTermChannel());
        initLabels(momentaryLabel, momentaryWithDecimalLabel, ebuMeter.getMomentaryChannel());

        unitCmb.setOnAction(event -> {
            final Unit unit = unitCmb.getSelectionModel().getSelectedItem();
            ebuMeter.setUnit(unit);
        });
        // Keeps the combo box in step when the unit changes on the meter; the equality check skips
        // a redundant select, and Platform.runLater defers the selection to the JavaFX application
        // thread.
        ebuMeter.unitProperty().addListener(new InvalidationSetter(observable -> {
            final Unit unit = ebuMeter.getUnit();
            if (!Objects.equals(unitCmb.getSelectionModel().getSelectedItem(), unit))
                Platform.runLater(() -> unitCmb.getSelectionModel().select(unit));
        }));
        // The unit labels follow the meter's unit property, while the level readouts in initLabels
        // follow the combo selection.
        final StringBinding unitBinding = Bindings.createStringBinding(() -> ebuMeter.getUnit().getDescription(), ebuMeter.unitProperty());
        integratedUnitLabel.textProperty().bind(unitBinding);
        momentaryUnitLabel.textProperty().bind(unitBinding);
        shortTermUnitLabel.textProperty().bind(unitBinding);

        scaleCmb.setOnAction(event -> {
            final Scale scale = scaleCmb.getSelectionModel().getSelectedItem();
            ebuMeter.setScale(scale);
        });
        ebuMeter.scaleProperty().addListener(new InvalidationSetter(observable -> {
            final Scale scale = ebuMeter.getScale();
            if (!Objects.equals(scaleCmb.getSelectionModel().getSelectedItem(), scale))
                Platform.runLater(() -> scaleCmb.getSelectionModel().select(scale));
        }));

        timeSinceStartLabel.textProperty().bind(ebuMeter.timeSinceStartProperty());

        // Without true peak the button is removed from buttonsBox rather than hidden, so it takes
        // no space.
        if (!hasTruePeak) {
            buttonsBox.getChildren().remove(truePeak);
        }
        else {
            // Must be set before initFaders at the end of initialize, which sizes the faders and
            // scale from it.
            METER_HEIGHT = 453;
            final FacadeChannelFX truePeakChannel = ebuMeter.getTruePeakChannel();
            // Levels at or below -100 show a dash; other levels are rounded and always signed,
            // e.g. -3.4 gives "-3" and 2.6 gives "+3".
            truePeakLabel.textProperty().bind(Bindings.createStringBinding(() -> {
                double max = truePeakChannel.getMaxLevelMeter();
                max = (max > -100.0) ? max : Double.NaN;
                final String format = String.format("%+d", FastMath.round(max));
                return Double.isNaN(max) ? "-" : format;
            }, truePeakChannel.maxLevelMeterProperty()));
            // %+5.1f pads to five characters including the sign, e.g. -3.44 becomes " -3.4" and
            // -12.36 becomes "-12.4"; the floor gives empty text.
            truePeakWithDecimalLabel.textProperty().bind(Bindings.createStringBinding(() -> {
                double max = truePeakChannel.getMaxLevelMeter();
                max = (max > -100.0) ? max : Double.NaN;
                return Double.isNaN(max) ? "" : String.format("%+5.1f", max);
            }, truePeakChannel.maxLevelMeterProperty()));
        }

        // A NaN loudness range shows a dash; otherwise the value is rounded to a whole number,
        // e.g. 7.6 gives "8".
        lraLabel.textProperty().bind(Bindings.createStringBinding(() -> {
            final ReadOnlyFloatProperty lraProperty = ebuMeter.loudnessRangeProperty();
            final float loudnessRange = lraProperty.get();
            return Float.isNaN(loudnessRange) ? "-" : "" + FastMath.round(loudnessRange);
        }, ebuMeter.loudnessRangeProperty()));
        // The space flag reserves the sign position for positive values, e.g. 7.26 becomes "
        // 7.3".
        lraWithDecimalLabel.textProperty().bind(Bindings.createStringBinding(() -> {
            final ReadOnlyFloatProperty lraProperty = ebuMeter.loudnessRangeProperty();
            final float loudnessRange = lraProperty.get();
            return Float.isNaN(loudnessRange) ? "" : String.format("% 5.1f", loudnessRange);
        }, ebuMeter.loudnessRangeProperty()));

        // On every change of the meter's active state, rebuilds the play button's graphic, showing
        // the play icon while stopped and the pause icon while running. It also sets the toggle to
        // match, so a start or stop made elsewhere is reflected.
        ebuMeter.activeProperty().addListener(new InvalidationSetter(observable -> {
            final boolean isActive = ebuMeter.activeProperty().get();
            final ImageView imageView;
            if (!isActive) {
                imageView = new ImageView(playIcon);
            } else {
                imageView = new ImageView(pauseIcon);
            }
            imageView.setPreserveRatio(true);
            imageView.setFitHeight(20.0);
            imageView.setFitWidth(20.0);
            playBtn.setGraphic(imageView);
            playBtn.setSelected(isActive);
        }));
        // The toggle has already flipped when onAction fires, so a selected button means the user
        // asked to start.
        playBtn.setOnAction(event -> {
            if (!playBtn.isSelected()) {
                ebuMeter.stop();
            } else {
                ebuMeter.start();
            }
        });
        resetBtn.setOnAction(event -> ebuMeter.reset());
        // Spilling and custom panels need the device and index that only EBUMeter exposes; any
        // other meter just hides the external icon.
        if (ebuMeter instanceof EBUMeter) {
            toExternal.setVisible(!isSpilled);
            // setManaged(false) also removes the hidden grid from layout, so it leaves no gap.
            configGrid.setVisible(!isSpilled);
            configGrid.setManaged(!isSpilled);
            toExternal.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                // Only a primary-button double click opens the meter in a separate window, owned
                // by the window this pane is in.
                if (!event.getButton().equals(MouseButton.PRIMARY) || event.getClickCount() != 2) return;
                final EBUMeter meter = (EBUMeter) ebuMeter;
                final int meterIndex = meter.getIndex();
                final VirtualDeviceFX virtualDeviceFX = meter.getVirtualDeviceFX();
                final LoudnessSpillBuildingElement buildingElement = new LoudnessSpillBuildingElement(virtualDeviceFX, meterIndex);
                LayoutManager.openWindow( buildingElement , getScene().getWindow());
            });

            final Menu customPanelsMenu = new Menu("Custom Panels");
            // Twelve entries, one for each custom panel index 0 to 11; the text numbers them from
            // 1, so index 0 reads "Add to <label> (#1)", and it rebinds when a panel's label
            // changes.
            for (int idx = 0; idx < 12; idx++) {
                final MenuItem menuItem = new MenuItem();
                final CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);
                final int finalIdx = idx;
                menuItem.textProperty().bind(Bindings.createStringBinding(() -> "Add to " + customPanelFX.getLabel()
                        + " (#" + (finalIdx + 1) + ")", customPanelFX.labelProperty()));
                // Each click builds a new spill element for this meter and adds it to that panel
                // as a single child.
                menuItem.setOnAction(event -> {
                    final EBUMeter meter = (EBUMeter) ebuMeter;
                    final VirtualDeviceFX virtualDeviceFX = meter.getVirtualDeviceFX();
                    final int meterIndex = meter.getIndex();
                    final LoudnessSpillBuildingElement buildingElement = new LoudnessSpillBuildingElement(virtualDeviceFX, meterIndex);
                    final CustomPanelChildFX child = CustomPanelChildFX.create(buildingElement);
                    customPanelFX.addTo(Collections.singletonList(child));
                });
                customPanelsMenu.getItems().add(menuItem);
            }

            contextMenu = new ContextMenu();
            contextMenu.getItems().add(customPanelsMenu);
            // A right click anywhere on the pane opens the menu at the pointer; the null checks
            // skip the click while the pane is not attached to a scene and window.
            addEventHandler(MouseEvent.MOUSE_CLICKED, (event) -> {
                if (!Objects.equals(event.getButton(), MouseButton.SECONDARY)) return;
                final Scene scene = getScene();
                if (scene == null) return;
                final Window window = scene.getWindow();
                if (window == null) return;
                contextMenu.show(window, event.getScreenX(), event. getScreenY());
            });
        }
        else {
            toExternal.setVisible(false);
        }
        channelsLabel.textProperty().bind(ebuMeter.sourcesProperty());
        // Must stay last, because it reads METER_HEIGHT, which the true-peak branch may have
        // raised, and the combo selections set above.
        initFaders();
    }

    /**
     * Binds a channel's rounded readout and its one-decimal readout to the channel's maximum
     * level. The cutoff for "no value" depends on the selected unit: in LUFS it is -100, and in LU
     * it moves by the unit's offset. Both labels read one shared DoubleBinding, so they always
     * agree on NaN.
     */
    private void initLabels(Label label, Label labelWithDecimal, ChannelFX channelFX) {
        final ReadOnlyObjectProperty<Unit> selectedUnitProperty = unitCmb.getSelectionModel().selectedItemProperty();
        // levels at or below the meter floor (shifted by the LU offset) are treated as "no value"
        final DoubleBinding levelBinding = Bindings.createDoubleBinding(() -> {
            final Unit unit = selectedUnitProperty.get();
            final double level = channelFX.getMaxLevelMeter();
            if ((unit.getCode() == EBUEnums.Unit.LUFS.getCode()) && level <= -100.0 ||
                    (unit.getCode() == EBUEnums.Unit.LU.getCode()) && level <= (-100.0 + EBUEnums.Unit.LU.getOffset())) {
                return Double.NaN;
            }
            return level;
        }, selectedUnitProperty, channelFX.maxLevelMeterProperty());
        labelWithDecimal.textProperty().bind(Bindings.createStringBinding(() -> {
            final double level = levelBinding.get();
            // e.g. -23.04 becomes "-23.0"; a level at the floor gives empty text.
            return Double.isNaN(level) ? "" : String.format("% 5.1f", level);
        }, levelBinding));
        label.textProperty().bind(Bindings.createStringBinding(() -> {
            final double level = levelBinding.get();
            // e.g. -23.04 rounds to "-23"; a level at the floor shows a dash.
            return Double.isNaN(level) ? "-" : "" + FastMath.round(level);
        }, levelBinding));
    }

    /**
     * Creates one fader per channel, all sharing a single MeterScale whose configuration follows
     * the unit and scale combos. The faders are placed in a CenterComponent that shows either the
     * selected channel's fader or all three.
     */
    private void initFaders() {
        integratedFader = new MicroVerticalCompactFader(ebuMeter.getIntegratedChannel());
        shortTermFader = new MicroVerticalCompactFader(ebuMeter.getShortTermChannel());
        momentaryFader = new MicroVerticalCompactFader(ebuMeter.getMomentaryChannel());
        integratedFader.setRescale(false);
        shortTermFader.setRescale(false);
        momentaryFader.setRescale(false);
        // These factors map the integrated fader's own size to the target size, e.g. a fader 373
        // high gives scaleY 1 without true peak and about 1.21 (453/373) with it; the same factors
        // are applied to all three faders.
        final double scaleY = (METER_HEIGHT ) / integratedFader.getHeight();
        final double scaleX = (METER_WIDTH ) / integratedFader.getWidth();
        // The width here, the label x below and the font size are all divided by scaleY, e.g. 10 /
        // 2 = 5 when scaleY is 2.
        meterScale = new MeterScale(METER_WIDTH / scaleY, METER_HEIGHT);

        final ReadOnlyObjectProperty<Unit> selectedUnitProperty = unitCmb.getSelectionModel().selectedItemProperty();
        final ReadOnlyObjectProperty<Scale> selectedScaleProperty = scaleCmb.getSelectionModel().selectedItemProperty();
        // Each change of the unit or scale selection yields a new LoudnessMeterConfiguration,
        // which the three faders receive through their bindings below.
        meterScale.meterConfigurationProperty().bind(Bindings.createObjectBinding(() -> {
            final Scale scale = selectedScaleProperty.get();
            final Unit unit = selectedUnitProperty.get();
            return new LoudnessMeterConfiguration(scale, unit);
        }, selectedUnitProperty, selectedScaleProperty));

        meterScale.setY(-1.0);
        meterScale.setTicksOffset(25.0);
        meterScale.setTicksHeight(1.0);
        // The scale takes the first element of the integrated fader's "mask" layer, cast to
        // DrawableRect.
        meterScale.setMask((DrawableRect) integratedFader.getLayer("mask").getElements()[0]);
        meterScale.setMeterScalePosition(ScalePosition.LEFT);
        meterScale.setMeterLabelsX(METER_WIDTH / scaleY);
        meterScale.setRescale(false);
        meterScale.setMeterFont(FontManager.getFont("Arial",9.0/scaleY));
        meterScale.setScale(scaleY);
        integratedFader.meterConfigurationProperty().bind(meterScale.meterConfigurationProperty());
        shortTermFader.meterConfigurationProperty().bind(meterScale.meterConfigurationProperty());
        momentaryFader.meterConfigurationProperty().bind(meterScale.meterConfigurationProperty());

        // put the fader inside a CenterComponent (at the end put all the skins within it)
        centerComponent = new CenterComponent(5.0);
        // Gives 85 by 378 without true peak, or 85 by 458 with it.
        centerComponent.setPrefSize(85.0, METER_HEIGHT + 5.0);
        integratedFader.setScaleX(scaleX);
        integratedFader.setScaleY(scaleY);
        shortTermFader.setScaleX(scaleX);
        shortTermFader.setScaleY(scaleY);
        momentaryFader.setScaleX(scaleX);
        momentaryFader.setScaleY(scaleY);
        // Shows only the selected channel's fader next to the scale, and does nothing while
        // show-all is on so the three-fader view is not replaced.
        final InvalidationSetter listener = new InvalidationSetter(observable -> {
            final EBUEnums.Type selectedChannel = ebuMeter.getSelectedChannel();
            if (ebuMeter.isShowAll()) return;
            centerComponent.clearSkins();
            switch (selectedChannel) {
                case MOMENTARY -> centerComponent.addSkins(meterScale, momentaryFader);
                case INTEGRATED -> centerComponent.addSkins(meterScale, integratedFader);
                case SHORT_TERM -> centerComponent.addSkins(meterScale, shortTermFader);
                default -> {
                }
            }
        });
        ebuMeter.selectedChannelProperty().addListener(listener);

        showAllFaders.setOnAction(event -> ebuMeter.setShowAll(showAllFaders.isSelected()));
        ebuMeter.showAllProperty().addListener(new InvalidationSetter(observable -> {
            final boolean showAll = ebuMeter.isShowAll();
            fadersLabelBox.setVisible(showAll);
            if (showAll) {
                centerComponent.clearSkins();
                centerComponent.addSkins(meterScale, momentaryFader, shortTermFader, integratedFader);
            } else {
                // Leaving show-all reuses the selected-channel listener to restore the
                // single-fader view.
                listener.invalidated(null);
            }
        }));
        // setAll replaces any children that fadersBox had from the layout.
        fadersBox.getChildren().setAll(centerComponent);
    }

    @FXML
    private void resetTruePeak() {
        ebuMeter.reset_tp();
    }
}
