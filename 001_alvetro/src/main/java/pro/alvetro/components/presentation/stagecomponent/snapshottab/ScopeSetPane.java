/*
 * Builds a grid of AllSomeNoneButton controls for a device: one button per scope set in the left
 * column, and beside it a row of buttons for that set's details. Callers first register each set
 * with setScopeSetDetail, then link BooleanProperty lists and referring tabs by set and detail
 * name, and finally call build once to lay everything out. Two boolean properties switch the
 * buttons: scopeSetClickEnabled disables whole buttons, and scopeSetSelectionEnabled disables
 * their All, Some and None controls and dims them. The header labels follow the snapshot service's
 * edit-pending state.
 */
package pro.alvetro.components.presentation.stagecomponent.snapshottab;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableBooleanValue;
import javafx.beans.value.WeakChangeListener;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.util.Pair;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.device.ShowedTabKeys;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotService;

/**
 * The gridpane contains:
 *  -- column 0: scope set node
 *  -- column 2: hbox with detail nodes
 */
public class ScopeSetPane extends StackPane {

    /**
     * Header texts, filled from the components bundle in build and null before then.
     */
    private String SCOPE_AREAS;
    private String SCOPE_DETAILS;
    private String EDIT_AREAS;
    private String EDIT_DETAILS;

    private final GridPane gridPane;
    protected VirtualDeviceFX virtualDeviceFX;

    /**
     * Insertion order of both maps decides grid rows and button indexes; nameToDetails is keyed by
     * the same set names as nameToNode.
     */
    private final LinkedHashMap<String, AllSomeNoneButton> nameToNode;
    private final LinkedHashMap<String, LinkedHashMap<String , AllSomeNoneButton>> nameToDetails;

    /**
     * Both start false and react through invalidated(), which runs only when the value actually
     * changes.
     */
    private final BooleanProperty scopeSetSelectionEnabled;
    private final BooleanProperty scopeSetClickEnabled;

    private Label scopeSetLabel;
    private Label scopeDetailsLabel;
    /**
     * Held in a field because it is registered through a WeakChangeListener; the field keeps it
     * reachable as long as this pane lives.
     */
    private ChangeListener<Boolean> editSnapshotPendingChangeListener;

    private static final double DISABLED_OPACITY = 0.5;

    public ScopeSetPane(VirtualDeviceFX virtualDeviceFX){
        this(virtualDeviceFX, true);
    }

    public ScopeSetPane(VirtualDeviceFX virtualDeviceFX, boolean register){

        // Registration lets other code look this pane up by device; passing false builds a pane
        // that is not put in the AlvetroService map.
        if (register){
            AlvetroService.getInstance().getScopeSetPaneHashMap().put(virtualDeviceFX, this);
        }

        // computed height, fixed width
        setMinHeight(USE_COMPUTED_SIZE);
        setMaxHeight(USE_COMPUTED_SIZE);
        setPrefHeight(USE_COMPUTED_SIZE);

        // Double.NEGATIVE_INFINITY is Region.USE_PREF_SIZE, so the min and max width both follow
        // the preferred 600.
        setMinWidth(Double.NEGATIVE_INFINITY);
        setMaxWidth(Double.NEGATIVE_INFINITY);
        setPrefWidth(600);

        gridPane = new GridPane();
        this.virtualDeviceFX = virtualDeviceFX;
        // maps scope set names to their buttons
        nameToNode = new LinkedHashMap<>();
        nameToDetails = new LinkedHashMap<>();

        scopeSetSelectionEnabled = new SimpleBooleanProperty(false){
            @Override
            protected void invalidated() {
                onScopeSetSelectionEnabledChanged();
            }
        };

        scopeSetClickEnabled = new SimpleBooleanProperty(false){
            @Override
            protected void invalidated() {
                onScopeSetClickEnabled();
            }
        };

        // Applies the initial false states, but the maps are still empty here, so buttons added
        // later take these states only when a property next changes.
        onScopeSetClickEnabled();
        onScopeSetSelectionEnabledChanged();


        getChildren().add(gridPane);
    }

    /**
     * Returns the position of btn in insertion order, compared by identity, or -1 if it is absent.
     * Called right after a put, it finds the entry; a put that replaces an existing key keeps that
     * key's original position.
     */
    private int getIndex(LinkedHashMap<String, AllSomeNoneButton> map, AllSomeNoneButton btn){
        int i = 0;
        for (AllSomeNoneButton b: map.values()) {
            if (b == btn){
                return i;
            }
            i++;
        }
        return -1;
    }


    /**
     * Registers a scope set and its details, creating fresh buttons each time; reusing a set name
     * replaces its buttons and details but keeps its place. Each button gets a (set index, detail
     * index) pair, with -1 marking the set button itself: sets "A" then "B" with details "x","y"
     * give A (0,-1), B (1,-1), x (1,0), y (1,1).
     */
    public void setScopeSetDetail(String setName, String... names){
        AllSomeNoneButton areaBtn = new AllSomeNoneButton(virtualDeviceFX, setName, true);
        nameToNode.put(setName, areaBtn);

        int areaIndex = getIndex(nameToNode, areaBtn);
        areaBtn.setIndexes(new Pair<>(areaIndex, -1));

        LinkedHashMap<String, AllSomeNoneButton> stringNodeHashMap = new LinkedHashMap<>();
        nameToDetails.put(setName, stringNodeHashMap);

        for (String name : names) {
            AllSomeNoneButton detailsBtn = new AllSomeNoneButton(virtualDeviceFX, name, false);
            stringNodeHashMap.put(name, detailsBtn);

            detailsBtn.setIndexes(new Pair<>(areaIndex, getIndex(stringNodeHashMap, detailsBtn)));
        }
    }

    /**
     * Like the three methods below, this needs setScopeSetDetail to have registered the names
     * first; an unknown set or detail name makes the lookup return null and the call throw.
     */
    public void setScopeSetProperties(String setName, List<BooleanProperty> booleanProperties){
        AllSomeNoneButton allSomeNoneButton = nameToNode.get(setName);
        allSomeNoneButton.linkToPropertiesInScopeSet(booleanProperties);
    }

    public void setScopeDetailProperties(String setName, String detailName, List<BooleanProperty> booleanProperties){
        AllSomeNoneButton allSomeNoneButton = nameToDetails.get(setName).get(detailName);
        allSomeNoneButton.linkToPropertiesInScopeSet(booleanProperties);
    }

    public void setTabIndexes(String setName, ShowedTabKeys... keys){
        nameToNode.get(setName).setReferringTabs(keys);
    }

    public void setDetailsTabIndexes(String setName, String detailName, ShowedTabKeys... keys){
        nameToDetails.get(setName).get(detailName).setReferringTabs(keys);
    }

    /**
     * Must run after every setScopeSetDetail call, since it lays out the maps as they are now and
     * sets added later are not placed.
     */
    public void build(){


        int row = nameToNode.size();

        // One 25-pixel title row, then one 75-pixel row per set: three sets give 25 + 3 × 75 = 250
        // pixels of rows.
        RowConstraints titleRow = new RowConstraints(25, 25, 25, Priority.ALWAYS, VPos.CENTER, false);
        gridPane.getRowConstraints().add(titleRow);

        for (int i = 0; i < row; i++) {
            RowConstraints rowConstraints = new RowConstraints(75,75,75, Priority.ALWAYS,VPos.CENTER,false);
            gridPane.getRowConstraints().add(rowConstraints);
        }

        // Column 0 holds set buttons at a fixed 140 pixels (NEGATIVE_INFINITY min and max mean use
        // the preferred size). Column 1 is an empty 1-pixel gap, and column 2 holds the detail
        // rows at computed size, growing to fill the rest.
        ColumnConstraints mainColConstraints = new ColumnConstraints(Double.NEGATIVE_INFINITY,140,Double.NEGATIVE_INFINITY, Priority.NEVER,HPos.CENTER,false);
        gridPane.getColumnConstraints().add(mainColConstraints);

        ColumnConstraints separator = new ColumnConstraints(Double.NEGATIVE_INFINITY,1,Double.NEGATIVE_INFINITY,Priority.NEVER,HPos.CENTER,false);
        gridPane.getColumnConstraints().add(separator);

        ColumnConstraints detailsColConstraints = new ColumnConstraints(-1,-1,-1, Priority.ALWAYS,HPos.CENTER,true);
        gridPane.getColumnConstraints().add(detailsColConstraints);

        MultiBundle componentsBundle = ComponentsBundle.getAllBundlesAbove();
        SCOPE_AREAS = componentsBundle.getString("scope_a_caps");
        SCOPE_DETAILS = componentsBundle.getString("scope_d_caps");
        EDIT_AREAS = componentsBundle.getString("edit_a_caps");
        EDIT_DETAILS = componentsBundle.getString("edit_d_caps");
        // Labels start with the scope texts whatever the current edit-pending state; the listener
        // below changes them only on a later change.
        scopeSetLabel = new Label(SCOPE_AREAS);
        scopeDetailsLabel = new Label(SCOPE_DETAILS);

        editSnapshotPendingChangeListener = (observable, oldValue, newValue) -> {

            if (newValue){
                scopeSetLabel.setText(EDIT_AREAS);
                scopeDetailsLabel.setText(EDIT_DETAILS);
            }else {
                scopeSetLabel.setText(SCOPE_AREAS);
                scopeDetailsLabel.setText(SCOPE_DETAILS);
            }
        };

        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        ReadOnlyBooleanProperty editSnapshotPendingProperty = snapshotService.editSnapshotPendingProperty();
        editSnapshotPendingProperty.addListener(new WeakChangeListener<>(editSnapshotPendingChangeListener));

        gridPane.add(scopeSetLabel, 0, 0);
        gridPane.add(scopeDetailsLabel, 2,0);


        // When edit scope set is switched off, hides the referring-tab label on every set and
        // detail button and clears the last pressed scope set on the device's DeviceHome, which
        // must already be registered for this device.
        InvalidationListener editScopeSetInvalidationListener = observable -> {
            if (!virtualDeviceFX.getSnapshotService().isEditScopeSet()){
                nameToDetails.forEach((setName, detailsMap) -> {
                    AllSomeNoneButton allSomeNoneButton = nameToNode.get(setName);
                    allSomeNoneButton.hideReferringTabLabel();

                    detailsMap.values().forEach(AllSomeNoneButton::hideReferringTabLabel);

                    ((DeviceHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX)).setLastPressedScopeSet(null);
                });
            }

        };

        ObservableBooleanValue editScopeSetProperty = snapshotService.editScopeSetProperty();
        editScopeSetProperty.addListener(new WeakInvalidationListener(editScopeSetInvalidationListener));


        int idx = 0;
        for (String name : nameToNode.keySet()) {
            AllSomeNoneButton node = nameToNode.get(name);
            // Alt plus primary click on a set's All or None control sets every detail property of
            // every set, not just this set, through setAllPropertiesTo.
            node.getAll().addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                if (event.getButton().equals(MouseButton.PRIMARY) && event.isAltDown()){
                    setAllPropertiesTo(true);
                }
            });
            node.getNone().addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                if (event.getButton().equals(MouseButton.PRIMARY) && event.isAltDown()){
                    setAllPropertiesTo(false);
                }
            });

            // A primary click on any set or detail main button hides the referring-tab labels of
            // all other buttons, leaving the clicked button's label alone.
            EventHandler<MouseEvent> referringLabelListener = event -> {
                if (event.getButton().equals(MouseButton.PRIMARY)){
                    nameToDetails.forEach((setName, detailsMap) -> {
                        AllSomeNoneButton allSomeNoneButton = nameToNode.get(setName);

                        if (!allSomeNoneButton.getMainBtn().equals(event.getSource())){
                            allSomeNoneButton.hideReferringTabLabel();
                        }

                        detailsMap.values().forEach(detailButton -> {
                            if (!detailButton.getMainBtn().equals(event.getSource())){
                                detailButton.hideReferringTabLabel();
                            }
                        });
                    });
                }
            };

            nameToDetails.forEach((setName, detailsMap) -> {
                AllSomeNoneButton allSomeNoneButton = nameToNode.get(setName);

                allSomeNoneButton.getMainBtn().addEventHandler(MouseEvent.MOUSE_CLICKED, referringLabelListener);
                detailsMap.values().forEach(detailButton -> {
                    detailButton.getMainBtn().addEventHandler(MouseEvent.MOUSE_CLICKED, referringLabelListener);
                });
            });


            // Row 0 holds the titles, so set idx goes to row idx + 1, with its button in column 0
            // and its detail buttons, in insertion order, in column 2.
            gridPane.add(node,0,idx + 1);
            HBox hBox = new HBox();
            HashMap<String, AllSomeNoneButton> stringNodeHashMap = nameToDetails.get(name);
            hBox.getChildren().addAll(stringNodeHashMap.values());
            gridPane.add(hBox,2,idx + 1);

            idx++;
        }
    }

    /**
     * Reaches only detail buttons; set buttons are not called directly.
     */
    public void setAllPropertiesTo(boolean value){
        nameToDetails.values().forEach(list -> list.values().forEach(allSomeNoneButton -> {
            allSomeNoneButton.setAllPropertiesTo(value);
        }));
    }

    public BooleanProperty scopeSetSelectionEnabledProperty(){
        return scopeSetSelectionEnabled;
    }

    public void setScopeSetSelectionEnabled(boolean scopeSetSelectionEnabled) {
        this.scopeSetSelectionEnabled.set(scopeSetSelectionEnabled);
    }

    public boolean isScopeSetSelectionEnabled() {
        return scopeSetSelectionEnabled.get();
    }

    public BooleanProperty scopeSetClickEnabledProperty(){
        return scopeSetClickEnabled;
    }

    public void setScopeSetClickEnabled(boolean enabled){
        scopeSetClickEnabled.set(enabled);
    }

    public boolean isScopeSetClickEnabled(){
        return scopeSetClickEnabled.get();
    }

    /**
     * Enabling restores full opacity and enables every All, Some and None control. Disabling turns
     * those controls off and dims a button to 0.5, except that a button already disabled as a
     * whole by scopeSetClickEnabled keeps opacity 1. This choice is made only here and is not
     * revisited when click enablement later changes.
     */
    private void onScopeSetSelectionEnabledChanged(){
        nameToDetails.forEach((setName, detailsMap) -> {
            if (isScopeSetSelectionEnabled()){
                AllSomeNoneButton button = nameToNode.get(setName);
                button.setOpacity(1);
                button.getAll().setDisable(false);
                button.getSome().setDisable(false);
                button.getNone().setDisable(false);

                detailsMap.forEach((detailName, allSomeNoneButton) -> {
                    allSomeNoneButton.setOpacity(1);
                    allSomeNoneButton.getAll().setDisable(false);
                    allSomeNoneButton.getSome().setDisable(false);
                    allSomeNoneButton.getNone().setDisable(false);
                });
            }else{
                AllSomeNoneButton button = nameToNode.get(setName);

                if (button.isDisable()){
                    button.setOpacity(1);
                }else {
                    button.setOpacity(DISABLED_OPACITY);
                }
                button.getAll().setDisable(true);
                button.getSome().setDisable(true);
                button.getNone().setDisable(true);
                detailsMap.forEach((detailName, allSomeNoneButton) -> {
                    if (allSomeNoneButton.isDisable()){
                        allSomeNoneButton.setOpacity(1);
                    }else{
                        allSomeNoneButton.setOpacity(DISABLED_OPACITY);
                    }
                    allSomeNoneButton.getAll().setDisable(true);
                    allSomeNoneButton.getSome().setDisable(true);
                    allSomeNoneButton.getNone().setDisable(true);
                });
            }
        });
    }

    /**
     * Disables or enables each set and detail button as a whole node, which in JavaFX also
     * disables everything inside it, independently of the disable flags on its inner controls.
     */
    private void onScopeSetClickEnabled(){
        nameToDetails.forEach((setName, detailsMap) -> {
            AllSomeNoneButton button = nameToNode.get(setName);
            button.setDisable(!isScopeSetClickEnabled());
            detailsMap.forEach((detailName, allSomeNoneButton) -> {
                allSomeNoneButton.setDisable(!isScopeSetClickEnabled());
            });
        });



    }
}
