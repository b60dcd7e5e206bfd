/*
 * Builds a narrow vertical strip for one matrix source channel: an assign LED, a panpot, a compact
 * fader, a level container and a mute LED go in column 0, rows 0 to 4, with an index label below
 * them. The constructor loads an FXML layout with this object as both root and controller, so
 * `initialize` runs inside the constructor and fills the grid. Each time the channel property
 * changes, `onChannelFXChanged` clears every channel-dependent binding and rebuilds it. This
 * covers the index label, the `assigned` flag and the panpot's stereo pairing. It also rewraps
 * both LEDs with snapshot wrappers whose Alt-click toggles a scope-set flag across the fader's
 * scope-set group. While `assigned` is false, everything but the assign LED is drawn at 0.45
 * opacity.
 */
package pro.alvetro.directout.gui.maven.fader;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableMap;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.RowConstraints;
import javafx.scene.shape.Shape;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stagecomponent.panpot.Panpot;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixSourceChannelFX;
import pro.alvetro.directout.facade.maven.matrix.MavenMatrix64x64Facade;
import pro.alvetro.directout.facade.maven.matrix.bus.MavenMatrix64x64BusFacade;
import pro.alvetro.directout.facade.maven.matrix.group.MavenAdditionalParameter;
import pro.alvetro.directout.facade.maven.matrix.group.MavenBusGroupType;
import pro.alvetro.directout.facade.maven.matrix.group.MavenMatrixBusGroup;
import pro.alvetro.directout.gui.maven.led.matrix.MavenMatrixSourceAssignLed;
import pro.alvetro.directout.gui.maven.led.matrix.MavenMatrixSourceMuteLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMatrixSourceCompactFaderContainer extends RefsStackPane {
    /**
     * Width used for every child of the strip and for the fader's preferred width.
     */
    public static final double THE_WIDTH = 25d;
    /**
     * Opacity applied to the dimmed rows while the channel is not assigned.
     */
    private static final double VALUE_OPAQUE = 0.45d;
    private final VirtualDeviceFX virtualDeviceFX;

    private final ObjectProperty<MavenMatrixSourceChannelFX> channelFX;

    private final BooleanProperty controlsEnabled;
    private final Panpot[] panpots;
    /**
     * Follows the current channel's assigned property; reset to false while no channel is set,
     * which dims the strip.
     */
    private final ReadOnlyBooleanWrapper assigned;
    private final MavenDSPMatrixSourceCompactFader fader;

    private StackComponent<MavenDSPMatrixSourceCompactFader> component;
    private MavenMatrixSourceAssignLed assignLed;
    private Panpot panpot;
    private MavenFaderLevelContainer faderLevelContainer;
    private MavenMatrixSourceMuteLed muteLed;

    @FXML
    private GridPane grid;
    @FXML
    private Region background;
    @FXML
    private Label idxLabel;

    public MavenMatrixSourceCompactFaderContainer(VirtualDeviceFX virtualDeviceFX, Panpot[] panpots) {
        this(virtualDeviceFX, null, panpots);
    }

    public MavenMatrixSourceCompactFaderContainer(VirtualDeviceFX virtualDeviceFX,
                                                MavenMatrixSourceChannelFX channelFX,
                                                Panpot[] panpots) {
        this.virtualDeviceFX = virtualDeviceFX;
        // `invalidated` fires on a change of the stored value, not on the initial constructor
        // value, so `initialize` calls `onChannelFXChanged` itself once.
        this.channelFX = new SimpleObjectProperty<>(channelFX) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onChannelFXChanged();
            }
        };

        this.controlsEnabled = new SimpleBooleanProperty(true);
        // The fader must exist before the FXML load below, because `initialize` hands it to both
        // LEDs.
        this.fader = new MavenDSPMatrixSourceCompactFader(channelFX);
        this.assigned = new ReadOnlyBooleanWrapper(false);

        this.panpots = panpots;

        // With this object as controller and root, loading injects `grid`, `background` and
        // `idxLabel` and then calls `initialize`; an IOException is only logged, leaving those
        // fields unset.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/dsp/matrix64/SourceFader.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Swaps nodes into rows 0 to 4 of the FXML grid, then applies the current channel; any later
     * channel change relies on these nodes already existing.
     */
    @FXML
    private void initialize() {
        this.assignLed = new MavenMatrixSourceAssignLed(THE_WIDTH, this.fader);
        GridPaneUtilities.replaceNode(grid, assignLed, 0, 0);

        this.panpot = new Panpot(this.virtualDeviceFX, THE_WIDTH, 20d, this.panpots);
        GridPaneUtilities.replaceNode(grid, this.panpot, 0, 1);
        // Opacity is 1.0 while assigned and 0.45 otherwise; the assign LED is left at full opacity
        // so it stays readable as the control that changes this.
        this.panpot.opacityProperty().bind(Bindings.when(this.assigned).then(1.0).otherwise(VALUE_OPAQUE));
        this.panpot.enabledProperty().bind(controlsEnabledProperty());

        // Gain display follows `controlsEnabled`, as does the panpot's enabled state just above.
        this.fader.showGainProperty().bind(controlsEnabledProperty());
        this.component = StackComponent.createPane(this.fader);
        // A height of -1 is JavaFX's computed-size marker, so only the width is fixed.
        this.component.setPrefSize(THE_WIDTH, -1);
        GridPaneUtilities.replaceNode(grid, this.component, 0, 2);
        this.component.opacityProperty().bind(Bindings.when(this.assigned).then(1.0).otherwise(VALUE_OPAQUE));

        this.faderLevelContainer = new MavenFaderLevelContainer();
        GridPaneUtilities.replaceNode(grid, this.faderLevelContainer, 0, 3);
        this.faderLevelContainer.opacityProperty().bind(Bindings.when(this.assigned).then(1.0).otherwise(VALUE_OPAQUE));

        this.muteLed = new MavenMatrixSourceMuteLed(THE_WIDTH, this.fader);
        GridPaneUtilities.replaceNode(grid, this.muteLed, 0, 4);
        this.muteLed.opacityProperty().bind(Bindings.when(this.assigned).then(1.0).otherwise(VALUE_OPAQUE));

        onChannelFXChanged();
    }

    public ObjectProperty<MavenMatrixSourceChannelFX> channelFXProperty() {
        return channelFX;
    }

    public MavenMatrixSourceChannelFX getChannelFX() {
        return channelFX.get();
    }

    public void setChannelFX(MavenMatrixSourceChannelFX channelFX) {
        this.channelFX.set(channelFX);
    }

    /**
     * Resets to the empty state first: label "-", panpot unbound, hidden and channel-less,
     * `assigned` false. A null channel ends there, and a new channel never inherits bindings from
     * the old one.
     */
    private void onChannelFXChanged() {
        MavenMatrixSourceChannelFX channelFX = getChannelFX();
        this.fader.setChannelFX(channelFX);
        this.faderLevelContainer.changeBindings(channelFX);

        this.panpot.channelFXProperty().unbind();
        this.panpot.setChannelFX(null);
        this.panpot.visibleProperty().unbind();
        this.panpot.setVisible(false);

        this.assigned.unbind();
        this.assigned.set(false);

        idxLabel.setText("-");
        if(!Objects.isNull(channelFX)) {
            // Channel numbers are zero-based, so number 0 is shown as "1".
            idxLabel.setText("" + (channelFX.getNumber() + 1));
            this.assigned.bind(channelFX.assignedProperty());

            int busNumber = channelFX.getBusNumber();
            MavenFacade theFacade = MavenFacade.getInstance(this.virtualDeviceFX);
            MavenDspFacade dspFacade = theFacade.getDspFacade();
            MavenMatrix64x64Facade matrixFacade = dspFacade.getMatrix64x64Facade();
            // The channel's bus number indexes the matrix bus list; that bus is the key into the
            // bus-group map used by both bindings below.
            MavenMatrix64x64BusFacade busFacade = matrixFacade.getMatrixBusses().get(busNumber);
            ObservableMap<MavenMatrix64x64BusFacade, MavenMatrixBusGroup> busGroups = matrixFacade.getBusGroups();

            // Recomputed whenever `busGroups` changes. For a STEREO group, the panpot gets the
            // source with this channel's number from the group's PAN bus (source 3 maps to PAN-bus
            // source 3). Otherwise the panpot gets null.
            this.panpot.channelFXProperty().bind(Bindings.createObjectBinding(() -> {
                MavenMatrixBusGroup busGroup = busGroups.get(busFacade);
                MavenBusGroupType type = busGroup.getType();
                if(Objects.equals(type, MavenBusGroupType.STEREO)) {
                    ObservableMap<MavenAdditionalParameter, MavenMatrix64x64BusFacade> additionalParameters = busGroup.getAdditionalParameters();
                    MavenMatrix64x64BusFacade panBus = additionalParameters.get(MavenAdditionalParameter.PAN);
                    List<MavenMatrixSourceChannelFX> pans = panBus.getSources();
                    int sourceNumber = channelFX.getNumber();
                    return pans.get(sourceNumber);
                }
                return null;
            }, busGroups));
            // The panpot is shown only while this bus belongs to a STEREO group, matching the
            // channel binding above.
            this.panpot.visibleProperty().bind(Bindings.createBooleanBinding(() -> {
                MavenMatrixBusGroup busGroup = busGroups.get(busFacade);
                MavenBusGroupType type = busGroup.getType();
                return Objects.equals(type, MavenBusGroupType.STEREO);
            }, busGroups));

            // Add multiselect for assign
            SnapshotComponentWrapper.unwrap(this.assignLed);
            // Any earlier wrap is removed first, so the assign LED carries one snapshot wrapper
            // tied to the current channel's assign scope-set property.
            SnapshotComponentWrapper.wrap(this.virtualDeviceFX,
                    channelFX.getAssignedScopeSetProperty(),
                    this,
                    this.assignLed);
            SnapshotFacade wrapFromNode = SnapshotComponentWrapper.getWrapFromNode(this.assignLed);
            Shape shape = wrapFromNode.getShape();
            // The wrapper's own click handler is kept so that clicks without the Alt branch still
            // reach it.
            EventHandler<? super MouseEvent> defaultMouseClicked = shape.getOnMouseClicked();
            shape.setOnMouseClicked(event -> {
                RegularFader<?>[] scopeSetGroup = this.fader.getScopeSetGroup();
                if(event.isAltDown() && scopeSetGroup != null) {
                    MavenMatrixSourceChannelFX theChannel = (MavenMatrixSourceChannelFX) this.fader.getChannelFX();
                    BooleanProperty assignedScope = theChannel.getAssignedScopeSetProperty();
                    // The new value is the inverse of this channel's flag: if it is true, every
                    // non-null fader in the scope-set group gets false, keeping the group in step
                    // rather than flipping each member separately.
                    boolean toSet = !assignedScope.get();
                    for(RegularFader<?> f: this.fader.getScopeSetGroup()) {
                        if(f != null) {
                            ((MavenMatrixSourceChannelFX) f.getChannelFX()).getAssignedScopeSetProperty().set(toSet);
                        }
                    }
                }
                else {
                    // Without Alt, or when the fader has no scope-set group, the click goes to the
                    // wrapper's original handler.
                    defaultMouseClicked.handle(event);
                }
            });

            // Add multiselect for mute
            SnapshotComponentWrapper.unwrap(this.muteLed);
            // Same wrapping as the assign LED, but bound to the channel's mute scope-set property.
            SnapshotComponentWrapper.wrap(this.virtualDeviceFX,
                    channelFX.getMuteScopeSetProperty(),
                    this,
                    this.muteLed);
            SnapshotFacade wrapFromNode1 = SnapshotComponentWrapper.getWrapFromNode(this.muteLed);
            Shape shape1 = wrapFromNode1.getShape();
            EventHandler<? super MouseEvent> defaultMouseClicked1 = shape1.getOnMouseClicked();
            shape1.setOnMouseClicked(event -> {
                RegularFader<?>[] scopeSetGroup = this.fader.getScopeSetGroup();
                if(event.isAltDown() && scopeSetGroup != null) {
                    MavenMatrixSourceChannelFX theChannel = (MavenMatrixSourceChannelFX) this.fader.getChannelFX();
                    BooleanProperty muteScope = theChannel.getMuteScopeSetProperty();
                    // Inverse of this channel's mute scope flag, applied below to every non-null
                    // group member.
                    boolean toSet = !muteScope.get();
                    for(RegularFader<?> f: this.fader.getScopeSetGroup()) {
                        if(f != null) {
                            f.getChannelFX().getMuteScopeSetProperty().set(toSet);
                        }
                    }
                }
                else {
                    defaultMouseClicked1.handle(event);
                }
            });
        }
    }

    public BooleanProperty controlsEnabledProperty() {
        return controlsEnabled;
    }

    public void setControlsEnabled(boolean controlsEnabled) {
        this.controlsEnabled.set(controlsEnabled);
    }

    public StackComponent<MavenDSPMatrixSourceCompactFader> getComponent() {
        return this.component;
    }

    public MavenDSPMatrixSourceCompactFader getFader() {
        return this.fader;
    }

    public Panpot getPanpot() {
        return panpot;
    }

    public void setLighterInputColor() {
        // Lightens the input colour by 20%; `setDarkerInputColor` restores the plain input colour.
        background.setStyle("-fx-background-color: derive(-fx-fader-input, 20%);");
    }

    public void setDarkerInputColor() {
        background.setStyle("-fx-background-color: -fx-fader-input;");
    }

    /**
     * Clearing the channel first drops the label, panpot and `assigned` bindings through
     * `onChannelFXChanged`, provided a channel was set, before the fader itself is disposed.
     */
    public void dispose() {
        this.setChannelFX(null);
        this.fader.dispose();
    }

    /**
     * Hiding also unmanages the label and collapses grid row 5 to 0 height; showing fixes that row
     * at 20. This needs the FXML grid to declare at least six row constraints.
     */
    public void toggleIdxLabel(boolean toggle) {
        this.idxLabel.setVisible(toggle);
        this.idxLabel.setManaged(toggle);

        RowConstraints row = this.grid.getRowConstraints().get(5);
        if (toggle) {
            row.setMinHeight(20.0);
            row.setPrefHeight(20.0);
            row.setMaxHeight(20.0);
        } else {
            row.setMinHeight(0.0);
            row.setPrefHeight(0.0);
            row.setMaxHeight(0.0);
        }
    }

    /**
     * Same show/collapse pattern as the index label, applied to the assign LED and grid row 0.
     */
    public void toggleAssignLed(boolean toggle) {
        this.assignLed.setVisible(toggle);
        this.assignLed.setManaged(toggle);

        RowConstraints row = this.grid.getRowConstraints().get(0);
        if (toggle) {
            row.setMinHeight(20.0);
            row.setPrefHeight(20.0);
            row.setMaxHeight(20.0);
        } else {
            row.setMinHeight(0.0);
            row.setPrefHeight(0.0);
            row.setMaxHeight(0.0);
        }
    }
}
