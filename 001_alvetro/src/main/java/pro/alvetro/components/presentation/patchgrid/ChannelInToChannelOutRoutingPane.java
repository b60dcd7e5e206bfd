/*
 * Shows a routing matrix of input channels (rows) against output channels (columns) inside a
 * PatchPane, with toggle buttons per channel type that choose which types' channels the matrix
 * shows. A column of input type buttons sits on the left and a row of output type buttons on top.
 * Compact faders along the left and top edges act as meters for the visible rows and columns. init
 * builds the faders and buttons, hands the full channel lists to the patch pane, then
 * refreshInputOutput narrows them to the selected types and re-maps the meters. getPatchPane must
 * run before init, because init reads the patchPane field before it calls getPatchPane.
 * setLinkToFX must run before setVirtualDeviceFX.
 */
package pro.alvetro.components.presentation.patchgrid;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.NodeOrientation;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Font;

import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroHorizontalCompactFader;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroVerticalCompactFader;
import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.guicomponent.FlowComponent;
import pro.alvetro.components.presentation.patchgrid.linktofx.LinkToFX;
import pro.alvetro.components.presentation.tabselector.key.PatchNames;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabNames;
import pro.alvetro.domain.tab.TabNamesEnum;
import pro.alvetro.domain.utils.RunOnce;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.ThreadHelper;
import pro.alvetro.domain.utils.Wrapper;

/**
 * This pane show the matrix for routing channel in to
 * channel out.
 */
public class ChannelInToChannelOutRoutingPane extends RefsTabStackPane {



    /**
     * Button widths: SMALL_WIDTH when every type button fits on one line, BIG_WIDTH when the
     * buttons wrap onto about two lines (see the wrap-length bindings in initToggleButton).
     */
    private static final double SMALL_WIDTH = 78;
    private static final double BIG_WIDTH = 110;
    private static final double BUTTON_HEIGHT = 70;
    private static final Font BUTTON_FONT = FontManager.getFont("arial-monospaced", 11);
    protected static final int IN_OUT_IDX_OFFSET = 100;
    protected static final int SCOPE_SET_IN_OFFSET = 600;
    protected static final int SCOPE_SET_OUT_OFFSET = 500;
    protected VirtualDeviceFX virtualDeviceFX;

    /**
     * Holds the input button column, the output button row and the patch pane; it becomes this
     * pane's only child.
     */
    protected GridPane gridPane = new GridPane();

    /**
     * Gets the patch pane and the device in setVirtualDeviceFX and is refilled from the device
     * whenever a type's valid channel count changes.
     */
    private LinkToFX<ChannelOutFX, ChannelInFX> linkToFX;


    /**
     * Kept in creation order, which follows the type lists passed to init; refreshInputOutput, the
     * click handlers and the tab key methods all walk these lists.
     */
    private final List<ToggleButton> inTypeToggleButtonList = new ArrayList<>();
    private final List<ToggleButton> outTypeToggleButtonList = new ArrayList<>();
    /**
     * Maps each button to the channel type it filters, so the selected buttons can be turned into
     * channel lists.
     */
    private final Map<ToggleButton, ChannelTypeInFX> inputToggleToChannelType = new HashMap<>();
    private final Map<ToggleButton, ChannelTypeOutFX> outputToggleToChannelType = new HashMap<>();
    private FlowPane inputButtonsPane;
    private FlowPane outputButtonsPane;
    /**
     * Filled only when a tab names enum class is given; a HashBiMap rejects a tab key already
     * bound to another button, so each type name must resolve to a distinct key.
     */
    private final BiMap<ToggleButton, TabKey> toggleButtonAndTabKeys = HashBiMap.create();


    private PatchPane<ChannelOutFX, ChannelInFX> patchPane;


    /**
     * Creates the patch pane lazily and returns the same instance afterwards. Its selectKeyValList
     * override reacts to a chosen cell: it selects only the output button of the key's type and
     * only the input button of the value's type, deselects all others, then recomputes what is
     * shown.
     */
    public PatchPane<ChannelOutFX, ChannelInFX> getPatchPane() {
        if(patchPane == null) {
            patchPane = new PatchPane<>(virtualDeviceFX){
                @Override
                protected void selectKeyValList(ChannelOutFX key, ChannelInFX val) {


                    // Buttons are matched with ==, so find must return the same type instances
                    // stored in outputToggleToChannelType.
                    ChannelTypeOutFX channelTypeOutFX = ChannelTypeOutFX.find(key.getTypeId());
                    for(ToggleButton btn : outTypeToggleButtonList){
                        btn.setSelected(outputToggleToChannelType.get(btn) == channelTypeOutFX);
                    }

                    ChannelTypeInFX channelTypeInFX = ChannelTypeInFX.find(val.getTypeId());
                    for(ToggleButton btn : inTypeToggleButtonList){
                        btn.setSelected(inputToggleToChannelType.get(btn) == channelTypeInFX);
                    }



                    refreshInputOutput();
                }
            };
        }
        return patchPane;
    }


    /**
     * Only stores the device; nothing is built until getPatchPane and init are called.
     */
    public ChannelInToChannelOutRoutingPane(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
    }

    public void setLinkToFX(LinkToFX<ChannelOutFX, ChannelInFX> linkToFX) {
            this.linkToFX = linkToFX;
    }


    public void init(List<ChannelTypeOutFX> channelTypeOutFX, List<ChannelTypeInFX> channelTypeInFX, Class<? extends TabNamesEnum> outputTabNamesEnumClazz, Class<? extends TabNamesEnum> inputTabNamesEnumClazz)
    {

        // setDisabled*MeterPorts may already have filled these lists before init, so they are
        // created only when absent and existing entries are kept.
        if(disabledInputMeters==null)
            disabledInputMeters = new ArrayList<>();

        if(disabledOutputMeters==null)
            disabledOutputMeters = new ArrayList<>();

        // Ends up holding the last fader's scaled height (or width for the top row); it drives the
        // offsets and gaps below.
        double h = 0.0;
        FlowComponent leftComponent = patchPane.getLeftComponent();
        int free_space = patchPane.getPatchPaneConstant().FREE_SPACE;
        leftComponent.clearSkins();
        // Allocates twice the patch pane's row count; updateInputsMeters hides any fader that has
        // no shown input behind it.
        inputFaders = new MicroHorizontalCompactFader[patchPane.getRowsCount()*2];
        for (int i = 0; i < inputFaders.length; i++) {
            MicroHorizontalCompactFader fader = new MicroHorizontalCompactFader();
            // Scales the fader so its width fills free_space minus 2. For example, free_space 80
            // and a fader width of 39 give a scale of 2.0, and the height is then squashed to a
            // fifth.
            fader.setScale((free_space-2.0)/fader.getWidth());
            fader.setScaleY(fader.getScaleY()*0.2);

            leftComponent.addSkins(fader);
            h = fader.getCurrentHeight();
            inputFaders[i] = fader;
        }

        // Offset and gap are 20 - h, so each fader plus its gap spans 20 units, one row step per
        // input.
        leftComponent.setVOffset(20.0-h);
        // Keeps the faders in the rightmost free_space of the left component, whatever its
        // preferred width becomes.
        leftComponent.HOffsetProperty().bind(leftComponent.prefWidthProperty().subtract(free_space));
        leftComponent.setVGap(20.0-h);
        FlowComponent topComponent = patchPane.getTopComponent();
        topComponent.clearSkins();

        outputFaders = new MicroVerticalCompactFader[patchPane.getColsCount()*2];
        for (int i = 0; i < outputFaders.length; i++) {
            MicroVerticalCompactFader fader = new MicroVerticalCompactFader();
            fader.setScale((free_space-2.0)/fader.getHeight());
            fader.setScaleX(fader.getScaleX()*0.2);

            topComponent.addSkins(fader);
            h = fader.getCurrentWidth();
            outputFaders[i] = fader;
        }
        outputFaders[0].setRMSLeft(0.5);
        outputFaders[outputFaders.length-1].setRMSLeft(0.7);

        // Same 20-unit spacing for the output faders, laid out horizontally one per column.
        topComponent.setHOffset((20.0-h)-0.001);
        // Keeps the output faders in the bottom free_space - 2 of the top component as its
        // preferred height changes.
        topComponent.VOffsetProperty().bind(topComponent.prefHeightProperty().subtract((free_space-2.0)));
        topComponent.setHGap(20.0-h);

        // The local shadows the field but refers to the same lazily created instance.
        PatchPane<ChannelOutFX, ChannelInFX> patchPane = this.getPatchPane();


        // Must come before refreshInputOutput, which reads the button panes and maps that this
        // builds.
        initToggleButton(channelTypeOutFX, channelTypeInFX, outputTabNamesEnumClazz, inputTabNamesEnumClazz);

        List<ChannelOutFX> keyList = new ArrayList<>();
        List<ChannelInFX> valList = new ArrayList<>();

        // The patch pane gets every channel of every type here; refreshInputOutput then narrows
        // the shown part to the selected types.
        channelTypeOutFX.forEach(type -> keyList.addAll(type.getCompleteChannelOutList()));

        channelTypeInFX.forEach(type -> valList.addAll(type.getCompleteChannelInList()));

        patchPane.setAllKeyVal(keyList, valList);

        refreshInputOutput();

        patchPane.getControls().showTestModeButton();

        // Matrix controls are disabled while the device's snapshot service reports a snapshot as
        // active.
        patchPane.getControls().disabledControlsProperty().bind(virtualDeviceFX.getSnapshotService().snapshotActiveProperty());

        // Meters follow scrolling and zoom so they keep matching the first visible row and column.
        patchPane.startRowShowedProperty().addListener((observable, oldValue, newValue) -> updateInputsMeters());
        patchPane.startColShowedProperty().addListener((observable, oldValue, newValue) -> updateOutputsMeters());
        patchPane.zoomProperty().addListener((observable, oldValue, newValue) -> {
            updateInputsMeters();
            updateOutputsMeters();
        });

    }

    /**
     * Collects channels of the selected types in button order and shows them in the patch pane.
     * Outputs are taken from every selected button; inputs only from selected buttons that are
     * enabled, meaning types with at least one valid channel.
     */
    private void refreshInputOutput() {
//        the outputKeyList is a list of the outputs that are selected
//        the inputValList is a list of the input that are selected
        List<ChannelOutFX> channelOutList = new ArrayList<>();
        List<ChannelInFX> channelInList = new ArrayList<>();

        // The panes contain only the ToggleButtons added in initToggleButton, so the cast holds.
        for(Node n :outputButtonsPane.getChildren() ) {
            ToggleButton toggleButton = (ToggleButton) n;
            if (toggleButton.isSelected()) {
                channelOutList.addAll(outputToggleToChannelType.get(toggleButton).getChannelOutList());
            }
        }

        for(Node n :inputButtonsPane.getChildren() ) {
            ToggleButton toggleButton = (ToggleButton) n;
            if (toggleButton.isSelected()&&toggleButton.isDisabled()==false) {
                channelInList.addAll(inputToggleToChannelType.get(toggleButton).getChannelInList());
            }
        }

        patchPane.setShowedKeyVal(channelOutList, channelInList);

        updateInputsMeters();
        updateOutputsMeters();
    }



    /**
     * Null until init runs; the update methods return early while they are null.
     */
    private MicroHorizontalCompactFader[] inputFaders;
    private MicroVerticalCompactFader[] outputFaders;
    /**
     * Channels whose meters stay hidden even when their row or column is visible.
     */
    private List<ChannelInFX> disabledInputMeters;
    private List<ChannelOutFX> disabledOutputMeters;

    /**
     * Fader i shows input startRow + i. For example, with 10 shown inputs, start row 4 and 12
     * faders, faders 0 to 5 get inputs 4 to 9 and faders 6 to 11 are hidden. The start row must
     * not exceed the shown list size, or subList throws IndexOutOfBoundsException.
     */
    private void updateInputsMeters() {
        if(inputFaders==null)
            return;
        List<ChannelInFX> channelInList = patchPane.getShowedVal();
        int offset = patchPane.getStartRowShowed();
        List<ChannelInFX> tmp = channelInList.subList(offset, channelInList.size());
        final int r = StrictMath.min(inputFaders.length, tmp.size());
        int j = 0;
        for (int i = 0; i < inputFaders.length; i++) {
            MicroHorizontalCompactFader inputFader = inputFaders[i];
            if (i < r) {
                ChannelInFX channelInFX = tmp.get(j);

                // A disabled channel still uses up its fader slot (j advances), so later faders
                // stay aligned with their rows.
                if(disabledInputMeters.contains(channelInFX)==false) {
                    inputFader.setChannelFX(channelInFX);
                    inputFader.setAllVisible(true);
                }
                else{
                    inputFader.setAllVisible(false);
                }

                j++;
            } else {
                inputFader.setAllVisible(false);
            }

        }
        // The faders change state without layout changes, so the component is asked to repaint.
        patchPane.getLeftComponent().requestRedraw();
    }

    /**
     * Column counterpart of updateInputsMeters: fader i shows output startCol + i, and outputs
     * beyond the shown list or in disabledOutputMeters are hidden.
     */
    private void updateOutputsMeters() {
        if(outputFaders==null)
            return;

        List<ChannelOutFX> channelOutList = patchPane.getShowedKey();
        int offset = patchPane.getStartColShowed();
        List<ChannelOutFX> tmp = channelOutList.subList(offset, channelOutList.size());
        final int r = StrictMath.min(outputFaders.length, tmp.size());
        int j = 0;
        for (int i = 0; i < outputFaders.length; i++) {
            MicroVerticalCompactFader outputFader = outputFaders[i];
            if (i < r) {
                ChannelOutFX channelOutFX = tmp.get(j);
                if(disabledOutputMeters.contains(channelOutFX)==false) {
                    outputFader.setChannelFX(channelOutFX);
                    outputFader.setAllVisible(true);
                }
                else{
                    outputFader.setAllVisible(false);
                }
                j++;
            } else {
                outputFader.setAllVisible(false);
            }

        }
        patchPane.getTopComponent().requestRedraw();
    }

    /**
     * Method for set the disabled input meters
     * @param inputPorts A list of inputs ports in the format of the name
     */
    protected void setDisabledInputMeterPorts(String... inputPorts) {
        // Replaces the previous set, so calling with no names re-enables every input meter. For
        // each name, only the first type with an equal type name contributes its complete channel
        // list; unknown names are skipped. Before init the update call returns at once.
        if(disabledInputMeters==null)
            disabledInputMeters = new ArrayList<>();
        disabledInputMeters.clear();
        for(String inputPort : inputPorts){
            for(ChannelTypeInFX channelTypeInFX: virtualDeviceFX.getChannelTypeInList()){
                if(channelTypeInFX.getTypeName().equals(inputPort)){
                    disabledInputMeters.addAll(channelTypeInFX.getCompleteChannelInList());
                    break;
                }
            }
        }
        updateInputsMeters();
    }

    /**
     * Method for set the disabled output meters
     * @param outputPorts A list of outputs ports in the format of the name
     */
    protected void setDisabledOutputMeterPorts(String... outputPorts) {
        // Same replace-and-lookup rule as the input version, against the device's output types.
        if(disabledOutputMeters==null)
            disabledOutputMeters = new ArrayList<>();
        disabledOutputMeters.clear();
        for(String outputPort : outputPorts){
            for(ChannelTypeOutFX channelTypeOutFX: virtualDeviceFX.getChannelTypeOutList()){
                if(channelTypeOutFX.getTypeName().equals(outputPort)){
                    disabledOutputMeters.addAll(channelTypeOutFX.getCompleteChannelOutList());
                    break;
                }
            }
        }
        updateOutputsMeters();
    }

    /**
     * Method for set the disabled input meters
     * @param inputPorts A list of inputs ports in the format of the ChannelTypeInFX object
     */
    protected void setDisabledInputMeterPorts(ChannelTypeInFX... inputPorts) {
        // Types are reduced to their names and matched by name against the device's list, not by
        // identity.
        String[] ports = new String[inputPorts.length];
        for(int i=0;i<inputPorts.length;i++){
            ports[i] = inputPorts[i].getTypeName();
        }
        setDisabledInputMeterPorts(ports);
    }

    /**
     * Method for set the disabled output meters
     * @param outputPorts A list of outputs ports in the format of the ChannelTypeOutFX object
     */
    protected void setDisabledOutputMeterPorts(ChannelTypeOutFX... outputPorts) {
        String[] ports = new String[outputPorts.length];
        for(int i=0;i<outputPorts.length;i++){
            ports[i] = outputPorts[i].getTypeName();
        }
        setDisabledOutputMeterPorts(ports);
    }

    /**
     * Creates one toggle button per channel type for each direction, wires selection rules and tab
     * keys, then arranges the button panes and the patch pane in gridPane.
     */
    private void initToggleButton(List<ChannelTypeOutFX> channelTypeOutFXs, List<ChannelTypeInFX> channelTypeInFXs, Class<? extends TabNamesEnum> outputTabKeysEnumClazz, Class<? extends TabNamesEnum> inputTabKeysEnumClazz) {

        inputButtonsPane = new FlowPane();

            for (ChannelTypeInFX channelTypeInFX : channelTypeInFXs) {
                final ToggleButton newToggleButton = new ToggleButton();
                if(inputTabKeysEnumClazz!=null) {
                    // Looks up the tab key whose name matches the type name in the given enum
                    // class.
                    TabKey tabKey = (TabKey)TabNames.getField(inputTabKeysEnumClazz, channelTypeInFX.getTypeName());
                    toggleButtonAndTabKeys.put(newToggleButton, tabKey);
                }
                newToggleButton.textProperty().bind(channelTypeInFX.nameProperty());


                final Tooltip tooltip = new Tooltip();
                tooltip.textProperty().bind(channelTypeInFX.nameProperty());
                newToggleButton.setTooltip(tooltip);

                // The button is disabled whenever the type reports zero valid channels, which also
                // drops it from the shown inputs.
                newToggleButton.disableProperty().bind(Bindings.equal(channelTypeInFX.validChannelsProperty(),0));

                // Keeps at least one input type selected. A plain click leaves only this button
                // selected and reselects it if none would remain. With Shift held, the button's
                // current state is inverted, again reselecting it if that would leave no input
                // type selected.
                newToggleButton.setOnMouseClicked(event -> {

                    // Before the other rules run, an enabled button is selected when no input type
                    // is selected at all.
                    if(atLeastOneInputSelected()==false && newToggleButton.isDisabled()==false)
                        newToggleButton.setSelected(true);

                    if(event.isShiftDown()==false) {
                        for (ToggleButton other : inTypeToggleButtonList) {
                            if (other.equals(newToggleButton) == false)
                                other.setSelected(false);
                        }
                        if(atLeastOneInputSelected()==false)
                            newToggleButton.setSelected(true);
                    }else{

                        if(newToggleButton.isSelected()){
                            newToggleButton.setSelected(false);
                            if(atLeastOneInputSelected()==false)
                                newToggleButton.setSelected(true);
                        }
                        else{
                            newToggleButton.setSelected(true);
                        }

                    }

                    refreshInputOutput();
                });
                newToggleButton.setFocusTraversable(false);
                // Double.NEGATIVE_INFINITY is Region.USE_PREF_SIZE, so the minimum width follows
                // the preferred width that the wrap bindings set.
                newToggleButton.setMinWidth(Double.NEGATIVE_INFINITY);
                newToggleButton.setMinWidth(Double.NEGATIVE_INFINITY);
                newToggleButton.setPrefWidth(SMALL_WIDTH);
                newToggleButton.setFont(BUTTON_FONT);
                inTypeToggleButtonList.add(newToggleButton);
                inputToggleToChannelType.put(newToggleButton, channelTypeInFX);
                inputButtonsPane.getChildren().add(newToggleButton);
            }


        outputButtonsPane = new FlowPane();
        for (ChannelTypeOutFX channelTypeOutFX : channelTypeOutFXs) {
            final ToggleButton newToggleButton = new ToggleButton();
            if(outputTabKeysEnumClazz!=null) {
                TabKey tabKey = (TabKey)TabNames.getField(outputTabKeysEnumClazz, channelTypeOutFX.getTypeName());
                toggleButtonAndTabKeys.put(newToggleButton, tabKey);
            }
            newToggleButton.textProperty().bind(channelTypeOutFX.nameProperty());
            final Tooltip tooltip = new Tooltip();
            tooltip.textProperty().bind(channelTypeOutFX.nameProperty());
            newToggleButton.setTooltip(tooltip);

            newToggleButton.disableProperty().bind(Bindings.equal(channelTypeOutFX.validChannelsProperty(),0));
            // Same selection rules as the input buttons, applied to the output type list.
            newToggleButton.setOnMouseClicked(event -> {
                if(atLeastOneOutputSelected()==false)
                    newToggleButton.setSelected(true);
                if(event.isShiftDown()==false) {
                    for (ToggleButton other : outTypeToggleButtonList) {
                        if (other.equals(newToggleButton) == false)
                            other.setSelected(false);
                    }
                    if(atLeastOneOutputSelected()==false)
                        newToggleButton.setSelected(true);
                }else{

                    if(newToggleButton.isSelected()){
                        newToggleButton.setSelected(false);
                        if(atLeastOneOutputSelected()==false)
                            newToggleButton.setSelected(true);
                    }
                    else{
                        newToggleButton.setSelected(true);
                    }

                }
                refreshInputOutput();
            });

            newToggleButton.setFocusTraversable(false);
            newToggleButton.setMinWidth(Double.NEGATIVE_INFINITY);
            newToggleButton.setMinWidth(Double.NEGATIVE_INFINITY);
            newToggleButton.setPrefWidth(SMALL_WIDTH);
            newToggleButton.setFont(BUTTON_FONT);
            outTypeToggleButtonList.add(newToggleButton);
            outputToggleToChannelType.put(newToggleButton, channelTypeOutFX);
            outputButtonsPane.getChildren().add(newToggleButton);
        }


        //-- initialize ToggleButton's
        inTypeToggleButtonList.get(0).setSelected(true);
        // Together with the line above, this starts with the first type of each direction
        // selected. Both type lists must be non-empty, or get(0) throws.
        outTypeToggleButtonList.get(0).setSelected(true);




        //-- create the panes with buttons
        inputButtonsPane.setRotate(-90);
        // Rotated by -90 degrees with right-to-left flow, the input buttons stack vertically down
        // the left side, with the first type at the top.
        inputButtonsPane.setNodeOrientation(NodeOrientation.RIGHT_TO_LEFT);
        inputButtonsPane.setAlignment(Pos.CENTER);


        // A Group's bounds include its children's transforms, so the StackPane sizes itself to the
        // rotated pane rather than the unrotated one.
        final Group groupIn = new Group(inputButtonsPane);
        final StackPane stackPaneIn = new StackPane(groupIn);
        stackPaneIn.setPadding(new Insets(0, 5, 0, 5));




        outputButtonsPane.setAlignment(Pos.CENTER);


        final Group groupOut = new Group(outputButtonsPane);
        final StackPane stackPaneOut = new StackPane(groupOut);
        stackPaneOut.setPadding(new Insets(5, 0, 5, 0));

        // wait for the device stage to exist before binding the wrap lengths to its size
        Thread thread = new Thread(()->{

            // Polls every 200 ms on a background thread until the service's stage map holds a
            // stage for this device; an interrupt is printed and polling goes on.
            Wrapper<HomeStage> homeStage = new Wrapper<>(AlvetroService.getInstance().getDeviceStageHashMap().get(this.virtualDeviceFX));
            while (homeStage.value==null) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                homeStage.value = AlvetroService.getInstance().getDeviceStageHashMap().get(this.virtualDeviceFX);

            }

            // The bindings read node sizes and change button widths, so they are built on the FX
            // thread.
            Platform.runLater(()->{
                // Wrap length for the output row uses the stage width minus the input column
                // width. Six buttons need 468; if 500 is available they stay at 78 and the wrap
                // length is 507, one line. With only 400 available they widen to 110 and the wrap
                // length becomes 3 × 110 + 55 = 385, three per line. Seven buttons give (3 + 1) ×
                // 110 = 440, four per line.
                outputButtonsPane.prefWrapLengthProperty().bind(new DoubleBinding() {
                    {
                        bind(homeStage.value.widthProperty(), stackPaneIn.widthProperty());
                    }
                    @Override
                    protected double computeValue() {
                        double length = homeStage.value.getWidth() - stackPaneIn.getWidth();
                        int size = outputButtonsPane.getChildren().size();
                        double total = size * SMALL_WIDTH;
                        if (total <= length) {
                            for (Node n : outputButtonsPane.getChildren()) {
                                ToggleButton b = (ToggleButton) n;
                                b.setPrefWidth(SMALL_WIDTH);
                            }
                            return ((total) + (SMALL_WIDTH / 2));
                        } else {
                            for (Node n : outputButtonsPane.getChildren()) {
                                ToggleButton b = (ToggleButton) n;
                                b.setPrefWidth(BIG_WIDTH);
                            }
                            if(size%2==0){
                                return (size / 2.0 * BIG_WIDTH) + (BIG_WIDTH / 2);
                            }else{
                                int count = size/2;
                                return (count+1)*BIG_WIDTH;
                            }
                        }
                    }
                });
                // Input counterpart: the available length is the patch pane height plus the output
                // row height, since the rotated pane runs vertically.
                inputButtonsPane.prefWrapLengthProperty().bind(new DoubleBinding() {
                    {
                        bind(patchPane.heightProperty(), stackPaneOut.heightProperty());
                    }
                    @Override
                    protected double computeValue() {
                        double length = patchPane.getHeight()  + stackPaneOut.getHeight();
                        int size = inputButtonsPane.getChildren().size();
                        double total = size * SMALL_WIDTH;
                        if (total <= length) {
                            for (Node n : inputButtonsPane.getChildren()) {
                                ToggleButton b = (ToggleButton) n;
                                b.setPrefWidth(SMALL_WIDTH);
                            }
                            return ((total) + (SMALL_WIDTH / 2));
                        } else {
                            for (Node n : inputButtonsPane.getChildren()) {
                                ToggleButton b = (ToggleButton) n;
                                b.setPrefWidth(BIG_WIDTH);
                            }
                            if(size%2==0){
                                return (size / 2.0 * BIG_WIDTH) + (BIG_WIDTH / 2);
                            }else{
                                int count = size/2;
                                return (count+1)*BIG_WIDTH;
                            }
                        }
                    }
                });
            });

        });
        // Daemon, so a device stage that never appears does not keep the application alive.
        thread.setDaemon(true);
        thread.start();






        // Input buttons span both rows in column 0, output buttons sit above the patch pane in
        // column 1.
        gridPane.add(stackPaneIn, 0, 0, 1, 2);
        gridPane.add(stackPaneOut, 1, 0);
        gridPane.add(patchPane, 1, 1);

        // -1 is USE_COMPUTED_SIZE; Priority.NEVER keeps both columns and rows at their content
        // size, centred and filled.
        gridPane.getColumnConstraints().add(new ColumnConstraints(-1, -1, -1, Priority.NEVER, HPos.CENTER, true));
        gridPane.getColumnConstraints().add(new ColumnConstraints(-1, -1, -1, Priority.NEVER, HPos.CENTER, true));

        RowConstraints cr0 = new RowConstraints(-1, -1, -1, Priority.NEVER, VPos.CENTER, true);
        gridPane.getRowConstraints().add(cr0);
        gridPane.getRowConstraints().add(new RowConstraints(-1, -1, -1, Priority.NEVER, VPos.CENTER, true));

        // setAll replaces any previous children with the grid.
        getChildren().setAll(gridPane);

    }

    /**
     * True when any input type button is selected, disabled ones included.
     */
    private boolean atLeastOneInputSelected() {
        for (ToggleButton toggleButton : inTypeToggleButtonList) {
            if(toggleButton.isSelected())
                return true;
        }
        return false;
    }

    private boolean atLeastOneOutputSelected() {
        for (ToggleButton toggleButton : outTypeToggleButtonList) {
            if(toggleButton.isSelected())
                return true;
        }
        return false;
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    /**
     * Hands the patch pane and device to linkToFX, then watches every input and output type's
     * valid channel count. Each change submits a RunOnceRunnable with id 3 and 500L to RunOnce;
     * the runnable refreshes the shown channels and refills linkToFX on the FX thread.
     */
    public void setVirtualDeviceFX(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        linkToFX.setPatchPane(patchPane);
        linkToFX.setVirtualDeviceFX(virtualDeviceFX);
        RunOnce runOnce = new RunOnce();
        RunOnceRunnable runOnceRunnable = new RunOnceRunnable() {
            public Integer getRunOnceRunnableId() {
                return 3;
            }

            public void run() {
                Platform.runLater(() -> {
                    refreshInputOutput();
                    linkToFX.clearAndFillFromFX();
                });
            }
        };
        InvalidationListener invalidationListener = observable -> runOnce.submit(runOnceRunnable, 500L);
        // kept strongly so the weak listeners below are not collected
        storeStrongReference(invalidationListener);
        // Only types already in the device lists get a listener; each listener is weak and held
        // alive by the stored strong reference.
        virtualDeviceFX.getChannelTypeInList().forEach(channelTypeInFX -> channelTypeInFX.validChannelsProperty().addListener(new WeakInvalidationListener(invalidationListener)));
        virtualDeviceFX.getChannelTypeOutList().forEach(channelTypeOutFX -> channelTypeOutFX.validChannelsProperty().addListener(new WeakInvalidationListener(invalidationListener)));
    }

    /**
     * Returns the keys that follow each start marker up to the next stop marker, without the
     * markers. For [INPUT, a, b, OUTPUT, c], start INPUT and stop OUTPUT give [a, b]; start OUTPUT
     * and stop INPUT give [c]. Keys before any start are ignored.
     */
    List<TabKey> splitTabKeysOn(TabKey start, TabKey stop, TabKey... keys) {
        List<TabKey> theList = new ArrayList<>();
        boolean found = false;
        for (TabKey aKey : keys) {
            if (aKey.equals(start)) {
                found = true;
                continue;
            } else if (aKey.equals(stop)) {
                found = false;
                continue;
            }
            if (found) {
                theList.add(aKey);
            }
        }
        return theList;
    }

    /**
     * Only dims the pane to 40% opacity; input handling is left unchanged.
     */
    protected void updateStatus(boolean enabled) {
        if(enabled)
            setOpacity(1.0);
        else
            setOpacity(0.4);
    }

    @Override
    public TabKey[] getSelectedTabKeys() {
        // Produces INPUT, the selected input keys, OUTPUT, the selected output keys: the layout
        // that setSelectedTabKeys parses with splitTabKeysOn. Buttons with no tab key contribute
        // null.
        List<TabKey> result = new ArrayList<>();
        result.add(PatchNames.INPUT);
        for(ToggleButton otherBtn:inTypeToggleButtonList){
            if(otherBtn.isSelected()){
                TabKey tabKey = toggleButtonAndTabKeys.get(otherBtn);
                result.add(tabKey);
            }
        }
        result.add(PatchNames.OUTPUT);
        for(ToggleButton otherBtn:outTypeToggleButtonList){
            if(otherBtn.isSelected()){
                TabKey tabKey = toggleButtonAndTabKeys.get(otherBtn);
                result.add(tabKey);
            }
        }


        return result.toArray(TabKey[]::new);
    }

    @Override
    public Future<Void> setSelectedTabKeys(final TabKey... keys) {
        // Runs on the common pool and hands the work to the FX thread. Every button whose key is
        // absent is deselected, which can leave a direction with nothing selected, since the
        // at-least-one rule lives only in the click handlers.
        return CompletableFuture.runAsync(() -> ThreadHelper.moveToFXThread(() -> {

                List<TabKey> inputKeys = splitTabKeysOn(PatchNames.INPUT, PatchNames.OUTPUT, keys);
                List<TabKey> outputKeys = splitTabKeysOn(PatchNames.OUTPUT, PatchNames.INPUT, keys);


                for(ToggleButton otherBtn:inTypeToggleButtonList){

                    TabKey tabKey = toggleButtonAndTabKeys.get(otherBtn);

                    boolean contains = inputKeys.contains(tabKey);
                    otherBtn.setSelected(contains);

                }

                for(ToggleButton otherBtn:outTypeToggleButtonList){
                    TabKey tabKey = toggleButtonAndTabKeys.get(otherBtn);
                    boolean contains = outputKeys.contains(tabKey);
                    otherBtn.setSelected(contains);
                }

                refreshInputOutput();
        }));

    }


}
