/*
 * Builds a narrow 25-pixel column for one matrix source: assign LED, panpot, compact fader, level
 * meter and mute LED, loaded from an FXML grid. The channel shown can be swapped at any time; each
 * swap goes through onChannelFXChanged, which first removes every binding to the old channel and
 * then binds to the new one. Controls other than the assign LED are dimmed while the channel is
 * not assigned. The panpot appears only when the channel's bus belongs to a stereo group.
 * Alt-clicking either LED toggles the same scope-set flag on every fader in the fader's scope-set
 * group.
 */
package pro.alvetro.directout.device.prodigyMX.gui.fader;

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
import javafx.scene.shape.Shape;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stagecomponent.panpot.Panpot;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.ProdigyMXMatrix64x64Facade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.bus.ProdigyMXMatrix64x64BusFacade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.group.ProdigyMXAdditionalParameter;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.group.ProdigyMXBusGroupType;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.group.ProdigyMXMatrixBusGroup;
import pro.alvetro.directout.device.prodigyMX.gui.controls.fader.FaderLevelContainer;
import pro.alvetro.directout.device.prodigyMX.gui.controls.led.matrix.MatrixSourceAssignLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.led.matrix.MatrixSourceMuteLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMatrixSourceCompactFaderContainer extends RefsStackPane {

    /**
     * Width shared by every control in the column and by the fader component's preferred width.
     */
    public static final double THE_WIDTH = 25.0;

    /**
     * Opacity applied to the panpot, fader, level meter and mute LED while the channel is not
     * assigned.
     */
    private static final double VALUE_OPAQUE = 0.45;

    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Every change after construction runs onChannelFXChanged through invalidated. The initial
     * value passed to the constructor fires nothing, which is why initialize calls
     * onChannelFXChanged itself.
     */
    private final ObjectProperty<ProdigyMXMatrixSourceChannelFX> channelFX;
    private final BooleanProperty controlsEnabled;
    private final Panpot[] panpots;
    /**
     * Bound to the current channel's assignedProperty, and false when there is no channel. It
     * drives the dimming of the column.
     */
    private final ReadOnlyBooleanWrapper assigned;

    @FXML private GridPane grid;
    @FXML private Region background;
    @FXML private Label idxLabel;

    /**
     * Created once and kept for the container's whole life; switching channels only calls
     * setChannelFX on it.
     */
    private final ProdigyMXDSPMatrixSourceCompactFader fader;

    private StackComponent<ProdigyMXDSPMatrixSourceCompactFader> component;
    private MatrixSourceAssignLed assignLed;
    private Panpot panpot;
    private FaderLevelContainer faderLevelContainer;
    private MatrixSourceMuteLed muteLed;

    public ProdigyMXMatrixSourceCompactFaderContainer(VirtualDeviceFX virtualDeviceFX, Panpot[] panpots) {
        this(virtualDeviceFX, null, panpots);
    }

    public ProdigyMXMatrixSourceCompactFaderContainer(VirtualDeviceFX virtualDeviceFX, ProdigyMXMatrixSourceChannelFX channelFX, Panpot[] panpots) {
        this.virtualDeviceFX = virtualDeviceFX;

        // ObjectPropertyBase compares by reference, so setting the same channel instance again
        // does not trigger a rebuild.
        this.channelFX = new SimpleObjectProperty<>(channelFX) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onChannelFXChanged();
            }
        };
        this.controlsEnabled = new SimpleBooleanProperty(true);

        // The fader must exist before the FXML load, because initialize hands it to both LEDs.
        this.fader = new ProdigyMXDSPMatrixSourceCompactFader(channelFX);
        this.assigned = new ReadOnlyBooleanWrapper(false);
        this.panpots = panpots;

        // With this object as both root and controller, load injects grid, background and idxLabel
        // and runs initialize before the constructor returns. An IOException is logged and
        // construction carries on.
        var fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/prodigyMX/MatrixSourceFader.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    //////////////////////////////////////////////////////////////////
    // initialisation
    //////////////////////////////////////////////////////////////////

    @FXML
    private void initialize() {
        // Each control replaces the placeholder in column 0. From row 0 down the order is assign
        // LED, panpot, fader, level meter and mute LED.
        assignLed = new MatrixSourceAssignLed(THE_WIDTH, fader);
        GridPaneUtilities.replaceNode(grid, assignLed, 0, 0);

        // The panpot height comes from the full-size container, so both layouts use the same
        // panpot row height.
        panpot = new Panpot(virtualDeviceFX, THE_WIDTH, ProdigyMXMatrixSourceFaderContainer.HEIGHT_PANPOT, panpots);
        GridPaneUtilities.replaceNode(grid, panpot, 0, 1);
        // The assign LED is the only control in the column whose opacity is not bound to assigned.
        panpot.opacityProperty().bind(Bindings.when(assigned)
                .then(1.0)
                .otherwise(VALUE_OPAQUE));
        panpot.enabledProperty().bind(controlsEnabledProperty());

        // Both the gain display and the panpot's enabled state follow controlsEnabled.
        fader.showGainProperty().bind(controlsEnabledProperty());
        component = StackComponent.createPane(fader);
        component.setPrefSize(THE_WIDTH, -1.0);
        GridPaneUtilities.replaceNode(grid, component, 0, 2);
        component.opacityProperty().bind(Bindings.when(assigned).then(1.0).otherwise(VALUE_OPAQUE));

        faderLevelContainer = new FaderLevelContainer();
        GridPaneUtilities.replaceNode(grid, faderLevelContainer, 0, 3);
        faderLevelContainer.opacityProperty().bind(Bindings.when(assigned).then(1.0).otherwise(VALUE_OPAQUE));

        muteLed = new MatrixSourceMuteLed(THE_WIDTH, fader);
        GridPaneUtilities.replaceNode(grid, muteLed, 0, 4);
        muteLed.opacityProperty().bind(Bindings.when(assigned).then(1.0).otherwise(VALUE_OPAQUE));

        // Applies the channel passed to the constructor, now that the controls it binds to exist.
        onChannelFXChanged();
    }

    public ObjectProperty<ProdigyMXMatrixSourceChannelFX> channelFXProperty() {
        return channelFX;
    }

    public ProdigyMXMatrixSourceChannelFX getChannelFX() {
        return channelFX.get();
    }

    public void setChannelFX(ProdigyMXMatrixSourceChannelFX channelFX) {
        this.channelFX.set(channelFX);
    }

    /**
     * Teardown comes first: bound properties are unbound before they are set, because JavaFX
     * rejects setting a bound property. A null channel therefore leaves a hidden panpot, assigned
     * set to false and the label "-".
     */
    private void onChannelFXChanged() {
        var channelFX = getChannelFX();

        fader.setChannelFX(channelFX);
        faderLevelContainer.changeBindings(channelFX);
        panpot.channelFXProperty().unbind();
        panpot.setChannelFX(null);
        panpot.visibleProperty().unbind();
        panpot.setVisible(false);
        assigned.unbind();
        assigned.set(false);
        idxLabel.setText("-");

        if (!Objects.isNull(channelFX)) {
            // Channel numbers are zero-based, so channel 0 is shown as "1".
            idxLabel.setText("" + (channelFX.getNumber() + 1));
            assigned.bind(channelFX.assignedProperty());

            // The bus facade is looked up once per channel change. Both bindings below capture it
            // and depend on the busGroups map, so any change to that map recomputes them.
            int busNumber = channelFX.getBusNumber();
            ProdigyMXMatrix64x64Facade matrixFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getMatrix64x64Facade();
            ProdigyMXMatrix64x64BusFacade busFacade = matrixFacade.getMatrixBusses().get(busNumber);
            ObservableMap<ProdigyMXMatrix64x64BusFacade, ProdigyMXMatrixBusGroup> busGroups = matrixFacade.getBusGroups();

            // For a stereo group the panpot controls the source with the same number on the
            // group's PAN bus. For example, source 5 on a stereo bus binds to pans.get(5) of the
            // PAN bus. Any other group type binds null.
            panpot.channelFXProperty().bind(Bindings.createObjectBinding(
                    () -> {
                        ProdigyMXMatrixBusGroup busGroup = busGroups.get(busFacade);
                        ProdigyMXBusGroupType type = busGroup.getType();
                        if (Objects.equals(type, ProdigyMXBusGroupType.STEREO)) {
                            ObservableMap<ProdigyMXAdditionalParameter, ProdigyMXMatrix64x64BusFacade> additionalParameters = busGroup.getAdditionalParameters();
                            ProdigyMXMatrix64x64BusFacade panBus = additionalParameters.get(ProdigyMXAdditionalParameter.PAN);
                            List<ProdigyMXMatrixSourceChannelFX> pans = panBus.getSources();
                            int sourceNumber = channelFX.getNumber();
                            return pans.get(sourceNumber);
                        }
                        return null;
                    },
                    busGroups
            ));
            // Uses the same stereo test as the channel binding, so the panpot is visible exactly
            // when it has a pan channel.
            panpot.visibleProperty().bind(Bindings.createBooleanBinding(
                    () -> {
                        ProdigyMXMatrixBusGroup busGroup = busGroups.get(busFacade);
                        ProdigyMXBusGroupType type = busGroup.getType();
                        return Objects.equals(type, ProdigyMXBusGroupType.STEREO);
                    },
                    busGroups
            ));

            // Unwrap runs before wrap on every channel change, and the wrap is made with the new
            // channel's assigned scope-set property.
            SnapshotComponentWrapper.unwrap(assignLed);
            SnapshotComponentWrapper.wrap(virtualDeviceFX, channelFX.getAssignedScopeSetProperty(), this, assignLed);
            SnapshotFacade wrapFromNode = SnapshotComponentWrapper.getWrapFromNode(assignLed);
            Shape shape = wrapFromNode.getShape();
            // The wrapper's own click handler is captured here so that ordinary clicks still reach
            // it.
            EventHandler<? super MouseEvent> defaultMouseClicked = shape.getOnMouseClicked();
            shape.setOnMouseClicked(event -> {
                // An alt-click with a scope-set group flips this fader's flag and writes that same
                // value to every non-null fader in the group. For example, if this flag is false,
                // every channel in the group becomes true, even those that were already true.
                RegularFader<?>[] scopeSetGroup = fader.getScopeSetGroup();
                if (event.isAltDown() && scopeSetGroup != null) {
                    ProdigyMXMatrixSourceChannelFX theChannel = fader.getChannelFX();
                    BooleanProperty assignedScope = theChannel.getAssignedScopeSetProperty();
                    boolean toSet = !assignedScope.get();
                    for (RegularFader<?> f : fader.getScopeSetGroup()) {
                        if (f != null) {
                            ((ProdigyMXMatrixSourceChannelFX) f.getChannelFX()).getAssignedScopeSetProperty().set(toSet);
                        }
                    }
                } else {
                    defaultMouseClicked.handle(event);
                }
            });

            // Same wrapping as for the assign LED, but with the mute scope-set property and the
            // mute LED.
            SnapshotComponentWrapper.unwrap(muteLed);
            SnapshotComponentWrapper.wrap(virtualDeviceFX, channelFX.getMuteScopeSetProperty(), this, muteLed);
            SnapshotFacade wrapFromNode1 = SnapshotComponentWrapper.getWrapFromNode(muteLed);
            Shape shape1 = wrapFromNode1.getShape();
            EventHandler<? super MouseEvent> defaultMouseClicked1 = shape1.getOnMouseClicked();
            // Same alt-click rule as the assign LED, applied to the mute scope-set flag of each
            // fader in the group.
            shape1.setOnMouseClicked(event -> {
                RegularFader<?>[] scopeSetGroup = fader.getScopeSetGroup();
                if (event.isAltDown() && scopeSetGroup != null) {
                    ProdigyMXMatrixSourceChannelFX theChannel = fader.getChannelFX();
                    BooleanProperty muteScope = theChannel.getMuteScopeSetProperty();
                    boolean toSet = !muteScope.get();
                    for (RegularFader<?> f : fader.getScopeSetGroup()) {
                        if (f != null) {
                            f.getChannelFX().getMuteScopeSetProperty().set(toSet);
                        }
                    }
                } else {
                    defaultMouseClicked1.handle(event);
                }
            });
        }
    }

    /**
     * Defaults to true. The panpot's enabled state and the fader's gain display are bound to it.
     */
    public BooleanProperty controlsEnabledProperty() {
        return controlsEnabled;
    }

    public boolean isControlsEnabled() {
        return controlsEnabled.get();
    }

    public void setControlsEnabled(boolean controlsEnabled) {
        this.controlsEnabled.set(controlsEnabled);
    }

    public StackComponent<ProdigyMXDSPMatrixSourceCompactFader> getComponent() {
        return component;
    }

    public ProdigyMXDSPMatrixSourceCompactFader getFader() {
        return fader;
    }

    public Panpot getPanpot() {
        return panpot;
    }

    /**
     * Both colour setters replace the background region's whole inline style, so only the latest
     * call has effect.
     */
    public void setLighterInputColor() {
        background.setStyle("-fx-background-color: derive(-fx-fader-input, 20%);");
    }

    public void setDarkerInputColor() {
        background.setStyle("-fx-background-color: -fx-fader-input;");
    }

    /**
     * Setting the channel to null runs the teardown in onChannelFXChanged before the fader is
     * disposed.
     */
    public void dispose() {
        setChannelFX(null);
        fader.dispose();
    }
}
