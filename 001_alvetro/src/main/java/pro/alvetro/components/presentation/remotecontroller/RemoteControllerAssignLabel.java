/*
 * Shows one remote controller slot, either a channel item or an encoder, of one layer in the edit
 * controller. The user can assign channels to it by dropping them and clear it with a close icon.
 * The constructor stores layer, ch, encoder and container as named parameters in DefaultLabel, and
 * setup reads them back before installing the icon and, for channel slots only, the drop handlers.
 * linkToProperties and relinkToProperties bind controllerItem to the item at layer and ch, and
 * updateStatus binds the text and colour to that item. A null layer leaves the label blank and
 * disabled.
 */
package pro.alvetro.components.presentation.remotecontroller;

import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.scene.text.TextAlignment;

import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

import pro.alvetro.api.device.ChannelsUtility;
import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllerItem;
import pro.alvetro.components.remote.RemoteControllerLayer;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.components.util.TableViewUtils;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public class RemoteControllerAssignLabel extends DefaultLabel implements RebindableControl<Integer> {

    /**
     * Keys under which the constructor arguments are stored in the base label's parameters; setup
     * and initDragAndDrop read the values back by these names.
     */
    public static final String PARAMETER_LAYER = "layer";
    public static final String PARAMETER_CH = "ch";
    public static final String PARAMETER_CONTAINER = "container";
    public static final String PARAMETER_ENCODER = "encoder";

    /**
     * layer stays null until a layer is supplied. While it is null, controllerItem is not bound
     * and updateStatus disables the label.
     */
    private Integer layer;
    private Integer ch;
    private boolean encoder;


    /**
     * Replaced with a new property on every link or relink; null when no layer is set.
     */
    @DefaultListenable
    private ObjectProperty<RemoteControllerItem> controllerItem;

    /**
     * Builds a label with no layer, as the encoder layer panel does. It stays blank until
     * relinkToProperties supplies a layer.
     */
    public RemoteControllerAssignLabel(int ch, Node container, boolean encoder) {
        this(null, ch, encoder, container);
    }

    public RemoteControllerAssignLabel(Integer layer, Integer ch, boolean encoder, Node container) {
        super(null,
            new DefaultControlParameter(PARAMETER_LAYER, layer),
            new DefaultControlParameter(PARAMETER_CH, ch),
            new DefaultControlParameter(PARAMETER_ENCODER, encoder),
            new DefaultControlParameter(PARAMETER_CONTAINER, container)
        );
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        encoder = (Boolean) getParameters().get(PARAMETER_ENCODER);
        super.setup(virtualDeviceFX);
        this.setFont(FontManager.getFont("Arial", 11));
        this.setTextAlignment(TextAlignment.CENTER);
        this.layer = getParameters().get(PARAMETER_LAYER) != null ? (Integer) getParameters().get(PARAMETER_LAYER) : null;
        this.ch = (Integer) getParameters().get(PARAMETER_CH);

        // Only channel slots accept dropped channels; encoder slots can only be cleared through
        // the close icon.
        if (!encoder) {
            initDragAndDrop();
        }
        initCloseIcon();
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Without a layer there is nothing to look up, so controllerItem is left as it was.
        if (layer == null) {
            return;
        }

        RemoteControllers remoteControllers = RemoteControllers.getInstance();
        this.controllerItem = new SimpleObjectProperty<>();
        // The binding is recomputed only when editControllerProperty changes; it then looks up the
        // layer and takes either the items or the encoders list at ch. An out-of-range layer or ch
        // throws from List.get when the binding is evaluated.
        this.controllerItem.bind(Bindings.createObjectBinding(() -> {

            RemoteControllerFacade editController = remoteControllers.getEditController();
            List<RemoteControllerLayer> layersList = editController.getLayersList();
            RemoteControllerLayer remoteControllerLayer = layersList.get(layer);

            if (!encoder) {
                return remoteControllerLayer.getItems().get(ch);
            } else {
                return remoteControllerLayer.getEncoders().get(ch);
            }

        }, remoteControllers.editControllerProperty()));
    }

    @Override
    public void relinkToProperties(Integer layer) {
        this.layer = layer;
        if (layer == null) {
            this.controllerItem = null;
            return;
        }

        RemoteControllers remoteControllers = RemoteControllers.getInstance();
        this.controllerItem = new SimpleObjectProperty<>();
        this.controllerItem.bind(Bindings.createObjectBinding(() -> {

            RemoteControllerFacade editController = remoteControllers.getEditController();
            List<RemoteControllerLayer> layersList = editController.getLayersList();
            RemoteControllerLayer remoteControllerLayer = layersList.get(layer);

            if (!encoder) {
                return remoteControllerLayer.getItems().get(ch);
            } else {
                return remoteControllerLayer.getEncoders().get(ch);
            }

        }, remoteControllers.editControllerProperty()));
    }

    @Override
    public void updateStatus() {

        // Both properties must be unbound first, because a bound JavaFX property cannot be set and
        // the blank branch below calls setText.
        this.textFillProperty().unbind();
        this.textProperty().unbind();

        if (this.controllerItem == null) {
            this.setText("");
            this.setDisable(true);
            return;
        }

        this.setDisable(false);
        // The item is read once here, so the bindings below follow this item's properties but not
        // a later change of controllerItem. updateStatus must run again after a relink.
        RemoteControllerItem item = this.controllerItem.get();
        // The colour is orange when the device type is incompatible, or when no channel is
        // resolved while a non-empty device type is recorded; otherwise it is white. Example:
        // channelFX null with device type "" gives white, while channelFX null with a non-empty
        // type gives orange.
        this.textFillProperty().bind(Bindings.createObjectBinding(() -> {
            RemoteControllerItem remoteControllerItem = item;

            boolean incompatibleDeviceType = remoteControllerItem.isIncompatibleDeviceType();
            boolean deviceNotFound = remoteControllerItem.isDeviceNotFound();
            ChannelFX channelFX = remoteControllerItem.getChannelFX();
            String deviceType = remoteControllerItem.getDeviceType();

            if (incompatibleDeviceType || (channelFX == null && (!Objects.equals(deviceType, "") && deviceType != null))) {
                return ColorManager.orange;
            } else {
                return ColorManager.white;
            }

        }, item.channelFXProperty(), item.incompatibleDeviceTypeProperty(), item.deviceTypeProperty(),item.deviceNotFoundProperty(), item.encoderModeProperty()));


        // The text is "N/A" under the same condition that makes the colour orange. With a channel
        // it is the label, an encoder-mode suffix, a newline and the system label in brackets; for
        // example label "Vox" in TRIM mode with system label "In 3" gives "Vox-T" over "(In 3)".
        // An empty slot shows "-".
        this.textProperty().bind(Bindings.createStringBinding(() -> {
            RemoteControllerItem remoteControllerItem = item;

            boolean incompatibleDeviceType = remoteControllerItem.isIncompatibleDeviceType();
            boolean deviceNotFound = remoteControllerItem.isDeviceNotFound();
            ChannelFX channelFX = remoteControllerItem.getChannelFX();
            String label = remoteControllerItem.getLabel();
            String deviceType = remoteControllerItem.getDeviceType();

            if (incompatibleDeviceType || (channelFX == null && !Objects.equals(deviceType, "") && deviceType != null)) {
                return "N/A";
            } else {
                if (channelFX != null) {
                    String s = "";
                    switch (remoteControllerItem.getEncoderMode()){
                        case TRIM: s = "-T"; break;
                        case GAIN: s = "-G"; break;
                        default:
                            s = "";
                    }
                    String systemLabel = channelFX.getSystemLabel();
                    return label + s + "\n" + "(" + systemLabel + ")";
                }
                return "-";
            }

        }, item.channelFXProperty(), item.labelProperty(), item.incompatibleDeviceTypeProperty(), item.deviceTypeProperty(),item.deviceNotFoundProperty(), item.encoderModeProperty()));


    }

    /**
     * The handlers are set on the container node passed to the constructor rather than on the
     * label, so the whole enclosing cell accepts drops.
     */
    private void initDragAndDrop() {
        Node container = (Node) getParameters().get(PARAMETER_CONTAINER);
        container.setOnDragOver(event -> {
            // Any transfer mode is accepted, without checking what the dragboard holds.
            event.acceptTransferModes(TransferMode.ANY);
        });

        container.setOnDragDropped(event -> {

            Dragboard db = event.getDragboard();

            // each dragged channel is serialized as 5 longs: project id, category, up to 3 channel numbers
            long[] array = (long[]) db.getContent(TableViewUtils.SERIALIZED_TYPE);
            int len = array.length;
            // Example: 15 longs give 3 channels; a trailing partial record of fewer than five
            // values is ignored by the integer division.
            int itemsNumber = len / 5;

            // The drop fills slots starting at this label's own layer and channel and moves
            // forward from there.
            int assignChPos = this.ch;
            int assignLayerPos = this.layer;

            // The number of channel slots per layer comes from preferences and drives the overflow
            // into the next layer below.
            int remoteChannelsNumber = AlvetroPreferencesFacade.getInstance().getRemoteControllerChannelsNumber().getChannelsNumber();

            for(int i = 0; i < itemsNumber; i++) {
                int arrayPos = i * 5;
                ProjectFX projectFX = ProjectFX.getInstance();
                VirtualDeviceFX virtualDeviceFX1 = projectFX.getVirtualDeviceFXFromProjectId(array[arrayPos]);
                DeviceGUIExtension deviceGUIExtension = PlugInManagerComponents.getInstance().getIPlugInManager()
                    .getDeviceGUIExtension(virtualDeviceFX1);
                ChannelsUtility channelsUtility = deviceGUIExtension.getChannelsUtility();

                int channelCategory = (int) array[arrayPos + 1];
                int[] numbers = new int[3];
                numbers[0] = (int) array[arrayPos + 2];

                ChannelFX channel = null;
                // The category decides how many numbers identify the channel: matrix master uses
                // two, matrix source uses three, and every other category uses one.
                if (channelCategory == ChannelCategory.MATRIX_MASTER.getValue()) {
                    numbers[1] = (int) array[arrayPos + 3];
                    channel = channelsUtility
                        .getChannelFX(virtualDeviceFX1, ChannelCategory.getFromValue(channelCategory).getDescription(), numbers[0], numbers[1]);
                } else if (channelCategory == ChannelCategory.MATRIX_SOURCE.getValue()) {
                    numbers[1] = (int) array[arrayPos + 3];
                    numbers[2] = (int) array[arrayPos + 4];
                    channel = channelsUtility
                        .getChannelFX(virtualDeviceFX1, ChannelCategory.getFromValue(channelCategory).getDescription(), numbers[0], numbers[1], numbers[2]);
                } else {
                    channel = channelsUtility
                        .getChannelFX(virtualDeviceFX1, ChannelCategory.getFromValue(channelCategory).getDescription(), numbers[0]);
                }


                // overflow into the next layer once the current one is full
                if (assignChPos >= remoteChannelsNumber) {assignChPos = assignChPos - remoteChannelsNumber; assignLayerPos++;}
                // Layers are indexed 0 to 11 here, so once the position passes the last layer,
                // this record and any remaining records are discarded.
                if (assignLayerPos >= 12) return;

                // The five raw values of this record are kept on the assigned item through
                // setBuildingElements after the assignment.
                int[] singleItemArray = new int[5];
                for (int j = 0; j < 5; j++) {singleItemArray[j] = (int) array[arrayPos + j];}

                RemoteControllers remoteControllers = RemoteControllers.getInstance();
                RemoteControllerFacade editController = remoteControllers.getEditController();
                // Dropped channels always go to channel slots, so no encoder mode is applied.
                editController.assign(channel, assignLayerPos, assignChPos, RemoteControllerFacade.EncoderAssignmentMode.NONE);

                RemoteControllerLayer remoteControllerLayer = remoteControllers.getEditController().getLayersList().get(assignLayerPos);
                RemoteControllerItem remoteControllerItem = remoteControllerLayer.getItems().get(assignChPos);
                remoteControllerItem.setBuildingElements(singleItemArray);

                assignChPos++;

                // Completion is set inside the loop, so a dragboard with no full record never
                // marks the drop as completed.
                event.setDropCompleted(true);
                event.consume();

            }
        });
    }

    /**
     * Adds a close icon to the right of the text. It is hidden until the mouse enters a slot that
     * has something to clear, and clicking it clears the slot's assignment.
     */
    private void initCloseIcon() {
        FontIcon fontIcon = new FontIcon(FontAwesome.TIMES_CIRCLE);
        fontIcon.setIconSize(12);
        fontIcon.setIconColor(ColorManager.lightGray);
        fontIcon.setVisible(false);

        this.setContentDisplay(ContentDisplay.RIGHT);
        this.setGraphic(fontIcon);


        fontIcon.setOnMouseClicked(event -> {
            RemoteControllers remoteControllers = RemoteControllers.getInstance();
            RemoteControllerFacade editController = remoteControllers.getEditController();

            // Encoder slots are cleared with GAIN mode and channel slots with NONE, matching the
            // list each kind of slot reads from below.
            if (encoder) {
                editController.assign(null, this.layer, this.ch, RemoteControllerFacade.EncoderAssignmentMode.GAIN);
            } else {
                editController.assign(null, this.layer, this.ch, RemoteControllerFacade.EncoderAssignmentMode.NONE);
            }

            RemoteControllerLayer remoteControllerLayer = editController.getLayersList().get(this.layer);

            RemoteControllerItem item;
            if (!encoder) {
                item = remoteControllerLayer.getItems().get(this.ch);
            } else {
                item = remoteControllerLayer.getEncoders().get(this.ch);
            }

            fontIcon.setVisible(false);

            // Resetting building elements, an empty device type and both flags to false means the
            // orange and "N/A" condition in updateStatus no longer holds for this item.
            int[] array = {-1,-1,-1};
            item.setBuildingElements(array);
            item.setDeviceType("");
            item.setDeviceNotFound(false);
            item.setIncompatibleDeviceType(false);
        });

        this.setOnMouseEntered(event -> {
            RemoteControllers remoteControllers = RemoteControllers.getInstance();
            RemoteControllerFacade editController = remoteControllers.getEditController();
            RemoteControllerLayer remoteControllerLayer = editController.getLayersList().get(this.layer);

            RemoteControllerItem item;
            if (!encoder) {
                item = remoteControllerLayer.getItems().get(this.ch);
            } else {
                item = remoteControllerLayer.getEncoders().get(this.ch);
            }
            // The icon shows only when the slot has a channel or an error flag, so an empty slot
            // never offers a clear action.
            if (item.getChannelFX() != null || item.isIncompatibleDeviceType() || item.isDeviceNotFound())
            fontIcon.setVisible(true);
        });

        this.setOnMouseExited(event -> {
            fontIcon.setVisible(false);
        });

    }

}
