/*
 * Builds the mirror-unit settings pane from an FXML layout and ties the device's snapshot service
 * to whether this pane is on screen. initialize creates the scope-set pane through
 * buildMirrorScopePane, the main IP controls, the on/off and status LEDs and the pull button, then
 * calls initListeners. Whenever the pane's showing state or the pending-edit flag changes,
 * updateStatus runs. While the pane is shown, it switches the service to mirroring mode and keeps
 * the service's scope set in step with the facade's mirror scope; when the pane is hidden, it
 * switches back to snapshot mode. The listeners are weak wrappers whose strong targets are held
 * through storeStrongReference.
 */
package pro.alvetro.directout.gui.generic.settings.mirroring;

import java.net.URL;
import java.util.Objects;
import java.util.Optional;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Separator;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;
import org.reactfx.value.Val;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.MirroringSnapshotDisablePane;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.ScopeSetPane;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.facade.ProdigyMirroringFacade;
import pro.alvetro.directout.gui.prodigy.mirroring.MirroringMainIpButton;
import pro.alvetro.directout.gui.prodigy.mirroring.MirroringMainIpTextField;
import pro.alvetro.directout.gui.prodigy.mirroring.MirroringStatusDescriptionLabel;
import pro.alvetro.directout.gui.prodigy.mirroring.MirroringStatusLed;
import pro.alvetro.directout.gui.prodigy.mirroring.ProdigyMirroringOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.utils.SnapshotService;

public abstract class ASMMirroringMirrorSettingsPane<T extends ScopeSetPane> extends RefsTabStackPane
{
    private static final String PULL_ALERT_BODY = "This will trigger a data realignment from the unit with the specified IP address, filtered by the selected " +
        "scope set.\n" +
        "Useful in case of disconnection or to check data correctness.\n" +
        "\n" +
        "Are you sure about that?";
    protected final VirtualDeviceFX virtualDeviceFX;
    protected final DeviceHome home;
    protected ProdigyMirroringFacade mirroringFacade;

    @FXML
    protected BorderPane root;

    @FXML
    protected GridPane grid;

    @FXML
    protected StackPane otherControlsPane;

    @FXML
    protected StackPane labelPane;

    @FXML
    protected Button pullButton;

    protected T thePane;
    protected MirroringSnapshotDisablePane disablePane;
    protected Val<Boolean> showingProperty;
    protected InvalidationListener mirrorScopeInvalidationListener;
    protected InvalidationListener updateStatusListener;

    public ASMMirroringMirrorSettingsPane(DeviceHome home)
    {
        this(home, ASMMirroringMirrorSettingsPane.class.getClassLoader().getResource("layouts/SettingsMirroringMirrorPanel.fxml"));
    }

    /**
     * Subclasses can pass their own layout; any load exception is only logged.
     */
    public ASMMirroringMirrorSettingsPane(DeviceHome home, URL url)
    {
        this.home = home;
        virtualDeviceFX = home.getVirtualDeviceFX();

        FXMLLoader fxmlLoader = new FXMLLoader(url);

        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        try
        {
            fxmlLoader.load();
        }
        catch (Exception e)
        {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    protected void initialize()
    {
        // Added after the FXML content as the last child of this stack pane, the disable pane is
        // drawn above that content.
        disablePane = new MirroringSnapshotDisablePane(virtualDeviceFX, SnapshotService.OperationalMode.MIRRORING);
        getChildren().add(disablePane);

        mirroringFacade = ProdigyMirroringFacade.getInstance(virtualDeviceFX);
        ReadOnlyBooleanProperty mirroringActive = mirroringFacade.activeProperty();

        thePane = buildMirrorScopePane(virtualDeviceFX);

        // enable the scope pane's click only if in mirroring mode
        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        // The custom binding recomputes whenever the operational mode changes, so scope-set clicks
        // are enabled exactly while the mode is MIRRORING.
        thePane.scopeSetClickEnabledProperty().bind(new BooleanBinding()
        {
            {
                bind(snapshotService.operationalModeProperty());
            }

            @Override
            protected boolean computeValue()
            {
                SnapshotService.OperationalMode operationalMode = snapshotService.getOperationalMode();
                return SnapshotService.OperationalMode.MIRRORING.equals(operationalMode);
            }
        });

        Separator scopeSetSeparator = new Separator(Orientation.VERTICAL);
        scopeSetSeparator.setPadding(new Insets(0, 5, 0, 0));
        HBox scopeSetBox = new HBox(scopeSetSeparator, thePane);
        root.setRight(scopeSetBox);

        MirroringMainIpButton mainIpButton = new MirroringMainIpButton(virtualDeviceFX);

        MirroringMainIpTextField mainIpTextField = new MirroringMainIpTextField(virtualDeviceFX);

        // Binding managed as well as visible makes the hidden control take no space. The box
        // therefore shows only the IP button while mirroring is active and only the text field
        // otherwise.
        mainIpButton.visibleProperty().bind(mirroringActive);
        mainIpButton.managedProperty().bind(mirroringActive);

        mainIpTextField.visibleProperty().bind(mirroringActive.not());
        mainIpTextField.managedProperty().bind(mirroringActive.not());

        HBox mainIpBox = new HBox(mainIpButton, mainIpTextField);

        GUIHelper.setPrefSize(mainIpBox, -1, 30D);

        GridPaneUtilities.replaceNode(grid, mainIpBox, 1, 0);

        BooleanProperty addressValidProperty = mainIpTextField.addressValidProperty();

        // The LED receives the scope pane, a callback that stores the edited scope set in the
        // facade, and the text field's address-valid flag, under the keys thePane, setScope and
        // preconditions.
        ProdigyMirroringOnOffLed mirroringOnOffLed = new ProdigyMirroringOnOffLed(virtualDeviceFX, new DefaultControlParameter("thePane", thePane),
            new DefaultControlParameter("setScope", (Runnable) this::applyEditScope),
            new DefaultControlParameter("preconditions", addressValidProperty));

        GridPaneUtilities.replaceNode(grid, mirroringOnOffLed, 1, 1);

        MirroringStatusLed mirroringStatusLed = new MirroringStatusLed(virtualDeviceFX);
        GridPaneUtilities.replaceNode(grid, mirroringStatusLed, 1, 2);

        labelPane.getChildren().add(new MirroringStatusDescriptionLabel(virtualDeviceFX));

        // Pulling is possible only while mirroring is active.
        pullButton.disableProperty().bind(mirroringActive.not());

        pullButton.setOnAction(event -> pullFromMainUnit());

        VBox.setVgrow(otherControlsPane, Priority.ALWAYS);

        // Runs last because the listeners use thePane and mirroringFacade, which are set above.
        initListeners();
    }

    protected abstract T buildMirrorScopePane(VirtualDeviceFX virtualDeviceFX);

    protected T getMirrorScopePane()
    {
        return thePane;
    }

    public VirtualDeviceFX getVirtualDeviceFX()
    {
        return virtualDeviceFX;
    }

    private void initListeners()
    {
        // Val.showingProperty follows whether this node is in a showing window; getOrElse(false)
        // below treats an empty value as hidden.
        showingProperty = Val.showingProperty(this);

        InvalidationListener strongUpdateStatusListener = observable -> updateStatus();
        storeStrongReference(strongUpdateStatusListener);
        updateStatusListener = new WeakInvalidationListener(strongUpdateStatusListener);

        // updateStatus reruns when the pane is shown or hidden and when a snapshot edit becomes
        // pending or stops being pending.
        showingProperty.addListener(updateStatusListener);

        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        snapshotService.editSnapshotPendingProperty().addListener(updateStatusListener);

        // Only updateStatus attaches this listener to the facade's scope, and only while the pane
        // is shown; the listener detaches itself if it fires while the pane is hidden.
        InvalidationListener strongMirrorScopeInvalidationListener = observable ->
        {
            Boolean showing = showingProperty.getOrElse(false);

            if (!showing)
            {
                mirroringFacade.scopeProperty().removeListener(mirrorScopeInvalidationListener);
                return;
            }
            var operationalMode = snapshotService.getOperationalMode();
            if (!Objects.equals(operationalMode, SnapshotService.OperationalMode.MIRRORING))
                return;
            // While the scope set is being edited, the facade's scope is not loaded, so an
            // incoming change does not overwrite the edit.
            boolean editScopeSet = snapshotService.isEditScopeSet();
            if (editScopeSet)
                return;
            // do not change the flag value if we are in the middle of an edit
            // or if we are entering editing the scope set

            snapshotService.setEditScopeSet(false);

            // set the scope set
            SnapshotScopeSet scope = mirroringFacade.getScope();
            LogManager.getLogger().debug("Recall mirror scope...");
            // A null mirror scope clears the service's scope set instead of loading one.
            if (scope == null)
                snapshotService.getScopeSetFX().resetScopeset();
            else
                snapshotService.getScopeSetFX().load(scope, null);
        };
        storeStrongReference(strongMirrorScopeInvalidationListener);
        mirrorScopeInvalidationListener = new WeakInvalidationListener(strongMirrorScopeInvalidationListener);

        // The scope pane stays disabled while mirroring is active, so the scope can be changed
        // only while mirroring is off.
        thePane.disableProperty().bind(mirroringFacade.activeProperty());
    }

    private void updateStatus()
    {
        Boolean showed = showingProperty.getOrElse(false);
        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        ReadOnlyObjectProperty<SnapshotScopeSet> mirrorScope = mirroringFacade.scopeProperty();
        SnapshotService.OperationalMode operationalMode = snapshotService.getOperationalMode();

        boolean wasMirroringMode = Objects.equals(operationalMode, SnapshotService.OperationalMode.MIRRORING);
        boolean wasSnapshotMode = Objects.equals(operationalMode, SnapshotService.OperationalMode.SNAPSHOT);
        boolean editScopeSet = snapshotService.isEditScopeSet();

        // In snapshot mode with a scope-set edit or a pending snapshot edit, nothing changes, so
        // an ongoing snapshot edit is not switched to mirroring.
        if (wasSnapshotMode && (editScopeSet || snapshotService.isEditSnapshotPending()))
            return;

        // Example: if the pane is shown while the mode is SNAPSHOT and nothing is being edited,
        // the mode becomes MIRRORING and the facade's scope is loaded into the service. If it is
        // shown while the mirror scope is already being edited, only the edit flag is cleared.
        if (showed)
        {
            // we were in mirroring mode and we were editing the scope -> exiting edit mode
            if (wasMirroringMode && editScopeSet)
            {
                snapshotService.setEditScopeSet(false);
                return;
            }
            // switch to mirroring mode
            snapshotService.setOperationalMode(SnapshotService.OperationalMode.MIRRORING);

            // update the scopeset
            mirrorScope.removeListener(mirrorScopeInvalidationListener);
            // Together with the removal just above, this keeps the listener registered once,
            // however often updateStatus runs while the pane is shown.
            mirrorScope.addListener(mirrorScopeInvalidationListener);
            // Running the listener with null loads the facade's current scope at once instead of
            // waiting for its next change.
            mirrorScopeInvalidationListener.invalidated(null);
        }
        else
        {
            // When the pane is hidden during a mirror-scope edit, the mirroring mode and the scope
            // listener are left as they are.
            if (wasMirroringMode && editScopeSet)
            {
                LogManager.getLogger().debug("Editing mirror scope..");
                return;
            }

            // Otherwise the scope listener is detached before the mode returns to SNAPSHOT.
            mirrorScope.removeListener(mirrorScopeInvalidationListener);
            snapshotService.setOperationalMode(SnapshotService.OperationalMode.SNAPSHOT);
        }
    }

    private void applyEditScope()
    {
        // Converts the service's edited scope set to a SnapshotScopeSet and stores it in the
        // facade; this is the callback handed to the on/off LED.
        SnapshotScopeSet newValue = virtualDeviceFX.getSnapshotService().getScopeSetFX().convert();
        mirroringFacade.setScope(newValue);
    }

    @Deprecated
    private void cancelEditScope()
    {
        // Reruns the scope listener, which reloads the facade's scope only when the pane is
        // showing, the mode is MIRRORING and no scope edit is in progress.
        mirrorScopeInvalidationListener.invalidated(null);
    }

    private void pullFromMainUnit()
    {
        // Asks for confirmation first: only OK sends the pull command, NO hides the dialog, and an
        // empty result does nothing.
        Alert alert = GUICommandInvoker.buildAlert(getScene().getWindow(),
            "Pull from Main Unit", "Confirm?", PULL_ALERT_BODY, Alert.AlertType.CONFIRMATION, ButtonType.OK, ButtonType.NO);

        Optional<ButtonType> result = alert.showAndWait();

        if (result.isPresent())
        {
            if (Objects.equals(result.get(), ButtonType.OK))
                mirroringFacade.pullCommand();
            else
                alert.hide();
        }
    }
}
