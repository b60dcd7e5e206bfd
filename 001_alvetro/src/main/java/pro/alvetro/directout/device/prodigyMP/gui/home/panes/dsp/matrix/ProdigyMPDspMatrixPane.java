/*
 * Shows one DSP mixing matrix at a time, with source faders, master faders per bus, panpots and
 * multiselection controls, all bound to the selected matrix tab and bus group. Subclasses build
 * the controls in init() and supply getMatrix(int). onMatrixChanged moves the bus-group listener
 * to the new matrix, rebuilds masterGroups and refreshes the view. onSumChanged, master-fader
 * double-clicks and restored tab keys each choose a bus and end in updateStatus, which rebinds
 * faders, panpots, label, spill marks and the active input multiselection. The chosen bus is kept
 * in the tab info's additional indexes and is also reported as an extra tab key.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.matrix;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableMap;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.stagecomponent.panpot.Panpot;
import pro.alvetro.components.presentation.stagecomponent.parallelchoice.IndexesSelectionGroups;
import pro.alvetro.components.presentation.stagecomponent.parallelchoice.SingleParallelChoice;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrixFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrixBusFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.group.ProdigyMPAdditionalParameter;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.group.ProdigyMPMatrixBusGroup;
import pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPDspFader;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPDspMatrixMasterFader;
import pro.alvetro.directout.device.prodigyMP.gui.controls.fader.ProdigyDSPMatrixSourceFader;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabNames;
import pro.alvetro.domain.utils.ArraysUtils;
import pro.alvetro.domain.utils.ThreadHelper;

public abstract class ProdigyMPDspMatrixPane extends RefsTabStackPane {
    protected final ProdigyMPHome home;
    protected final IndexesSelectionGroups masterGroups;
    /**
     * Only the bus-group map of the selected matrix holds this listener; onMatrixChanged and
     * delete remove it, so just one matrix is observed at a time.
     */
    private final MapChangeListener<ProdigyMPMatrixBusFacade, ProdigyMPMatrixBusGroup> bussingListener;
    /**
     * Set by onMatrixChanged; the source-fader click handlers read it at click time, so they act
     * on whichever matrix is current.
     */
    private ProdigyMPMatrixFacade selectedMatrixFacade;
    protected LicenseDisablePane licenseDisablePane;
    protected ProdigyDSPMatrixSourceFader[] sourceFaders;
    protected RegularFader<?>[] masterFaders;
    protected Multiselection[] outputMultiSelections;
    protected Multiselection[] inputMultiSelections;
    protected ProdigyMPDspFacade dspFacade;
    protected Label matrixLabel;
    protected SingleParallelChoice parallelChoice;
    protected ProdigyMPDspMatrixMasterFader[] masterFadersWithPlugins;
    protected HBox panpotBox;
    protected Panpot[] panpots;
    /**
     * Number of buses per matrix, used to index the flat inputMultiSelections array as
     * bussesNumber * matrix + bus.
     */
    private final int bussesNumber;

    /**
     * Instantiates a new Prodigy mp dsp matrix pane.
     *
     * @param home          the home
     * @param bussesNumber the busses number
     */
    public ProdigyMPDspMatrixPane(ProdigyMPHome home, int bussesNumber) {

        this.home = home;
        this.bussesNumber = bussesNumber;

        // Rebuild the master groups whenever a bus group is added to the selected matrix
        bussingListener = change -> {
            if (change.wasAdded()) {
                // -1 is clamped to 0 in updateMasterGroups, so after a group is added the group
                // containing bus 0 becomes selected.
                updateMasterGroups(-1);
            }
        };
        masterGroups = new IndexesSelectionGroups();
        // dspFacade and tabSelector are assigned before init() so subclass code can use them;
        // initSnapshot must follow init() because it iterates sourceFaders, which init() has to
        // create.
        dspFacade = ProdigyMPDspFacade.getInstance(home.getVirtualDeviceFX());
        tabSelector = new DeviceTabSelector(home);
        init();
        initSnapshot();
    }

    /**
     * Init.
     */
    protected abstract void init();

    /**
     * Create master label node.
     *
     * @param fader the fader
     * @param idx   the idx
     * @return the node
     */
    protected Node createMasterLabel(ProdigyMPDspFader<?> fader, int idx) {
        // The index becomes a letter under the fader: 0 gives "A", 1 gives "B".
        VBox vBox = new VBox(5, fader, new Label("" + (char) ('A' + idx)));
        vBox.setAlignment(Pos.TOP_CENTER);
        return vBox;
    }

    /**
     * Create source label node.
     *
     * @param idx the index
     * @return the node
     */
    protected Node createSourceLabel(int idx) {
        Text text = new Text("" + idx);
        // The number is centred in a fixed 57.5 wide box, and its fill is bound to the
        // high-contrast text colour so it follows style changes.
        text.setWrappingWidth(57.5);
        ObjectProperty<Color> textFill = CSSHelper.getInstance().highContrastTextFillProperty();
        text.fillProperty().bind(textFill);
        text.setTextAlignment(TextAlignment.CENTER);
        return text;
    }

    /**
     * Gets input multi selections.
     *
     * @return the input multi selections
     */
    public Multiselection[] getInputMultiSelections() {
        return inputMultiSelections;
    }

    /**
     * Gets output multi selections.
     *
     * @return the output multi selections
     */
    public Multiselection[] getOutputMultiSelections() {
        return outputMultiSelections;
    }

    /**
     * Enables only the multiselection identical to enable, giving it the faders and refreshing it;
     * all others are disabled, and if enable is not in the array, none stay enabled.
     */
    private void enableMultiselection(Multiselection[] multiselections, Multiselection enable, RegularFader<?>[] faders) {
        for (Multiselection multiselection : multiselections) {
            if (multiselection == enable) {
                multiselection.setEnabled(true);
                multiselection.setFaders(faders);
                multiselection.updateGUIComponents();
            } else {
                multiselection.setEnabled(false);
            }
        }
    }

    /**
     * Fader i is marked spilled exactly when i appears in indexes and cleared otherwise, e.g.
     * indexes [0, 1] spill faders 0 and 1 only.
     */
    private void spillMasterFader(List<Integer> indexes) {
        for (int i = 0; i < masterFadersWithPlugins.length; i++) {
            masterFadersWithPlugins[i].setSpilled(indexes.contains(i));
        }
    }

    private void initSnapshot() {
        for (int i = 0; i < sourceFaders.length; i++) {
            // Copy of the loop index so the click lambda can capture this fader's position.
            int j = i;

            // Each source fader gets a primary-click handler on its "back" layer that copies the
            // fader's all-scope-set flag onto the parameter sources of the current bus group.
            sourceFaders[i].setAdditionalSnapshotEvents(fader -> {
                DrawableLayer back = fader.getLayer("back");
                back.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                    if (back.intersectsEvent(event) &&
                            fader.checkExcludedElements(event) &&
                            event.getButton().equals(MouseButton.PRIMARY)) {

                        // The selected group index from parallelChoice is used as an index into
                        // the matrix bus list to find the bus group.
                        int busIdx = parallelChoice.getSelectedGroup();
                        boolean enabled = fader.isAllScopeSetEnabled();
                        ProdigyMPMatrixBusGroup busGroup = selectedMatrixFacade.getBusGroups().
                                get(selectedMatrixFacade.getMatrixBusses().get(busIdx));

                        // Only STEREO and LCR groups are handled; for other types the click
                        // changes nothing.
                        switch (busGroup.getType()) {
                            case STEREO: {
                                List<ProdigyMPMatrixSourceChannelFX> sources = busGroup.
                                        getAdditionalParameters().get(ProdigyMPAdditionalParameter.PAN).getSources();
                                ProdigyMPMatrixSourceChannelFX panSource = sources.get(j);
                                // Alt-click applies the flag to every pan source; a plain click
                                // applies it only to the source at this fader's position.
                                if (event.isAltDown()) {
                                    for (ProdigyMPMatrixSourceChannelFX source : sources) {
                                        source.getLevelScopeSetProperty().set(enabled);
                                    }
                                } else {
                                    panSource.getLevelScopeSetProperty().set(enabled);
                                }
                                break;
                            }
                            case LCR: {
                                List<ProdigyMPMatrixSourceChannelFX> pans = busGroup.
                                        getAdditionalParameters().get(ProdigyMPAdditionalParameter.PAN).getSources();
                                List<ProdigyMPMatrixSourceChannelFX> divs = busGroup.
                                        getAdditionalParameters().get(ProdigyMPAdditionalParameter.DIVERGENCE).getSources();
                                ProdigyMPMatrixSourceChannelFX panSource = pans.get(j);
                                ProdigyMPMatrixSourceChannelFX divSource = divs.get(j);
                                // As in the stereo case, but both the pan and the divergence
                                // sources are updated.
                                if (event.isAltDown()) {
                                    for (ProdigyMPMatrixSourceChannelFX pan : pans) {
                                        pan.getLevelScopeSetProperty().set(enabled);
                                    }
                                    for (ProdigyMPMatrixSourceChannelFX div : divs) {
                                        div.getLevelScopeSetProperty().set(enabled);
                                    }
                                } else {
                                    panSource.getLevelScopeSetProperty().set(enabled);
                                    divSource.getLevelScopeSetProperty().set(enabled);
                                }
                                break;
                            }
                        }
                    }
                });
            });
        }
    }

    /**
     * On matrix changed.
     *
     * @param tabInfo  the tab info
     * @param k  the k
     */
    protected void onMatrixChanged(TabInfo tabInfo, int k) {
        // The first additional index is the bus remembered for this tab; updateMasterGroups clamps
        // a negative value to 0.
        int index = tabInfo.getAdditionalIndexes()[0];

        // Detach from the previous matrix before attaching to the new one, so group additions on a
        // deselected matrix do not rebuild the master groups.
        if (selectedMatrixFacade != null) {
            selectedMatrixFacade.getBusGroups().removeListener(bussingListener);
        }
        selectedMatrixFacade = getMatrix(k);
        selectedMatrixFacade.getBusGroups().addListener(bussingListener);
        updateMasterGroups(index);
        // The output multiselection at position k is the one enabled, driving the master faders.
        enableMultiselection(outputMultiSelections, outputMultiSelections[k], masterFaders);

        // A primary double-click on master fader j finds the group that owns bus j, stores that
        // group's gain bus as the tab's remembered bus, selects that group and refreshes the view.
        for (int i = 0; i < masterFaders.length; i++) {
            int j = i;

            RegularFader<?> masterFader = masterFaders[i];
            DrawableLayer back = masterFader.getLayer("back");
            back.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                if (back.intersectsEvent(event) &&
                        masterFader.checkExcludedElements(event) &&
                        event.getButton().equals(MouseButton.PRIMARY)) {
                    if (event.getClickCount() == 2) {
                        int mtxIdx = getSelectedMatrixIndex();
                        ProdigyMPMatrixBusGroup busGroup = selectedMatrixFacade.getBusGroups().
                                get(selectedMatrixFacade.getMatrixBusses().get(j));

                        int busIdx = busGroup.getGainBus().getBusNumber();
                        tabSelector.getTabInfoHolder().getByIndex(mtxIdx).setAdditionalIndexes(busIdx);
                        parallelChoice.selectGroupFromElement(busIdx);
                        updateStatus(mtxIdx, busIdx);
                    }
                }
            });
        }
        // One license property covers each pair of matrices: k = 0 and 1 use index 0, and k = 2
        // and 3 use index 1.
        ReadOnlyBooleanProperty validProperty = dspFacade.mixsumLicenseValidProperty(k / 2);
        licenseDisablePane.changeBindings(validProperty);
    }

    /**
     * On sum changed.
     */
    protected void onSumChanged() {
        int mtxIdx = getSelectedMatrixIndex();
        // The first element of a group is its gain bus number, because updateMasterGroups puts the
        // gain bus at slot 0.
        int busIdx = parallelChoice.getGroups().getGroup(parallelChoice.getSelectedGroup()).get(0);

        // Remembering the bus on the tab info lets the same bus come back when this matrix tab is
        // selected again.
        tabSelector.getTabInfoHolder().getByIndex(mtxIdx).setAdditionalIndexes(busIdx);
        updateStatus(mtxIdx, busIdx);
    }

    private void updateMasterGroups(int busIdx) {
        // Groups are rebuilt from scratch from the selected matrix's bus groups, so stale groups
        // from another matrix cannot remain.
        masterGroups.clear();

        for (ProdigyMPMatrixBusGroup busGroup : selectedMatrixFacade.getBusGroups().values()) {
            ObservableMap<ProdigyMPAdditionalParameter, ProdigyMPMatrixBusFacade> additionalParameters = busGroup.getAdditionalParameters();
            // One slot for the gain bus plus one per additional parameter bus, e.g. a stereo group
            // with gain bus 2 and pan bus 3 gives [2, 3].
            Integer[] ints = new Integer[additionalParameters.size() + 1];
            int i = 0;
            ints[i++] = busGroup.getGainBus().getBusNumber();
            for (ProdigyMPMatrixBusFacade busFacade : additionalParameters.values()) {
                ints[i++] = busFacade.getBusNumber();
            }
            masterGroups.addGroup(ints);
        }
        // Negative requests, such as the -1 from the listener, fall back to bus 0.
        int bus = StrictMath.max(busIdx, 0);
        parallelChoice.selectGroupFromElement(bus);
        updateStatus(getSelectedMatrixIndex(), bus);
    }

    private void updateStatus(int mtxIdx, int busIdx) {

        // A negative matrix index is treated as matrix 0.
        if (mtxIdx < 0) {
            mtxIdx = 0;
        }

        ProdigyMPMatrixFacade matrixFacade = getMatrix(mtxIdx);

        List<? extends ProdigyMPMatrixBusFacade> matrixBusses = matrixFacade.getMatrixBusses();

        // Iterates over masterFaders.length but writes masterFadersWithPlugins, so that array must
        // be at least as long; fader i shows the master of matrix bus i.
        for (int i = 0; i < masterFaders.length; i++) {
            masterFadersWithPlugins[i].setChannelFX(matrixBusses.get(i).getMaster());
        }

        // Unbound here and rebound near the end, so the label follows the newly chosen group.
        matrixLabel.textProperty().unbind();
        ProdigyMPMatrixBusFacade busFacade = matrixFacade.getMatrixBusses().get(busIdx);
        ProdigyMPMatrixBusGroup busGroup = matrixFacade.getBusGroups().get(busFacade);
        List<ProdigyMPMatrixSourceChannelFX> sources = busGroup.getGainBus().getSources();

        // Source faders show the gain bus sources, so sourceFaders must be at least as long as
        // that list.
        for (int i = 0; i < sources.size(); i++) {
            sourceFaders[i].setChannelFX(sources.get(i));
        }

        // Stereo groups feed the panpots from the pan bus sources and show the panpot box; every
        // other type clears the panpots with null and hides the box.
        switch (busGroup.getType()) {

            case STEREO: {
                ProdigyMPMatrixBusFacade panBus = busGroup.getAdditionalParameters().get(ProdigyMPAdditionalParameter.PAN);
                List<ProdigyMPMatrixSourceChannelFX> pans = panBus.getSources();

                for (int i = 0; i < panpots.length; i++) {
                    panpots[i].setChannelFX(pans.get(i));
                }
                panpotBox.setVisible(true);
                break;
            }
            default: {
                for (Panpot panpot : panpots) {
                    panpot.setChannelFX(null);
                }
                panpotBox.setVisible(false);
            }
        }
        matrixLabel.textProperty().bind(busGroup.labelProperty());
        // Marks the master faders listed by masterGroups for busIdx as spilled.
        spillMasterFader(masterGroups.get(busIdx));
        // Selects the input multiselection for this matrix and bus: with 4 buses, matrix 1 and bus
        // 2 use element 4 * 1 + 2 = 6.
        enableMultiselection(inputMultiSelections, inputMultiSelections[bussesNumber * mtxIdx + busIdx], sourceFaders);
    }

    private int getSelectedMatrixIndex() {
        // The matrix index is the index of the selected tab.
        return tabSelector.getSelectedTabIndex();
    }

    /**
     * Gets matrix.
     *
     * @param index the index
     * @return the matrix
     */
    protected abstract ProdigyMPMatrixFacade getMatrix(int index);

    /**
     * When delete.
     */
    @Override
    protected void delete() {
        super.delete();
        // Removing the listener stops the matrix facade from calling back into this deleted pane.
        if (selectedMatrixFacade != null) {
            selectedMatrixFacade.getBusGroups().removeListener(bussingListener);
        }
    }

    /**
     * Gets selected tab keys.
     *
     * @return the selected tab keys
     */
    @Override
    public TabKey[] getSelectedTabKeys() {
        // Adds one key for the selected bus to the tab keys from the superclass.
        TabKey[] selectedTabKeys = super.getSelectedTabKeys();

        IndexesSelectionGroups groups = parallelChoice.getGroups();
        int selectedGroup = parallelChoice.getSelectedGroup();
        List<Integer> group = groups.getGroup(selectedGroup);

        // The key name is "BUS_" plus the letter of the group's first bus, e.g. bus 2 gives
        // "BUS_C".
        TabKey tabKey = TabNames.getField(ProdigyMPTabNames.Dsp.MatMix.Busses.class, "BUS_" + (char) ('A' + group.get(0)));

        return ArraysUtils.append(selectedTabKeys, tabKey);
    }

    /**
     * Sets selected tab keys.
     *
     * @param keys the keys
     * @return the selected tab keys
     */
    @Override
    public Future<Void> setSelectedTabKeys(TabKey... keys) {
        // Runs on the common pool. keys[1], if present, is parsed as a bus number and stored on
        // the tab info for keys[0] before the superclass applies the tab selection, so the
        // remembered bus is already set when it does.
        return CompletableFuture.runAsync(() -> {

            int i = -1;

            if (keys.length > 1) {
                i = Integer.parseInt(keys[1].value());
                tabSelector.getTabInfoHolder().getByKey(keys[0]).setAdditionalIndexes(i);
            }
            try {
                // Waits for the superclass selection to finish; any failure is printed and the bus
                // selection below still runs.
                super.setSelectedTabKeys(keys).get();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (i != -1) {
                // Effectively final copy of i for the lambda.
                int j = i;
                // parallelChoice is a JavaFX control, so the group selection is moved onto the FX
                // thread.
                ThreadHelper.moveToFXThread(() -> {
                    parallelChoice.selectGroupFromElement(j);
                });
            }
        });
    }
}
