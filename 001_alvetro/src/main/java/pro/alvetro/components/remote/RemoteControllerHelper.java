/*
 * Converts remote controller setups between the live controller facades and serializable element
 * trees, which are stored as YAML ".remote" files, and can also reset the controllers to defaults.
 * On export, serializeRemoteConfiguration walks 12 layers of fader and encoder slots, 16 actions
 * and 12 layout links, and serializeChannel encodes each slot as an int array;
 * exportRemoteConfiguration then writes the tree with Jackson. Import runs the other way:
 * importRemoteConfiguration parses a file and deserializeRemoteConfiguration and
 * deserializeChannel apply it to one facade, and non-project imports may replace triggers after a
 * confirmation dialog. loadConfiguration is a second apply path that queues each slot update on
 * the JavaFX thread. The methods share the static MAPPER_YAML field and the RemoteControllers,
 * ProjectFX and serializer singletons.
 */
package pro.alvetro.components.remote;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SequenceWriter;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.fasterxml.jackson.dataformat.yaml.YAMLGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.actions.serialization.ActionsImportScope;
import pro.alvetro.components.actions.serialization.ActionsSerializer;
import pro.alvetro.components.actions.serialization.configs.Configuration;
import pro.alvetro.components.actions.serialization.configs.TriggerConfiguration;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.remote.actions.RemoteControllerActionSerializable;
import pro.alvetro.components.remote.actions.RemoteControllerActionWrapper;
import pro.alvetro.components.trigger.core.serialization.ManagerSerializer;
import pro.alvetro.components.trigger.core.serialization.configs.ManagerConfiguration;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.FoldersUtils;

/**
 * Holds only static methods; apart from the mapper field it keeps no state, so all controller
 * state lives in the facades it is given.
 */
public class RemoteControllerHelper
{
    /**
     * Each import and export call replaces this mapper before using it. Import builds it from a
     * default YAMLFactory and export from one with line splitting turned off, so whichever call
     * ran last leaves its mapper here.
     */
    private static ObjectMapper MAPPER_YAML;


    /**
     * The number is a zero-based index into the controller list. When fromProject is true the
     * file's triggers are ignored. A null path, or a path that is missing or is not a regular
     * file, returns without touching any controller. Read and parse failures surface as
     * IOException, since Jackson's parsing exceptions extend it, and are only logged.
     */
    public static void importRemoteConfiguration(int number, String filePath, boolean fromProject)
    {
        try
        {
            // The mapper is built before the path checks, so it is replaced even when the call
            // returns early.
            MAPPER_YAML = new ObjectMapper(new YAMLFactory());

            if(filePath == null)
            {
                return;
            }

            File file = new File(filePath);

            if(!file.exists() || !file.isFile())
            {
                return;
            }

            String content = Files.readString(file.toPath());

            // The whole file is read into memory first and then bound to the element tree in a
            // single parse.
            RemoteControllerElements remoteControllerElements = MAPPER_YAML.readValue(content, RemoteControllerElements.class);

            // The list lookup happens only after a file was found and parsed, so an index past the
            // list end matters only when that file exists.
            RemoteControllerFacade facade = RemoteControllers.getInstance().getRemoteControllerList().get(number);

            deserializeRemoteConfiguration(remoteControllerElements, facade, fromProject);
        }
        catch (IOException e)
        {
            LogManager.getLogger().error("Error while parsing '" + filePath + "':\n" + e.getMessage());
        }
    }

    /**
     * Loads remote_config_1.remote to remote_config_16.remote into controllers 0 to 15 as project
     * data, so triggers are never touched here. For example, i = 0 reads
     * "remote/remote_config_1.remote" into the first controller. A missing file leaves its
     * controller unchanged.
     */
    public static void importAllRemoteConfiguration()
    {
        int i = 0;

        while (i < 16 )
        {
            // The work directory string is joined directly to "remote/", the same way
            // checkDirectories and exportAllRemoteConfiguration build it, so all three point at
            // the same folder.
            String path = FoldersUtils.getAlvetroActiveWorkDirectory() + "remote/remote_config" + "_" + (i +1) +".remote";

            importRemoteConfiguration(i, path, true);

            i = i +1;
        }
    }

    /**
     * Applies the parsed tree in this order: name, the 12 layers of fader and encoder slots, the
     * actions, the layout links, and then triggers when fromProject is false. The items and
     * encoders lists must each hold at least 12 layers, and each encoder layer must have at least
     * as many entries as its fader layer.
     */
    private static void deserializeRemoteConfiguration(RemoteControllerElements remoteControllerElements, RemoteControllerFacade remoteControllerFacade, boolean fromProject)
    {
        remoteControllerFacade.setName(remoteControllerElements.getName());

        List<RemoteControllerLayerElements> layersElement = remoteControllerElements.getItems();

        List<RemoteControllerLayerElements> encodersLayers = remoteControllerElements.getEncoders();

        int layerNumber = 0;

        while (layerNumber < 12)
        {
            RemoteControllerLayerElements layerElement = layersElement.get(layerNumber);

            RemoteControllerLayerElements encoderLayer = encodersLayers.get(layerNumber);

            List<RemoteControllerItemElements> items = layerElement.getItems();

            List<RemoteControllerItemElements> encoders = encoderLayer.getItems();

            RemoteControllerLayer remoteControllerLayer = remoteControllerFacade.getLayersList().get(layerNumber);

            remoteControllerLayer.setLabel(layerElement.getName());

            // The size is taken before any padding, so the placeholders appended below land past
            // it and are never applied to the facade. For example, a file with 8 slots per layer
            // gets placeholders for slots 8 to 15 added to the parsed list, and the facade's slots
            // 8 to 15 keep their current state.
            int controllerListSize = layerElement.getItems().size();

            int chNum = 0;

            while (chNum < 16)
            {
                if(chNum >= controllerListSize)
                {
                    // The placeholder uses the same empty-slot form that serializeChannel writes:
                    // three -1 values and an empty device type.
                    RemoteControllerItemElements item = new RemoteControllerItemElements();

                    int[] array = {-1, -1, -1};

                    item.setElementsBuilding(array);

                    item.setDeviceType("");

                    items.add(item);
                }
                else
                {
                    RemoteControllerItemElements channel = items.get(chNum);

                    RemoteControllerItemElements encoder = encoders.get(chNum);

                    RemoteControllerItem remoteControllerItem = remoteControllerLayer.getItems().get(chNum);

                    RemoteControllerItem remoteControllerEncoder = remoteControllerLayer.getEncoders().get(chNum);

                    // The fader slot and the encoder slot share the same layer and channel index,
                    // so both are applied from parallel entries of the two lists.
                    deserializeChannel(remoteControllerFacade, layerNumber, remoteControllerItem, chNum, channel);

                    deserializeChannel(remoteControllerFacade, layerNumber, remoteControllerEncoder, chNum, encoder);
                }

                chNum = chNum + 1;
            }

            layerNumber = layerNumber + 1;
        }

        List<RemoteControllerActionSerializable> deserializedActions = remoteControllerElements.getActions();

        // A file without actions returns here, which also skips the layout links and the trigger
        // handling below.
        if(deserializedActions == null)
        {
            return;
        }

        int deserializedActionsSize = deserializedActions.size();

        List<RemoteControllerActionWrapper> remoteControllerActions = remoteControllerFacade.getActions();

        int i = 0;

        while (i < 16)
        {
            // Copies only as many actions as the file and the facade both have, up to 16. With 10
            // actions in the file, wrappers 10 to 15 keep their current values.
            if(i < deserializedActionsSize && i < remoteControllerActions.size())
            {
                RemoteControllerActionSerializable actionData = deserializedActions.get(i);

                RemoteControllerActionWrapper actionWrapper = remoteControllerActions.get(i);

                actionWrapper.setName(actionData.getName());

                actionWrapper.setValid(actionData.isValid());

                actionWrapper.setAction(actionData.getAction());
            }

            i = i + 1;
        }

        List<Boolean> links = remoteControllerElements.getAlvetroLayoutToLayerLinks();

        // When the links are present, the list must have at least 12 entries, one per layer.
        if(links != null)
        {
            for(int j = 0; j < 12; j++)
            {
                remoteControllerFacade.setAlvetroLayoutToLayerLink(j, links.get(j));
            }
        }

        // Project loads stop here, so the triggers stored by a standalone export are read only
        // when importing such a file.
        if(fromProject)
        {
            return;
        }

        List<ManagerConfiguration> triggers = remoteControllerElements.getTriggers();

        List<TriggerConfiguration> triggerActions = remoteControllerElements.getTriggerActions();

        // If either trigger list is absent, the current triggers are kept as they are.
        if (Objects.isNull(triggers) || Objects.isNull(triggerActions))
        {
            return;
        }

        // The file counts as carrying remote triggers if any manager has read-only triggers or,
        // failing that, if any trigger action has an action flagged as a remote controller action.
        // The break below leaves only the inner loop, but the flag stays true once set.
        boolean containsRemoteActions = triggers.stream().anyMatch(managerConfiguration -> !managerConfiguration.getReadOnlyTriggers().isEmpty());

        if(!containsRemoteActions)
        {
            for(TriggerConfiguration triggerAction : triggerActions)
            {
                for(Configuration actionConfig : triggerAction.getAssociatedActionsConfigurations())
                {
                    if(actionConfig.isRemoteControllerAction())
                    {
                        containsRemoteActions = true;

                        break;
                    }
                }
            }
        }

        // When the file has no remote-related triggers, all current triggers are removed without
        // asking and nothing is imported.
        if(!containsRemoteActions)
        {
            remoteControllerFacade.removeAllTriggers();

            return;
        }

        Alert alert = GUICommandInvoker.buildAlert("Import alvetro controller triggers",
                "The selected alvetro controller contains triggers",
                "Importing a alvetro controller with triggers assigned will replace all the current alvetro triggers. Proceed?",
                Alert.AlertType.CONFIRMATION,
                ButtonType.YES,
                ButtonType.CLOSE);

        // showAndWait blocks until the user answers, and JavaFX requires it to run on the FX
        // application thread, so a non-project import must be called from that thread. Choosing
        // CLOSE or dismissing the dialog keeps the current triggers.
        Optional<ButtonType> result = alert.showAndWait();

        if (result.isPresent() && result.get().equals(ButtonType.YES))
        {
            // Existing triggers are cleared first, then the manager configurations are imported
            // and then the action configurations, so the imported set replaces the old one instead
            // of merging with it.
            remoteControllerFacade.removeAllTriggers();

            ManagerSerializer.getInstance().doImport(triggers);

            ActionsSerializer.getInstance().doImport(triggerActions, new ActionsImportScope());
        }
    }

    /**
     * The array length needed depends on the device family and the category. For single-matmix
     * devices, a matrix source needs 4 entries and everything else needs 3. For other devices, a
     * matrix source needs 5, a matrix master needs 4 and everything else needs 3. For example, a
     * non-single device with a matrix source and {7, c, 1, 2, 3} yields building elements {1, 2,
     * 3}. A shorter array throws ArrayIndexOutOfBoundsException.
     */
    private static void deserializeChannel(RemoteControllerFacade remoteControllerFacade, int layerNumber, RemoteControllerItem item, int chNum, RemoteControllerItemElements itemElements)
    {
        // Layout: project id, channel category, then the channel's building element ordinals
        int[] array = itemElements.getElementsBuilding();

        int projectId = array[0];

        int channelCategory = array[1];

        String deviceTypeFromItem = itemElements.getDeviceType();

        int[] buildingElements;

        if(isSingleMatMixDevice(deviceTypeFromItem))
        {
            if(channelCategory == ChannelCategory.MATRIX_SOURCE.getValue())
            {
                buildingElements = new int[]{array[2], array[3]};
            }
            else
            {
                buildingElements = new int[]{array[2]};
            }
        }
        else
        {
            if(channelCategory == ChannelCategory.MATRIX_SOURCE.getValue())
            {
                buildingElements = new int[]{array[2], array[3], array[4]};
            }
            else if (channelCategory == ChannelCategory.MATRIX_MASTER.getValue())
            {
                buildingElements = new int[]{array[2], array[3]};
            }
            else
            {
                buildingElements = new int[]{array[2]};
            }
        }

        // The stored data is written onto the item before the device lookup, so a slot whose
        // device is absent still keeps it, and serializeChannel's last branch can write it back
        // out.
        item.setDeviceType(deviceTypeFromItem);

        item.setChannelFromBuildingElement(projectId, channelCategory, buildingElements);

        item.setIncompatibleDeviceType(false);

        // The full array, including the project id and the category, is kept on the item.
        // serializeChannel's fallback branch later reads it by index.
        item.setBuildingElements(array);

        item.setEncoderMode(itemElements.getEncoderAssignmentMode());

        ChannelFX channelFX = item.getChannelFX();

        // A project id of -1 marks an empty slot, so the not-found flag is cleared; any other id
        // sets it.
        if(projectId == -1)
        {
            item.setDeviceNotFound(false);
        }
        else
        {
            item.setDeviceNotFound(true);
        }

        ProjectFX projectFX = ProjectFX.getInstance();

        // The stored project id is resolved against the current project. A null result leaves the
        // slot unassigned, with the stored data still held on the item.
        VirtualDeviceFX virtualDeviceFX = projectFX.getVirtualDeviceFXFromProjectId(projectId);

        if(virtualDeviceFX == null)
        {
            return;
        }

        String deviceType = virtualDeviceFX.getDeviceType();

        RemoteControllerFacade.EncoderAssignmentMode encoderAssignmentMode = itemElements.getEncoderAssignmentMode();

        // The channel is assigned only when the device's current type equals the stored type. For
        // example, if the device now reports a different type, the slot is flagged incompatible
        // and left unassigned.
        if(deviceType.equals(item.getDeviceType()))
        {
            remoteControllerFacade.assign(channelFX, layerNumber, chNum, encoderAssignmentMode);

            item.setIncompatibleDeviceType(false);
        }
        else
        {
            item.setIncompatibleDeviceType(true);
        }
    }

    /**
     * Builds a fresh element tree from the facade. The number of slots per layer comes from
     * preferences rather than being fixed at 16, so a file can hold fewer slots, and import pads
     * them. When fromProject is false, the tree also carries every trigger manager and trigger
     * action configuration, not only those of this controller.
     */
    public static RemoteControllerElements serializeRemoteConfiguration(RemoteControllerFacade remoteControllerFacade, boolean fromProject)
    {
        List<RemoteControllerLayerElements> layers = new ArrayList<>();

        List<RemoteControllerLayerElements> encoderLayers = new ArrayList<>();

        for(int layerNumber = 0; layerNumber < 12; layerNumber++)
        {
            RemoteControllerLayerElements layer = new RemoteControllerLayerElements();

            // The fader layer and the encoder layer get the same label; import reads the label
            // only from the fader layer.
            layer.setName(remoteControllerFacade.getLayersList().get(layerNumber).getLabel());

            RemoteControllerLayerElements encoderLayer = new RemoteControllerLayerElements();

            encoderLayer.setName(remoteControllerFacade.getLayersList().get(layerNumber).getLabel());

            List<RemoteControllerItemElements> channels = new ArrayList<>();

            List<RemoteControllerItemElements> encoders = new ArrayList<>();

            // This preference value is used as an index bound into the facade's item and encoder
            // lists, so it must not exceed their sizes.
            int channelsNumber = AlvetroPreferencesFacade.getInstance().getRemoteControllerChannelsNumber().getChannelsNumber();

            for(int chNum = 0; chNum < channelsNumber; chNum++)
            {
                RemoteControllerLayer remoteControllerLayer = remoteControllerFacade.getLayersList().get(layerNumber);

                RemoteControllerItem remoteControllerItem = remoteControllerLayer.getItems().get(chNum);

                ChannelFX channelFX = remoteControllerItem.getChannelFX();

                serializeChannel(channels, remoteControllerItem, channelFX, false);

                RemoteControllerItem encoderRemoteControllerItem = remoteControllerLayer.getEncoders().get(chNum);

                ChannelFX encoderChannelFX = encoderRemoteControllerItem.getChannelFX();

                serializeChannel(encoders, encoderRemoteControllerItem, encoderChannelFX, true);
            }

            layer.setItems(channels);

            encoderLayer.setItems(encoders);

            layers.add(layer);

            encoderLayers.add(encoderLayer);
        }

        List<RemoteControllerActionSerializable> actions = new ArrayList<>();

        // The facade must expose at least 16 actions, and all 16 are always written, even when
        // they are empty.
        for(int actionNumber = 0; actionNumber < 16; actionNumber++)
        {
            RemoteControllerActionSerializable element = new RemoteControllerActionSerializable();

            RemoteControllerActionWrapper actionWrapper = remoteControllerFacade.getActions().get(actionNumber);

            element.setName(actionWrapper.getName());

            element.setValid(actionWrapper.isValid());

            element.setAction(actionWrapper.getAction());

            actions.add(element);
        }

        RemoteControllerElements remoteControllerElements = new RemoteControllerElements();

        remoteControllerElements.setItems(layers);

        remoteControllerElements.setEncoders(encoderLayers);

        remoteControllerElements.setName( remoteControllerFacade.getName());

        remoteControllerElements.setActions(actions);

        List<Boolean> links = new ArrayList<>();

        for(int layerNumber = 0; layerNumber < 12; layerNumber++)
        {
            links.add(remoteControllerFacade.isAlvetroLayoutLinked(layerNumber));
        }

        remoteControllerElements.setAlvetroLayoutToLayerLinks(links);

        // Project saves leave both trigger lists null; import then keeps the current triggers, and
        // a fromProject import does not look at them anyway.
        if(!fromProject)
        {
            List<ManagerConfiguration> triggerManagers = ManagerSerializer.getInstance().getConfigurationsFromManagers();

            remoteControllerElements.setTriggers(triggerManagers);

            List<TriggerConfiguration> triggerActions = ActionsSerializer.getInstance().getTriggerConfigurations();

            remoteControllerElements.setTriggerActions(triggerActions);
        }

        return remoteControllerElements;
    }

    /**
     * Encodes one slot and appends it to the given list. An empty slot with no channel and neither
     * flag set becomes {-1, -1, -1} with an empty type. A resolved channel is encoded from its
     * ordinals. A slot with no channel but with the not-found or incompatible flag set is rebuilt
     * from its stored array, so an unresolved assignment survives the round trip.
     */
    private static void serializeChannel(List<RemoteControllerItemElements> channels, RemoteControllerItem remoteControllerItem, ChannelFX channelFX, boolean encoder)
    {
        String deviceType = "";

        int[] array;

        if(channelFX == null && !remoteControllerItem.isDeviceNotFound() && !remoteControllerItem.isIncompatibleDeviceType())
        {
            array = new int[]{-1, -1, -1};

            deviceType = "";
        }
        else if(channelFX != null)
        {
            // The default layout is {project id, category, first element}, where ordinal index 0
            // holds the category and index 1 holds the first element.
            array = new int[3];

            VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();

            array[0] = (int) virtualDeviceFX.getProjectIdentifier();

            int[] buildingElementOrdinals = channelFX.getBuildingElementOrdinals();

            int channelCategory = buildingElementOrdinals[0];

            array[1] = channelCategory;

            array[2] = buildingElementOrdinals[1];

            // For single-matmix devices, inputs and outputs store ordinal index 2 instead of index
            // 1, and a matrix source stores two elements in a 4-entry array. For example, ordinals
            // {IN, 0, 5} produce {id, IN, 5}. These lengths match what deserializeChannel reads.
            if(isSingleMatMixDevice(virtualDeviceFX.getDeviceType()))
            {
                if(channelCategory == ChannelCategory.IN.getValue() || channelCategory == ChannelCategory.OUT.getValue())
                {
                    array[2] = buildingElementOrdinals[2];
                }
                else if(channelCategory == ChannelCategory.MATRIX_SOURCE.getValue())
                {
                    array = new int[4];

                    array[0] = (int) virtualDeviceFX.getProjectIdentifier();

                    array[1] = channelCategory;

                    array[2] = buildingElementOrdinals[1];

                    array[3] = buildingElementOrdinals[2];
                }
            }
            else
            {
                // For other devices, a matrix source stores three elements in 5 entries and a
                // matrix master stores two elements in 4 entries. Every other category keeps the
                // 3-entry default.
                if(channelCategory == ChannelCategory.MATRIX_SOURCE.getValue())
                {
                    array = new int[5];

                    array[0] = (int) channelFX.getVirtualDeviceFX().getProjectIdentifier();

                    array[1] = channelCategory;

                    array[2] = buildingElementOrdinals[1];

                    array[3] = buildingElementOrdinals[2];

                    array[4] = buildingElementOrdinals[3];
                }

                if(channelCategory == ChannelCategory.MATRIX_MASTER.getValue())
                {
                    array = new int[4];

                    array[0] = (int) channelFX.getVirtualDeviceFX().getProjectIdentifier();

                    array[1] = channelCategory;

                    array[2] = buildingElementOrdinals[1];

                    array[3] = buildingElementOrdinals[2];
                }
            }

            // The type is taken from the item rather than from the virtual device, since
            // deserializeChannel compares it against the device's type on import.
            deviceType = remoteControllerItem.getDeviceType();
        }
        else
        {
            // No channel resolved: keep the previously stored building elements
            deviceType = remoteControllerItem.getDeviceType();

            array = new int[3];

            // The stored array already holds the element values from index 2 onward, so it is
            // copied position for position without the ordinal shift used above. It must be at
            // least as long as its category requires: 3 entries, or 4 or 5 for the matrix
            // categories.
            int[] buildingElementsFromItem = remoteControllerItem.getBuildingElements();

            int channelCategory = buildingElementsFromItem[1];

            array[0] = buildingElementsFromItem[0];

            array[1] = channelCategory;

            array[2] = buildingElementsFromItem[2];

            if(isSingleMatMixDevice(deviceType))
            {
                if(channelCategory == ChannelCategory.IN.getValue() || channelCategory == ChannelCategory.OUT.getValue())
                {
                    array[2] = buildingElementsFromItem[2];
                }
                else if(channelCategory == ChannelCategory.MATRIX_SOURCE.getValue())
                {
                    array = new int[4];

                    array[0] = buildingElementsFromItem[0];

                    array[1] = channelCategory;

                    array[2] = buildingElementsFromItem[2];

                    array[3] = buildingElementsFromItem[3];
                }
            }
            else
            {
                if(channelCategory == ChannelCategory.MATRIX_SOURCE.getValue())
                {
                    array = new int[5];

                    array[0] = buildingElementsFromItem[0];

                    array[1] = channelCategory;

                    array[2] = buildingElementsFromItem[2];

                    array[3] = buildingElementsFromItem[3];

                    array[4] = buildingElementsFromItem[4];
                }

                if(channelCategory == ChannelCategory.MATRIX_MASTER.getValue())
                {
                    array = new int[4];

                    array[0] = buildingElementsFromItem[0];

                    array[1] = channelCategory;

                    array[2] = buildingElementsFromItem[2];

                    array[3] = buildingElementsFromItem[3];
                }
            }
        }

        RemoteControllerItemElements remoteControllerItemElements = new RemoteControllerItemElements();

        remoteControllerItemElements.setElementsBuilding(array);

        remoteControllerItemElements.setDeviceType(deviceType);

        // Only encoder entries keep their assignment mode; fader entries are always saved as NONE.
        if(encoder)
        {
            remoteControllerItemElements.setEncoderAssignmentMode(remoteControllerItem.getEncoderMode());
        }
        else
        {
            remoteControllerItemElements.setEncoderAssignmentMode(RemoteControllerFacade.EncoderAssignmentMode.NONE);
        }

        channels.add(remoteControllerItemElements);
    }

    /**
     * Returns true for exactly four fixed device-type strings; null or any other string gives
     * false. Both encoding and decoding choose the array layout from this test, so changing the
     * set changes how existing files decode.
     */
    public static boolean isSingleMatMixDevice(String deviceType)
    {
        return Objects.equals(deviceType, "Prodigy.MX") ||
                Objects.equals(deviceType, "Maven.A") ||
                Objects.equals(deviceType, "Ace")  ||
                Objects.equals(deviceType, "Nexcore One");
    }

    /**
     * Writes one file per controller in the list, numbered from 1, as project data without
     * triggers. The file count follows the list size, while importAllRemoteConfiguration always
     * tries 16 files.
     */
    public static void exportAllRemoteConfiguration()
    {
        RemoteControllers remoteControllers = RemoteControllers.getInstance();

        ObservableList<RemoteControllerFacade> remoteControllerList = remoteControllers.getRemoteControllerList();

        int i = 0;

        while (i < remoteControllerList.size())
        {
            RemoteControllerFacade remoteControllerFacade = remoteControllerList.get(i);

            String path = FoldersUtils.getAlvetroActiveWorkDirectory() + "remote/remote_config" + "_" + (i+1) +".remote";

            exportRemoteConfiguration(remoteControllerFacade, path, true);

            i = i + 1;
        }
    }

    /**
     * Serialization and directory creation run before the null-path check, so a null path does
     * that work and then returns without writing. The directory created is always the work
     * directory's "remote/" folder, whatever filePath points to.
     */
    public static void exportRemoteConfiguration(RemoteControllerFacade remoteControllerFacade, String filePath, boolean fromProject)
    {
        RemoteControllerElements elements = serializeRemoteConfiguration(remoteControllerFacade, fromProject);

        checkDirectories();

        YAMLFactory yamlFactory = new YAMLFactory();

        // With line splitting off, long string values are written on a single line.
        yamlFactory.disable(YAMLGenerator.Feature.SPLIT_LINES);

        MAPPER_YAML = new ObjectMapper(yamlFactory);

        if(filePath == null)
        {
            return;
        }

        try
        {
            // An existing file is truncated. Closing the SequenceWriter also closes this stream
            // under Jackson's default auto-close setting. Any failure, including a missing parent
            // directory, is logged with its stack trace.
            FileOutputStream fos = new FileOutputStream(filePath);

            SequenceWriter sw = MAPPER_YAML.writerWithDefaultPrettyPrinter().writeValues(fos);

            sw.write(elements);

            sw.close();
        }
        catch(Exception e)
        {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Restores the defaults: the name "Controller N" from the zero-based number plus one, the
     * labels "Layer 1" to "Layer 12", and all 16 slots per layer cleared. Faders are assigned with
     * NONE and encoders with GAIN, and each action is named "Function k (E)" with no action and
     * marked invalid. A null facade is logged at debug level and ignored.
     */
    public static void resetRemoteConfiguration(RemoteControllerFacade remoteControllerFacade)
    {
        if(remoteControllerFacade == null)
        {
            LogManager.getLogger().debug("RemoteControllerFacade is null...");

            return;
        }

        remoteControllerFacade.setName("Controller " + (remoteControllerFacade.getControllerNumber() + 1));

        for (int layerNumber = 0; layerNumber < 12; layerNumber++)
        {
            RemoteControllerLayer remoteControllerLayer = remoteControllerFacade.getLayersList().get(layerNumber);

            remoteControllerLayer.setLabel("Layer " + (layerNumber + 1));

            for (int chNum = 0; chNum < 16; chNum++)
            {
                RemoteControllerItem remoteControllerItem = remoteControllerLayer.getItems().get(chNum);

                RemoteControllerItem remoteControllerEncoderItem = remoteControllerLayer.getEncoders().get(chNum);

                ChannelFX channelFX = resetChannel(remoteControllerItem);

                ChannelFX encoderChannelFX = resetChannel(remoteControllerEncoderItem);

                // Assigns whatever channel the cleared item resolves for the -1 ids, so the
                // facade's assignment follows the item's empty state.
                remoteControllerFacade.assign(channelFX, layerNumber, chNum, RemoteControllerFacade.EncoderAssignmentMode.NONE);

                remoteControllerFacade.assign(encoderChannelFX, layerNumber, chNum, RemoteControllerFacade.EncoderAssignmentMode.GAIN);
            }
        }

        List<RemoteControllerActionWrapper> actions = remoteControllerFacade.getActions();

        for(int i = 0; i < 16; i++)
        {
            RemoteControllerActionWrapper action = actions.get(i);

            action.setName("Function " + (i+1)  + " (E)");

            action.setAction(null);

            action.setValid(false);
        }
    }

    /**
     * Puts an item into the empty-slot form that serializeChannel's first branch writes: an empty
     * type, -1 ids and {-1, -1, -1} stored. It returns the channel the item resolves after the
     * update.
     */
    private static ChannelFX resetChannel(RemoteControllerItem remoteControllerItem)
    {
        remoteControllerItem.setDeviceType("");

        remoteControllerItem.setChannelFromBuildingElement(-1, -1, new int[]{-1});

        int[] array = {-1, -1, -1};

        remoteControllerItem.setBuildingElements(array);

        ChannelFX channelFX = remoteControllerItem.getChannelFX();

        return channelFX;
    }

    /**
     * Queues one reset per controller on the FX thread and returns before any of them run; they
     * run in list order.
     */
    public static void resetAll()
    {
        RemoteControllers remoteControllers = RemoteControllers.getInstance();

        for(RemoteControllerFacade remoteController : remoteControllers.getRemoteControllerList())
        {
            Platform.runLater(() -> RemoteControllerHelper.resetRemoteConfiguration(remoteController));
        }
    }

    /**
     * Applies a tree without the device lookup, the type check or the trigger handling done by
     * import. The name, labels, actions and links change right away, while each slot update is
     * queued by loadChannel, so just after return the slots still hold their old state. Unlike
     * import, the actions list is read without a null check and must have at least 16 entries.
     */
    public static void loadConfiguration(RemoteControllerFacade remoteControllerFacade, RemoteControllerElements elements)
    {
        remoteControllerFacade.setName(elements.getName());

        List<RemoteControllerLayerElements> layersElement = elements.getItems();

        List<RemoteControllerLayerElements> encodersLayers = elements.getEncoders();

        for(int i = 0; i < 12; i++)
        {
            RemoteControllerLayerElements layerElement = layersElement.get(i);

            RemoteControllerLayerElements encoderLayer = encodersLayers.get(i);

            List<RemoteControllerItemElements> items = layerElement.getItems();

            List<RemoteControllerItemElements> encoders = encoderLayer.getItems();

            RemoteControllerLayer remoteControllerLayer = remoteControllerFacade.getLayersList().get(i);

            remoteControllerLayer.setLabel(layerElement.getName());

            for(int j = 0; j < 16; j++)
            {
                // Slots at or past the fader list's size are left untouched, and nothing is padded
                // here.
                if(j < items.size())
                {
                    RemoteControllerItemElements remoteControllerEncoderElements = encoders.get(j);

                    RemoteControllerItemElements remoteControllerItemElements = items.get(j);

                    RemoteControllerLayer channelLayer = remoteControllerFacade.getLayersList().get(i);

                    RemoteControllerItem remoteControllerItem = channelLayer.getItems().get(j);

                    RemoteControllerItem remoteControllerEncoder = channelLayer.getEncoders().get(j);

                    int theLayer = i;

                    int theChannel = j;

                    loadChannel(remoteControllerFacade, remoteControllerItemElements, remoteControllerItem, theLayer, theChannel);

                    loadChannel(remoteControllerFacade, remoteControllerEncoderElements, remoteControllerEncoder, theLayer, theChannel);
                }
            }
        }

        List<RemoteControllerActionWrapper> remoteControllerFacadeActions = remoteControllerFacade.getActions();

        List<RemoteControllerActionSerializable> serializedActions = elements.getActions();

        for(int i = 0; i < 16; i++)
        {
            RemoteControllerActionSerializable actionData = serializedActions.get(i);

            RemoteControllerActionWrapper actionWrapper = remoteControllerFacadeActions.get(i);

            actionWrapper.setName(actionData.getName());

            actionWrapper.setValid(actionData.isValid());

            actionWrapper.setAction(actionData.getAction());
        }

        List<Boolean> links = elements.getAlvetroLayoutToLayerLinks();

        if(links != null)
        {
            for(int layerNumber = 0; layerNumber < 12; layerNumber++)
            {
                remoteControllerFacade.setAlvetroLayoutToLayerLink(layerNumber, links.get(layerNumber));
            }
        }
    }

    /**
     * Unlike deserializeChannel, the channel is assigned on every call, with no check that the
     * device exists or that the type matches.
     */
    private static void loadChannel(RemoteControllerFacade remoteControllerFacade, RemoteControllerItemElements remoteControllerItemElements, RemoteControllerItem remoteControllerItem, int theLayer, int theChannel)
    {
        // Applied on the FX thread since it updates the UI-bound item
        Platform.runLater(() ->
        {
            remoteControllerItem.setDeviceType(remoteControllerItemElements.getDeviceType());

            int[] elementsBuilding = remoteControllerItemElements.getElementsBuilding();

            remoteControllerItem.setBuildingElements(elementsBuilding);

            RemoteControllerFacade.EncoderAssignmentMode encoderAssignmentMode = remoteControllerItemElements.getEncoderAssignmentMode();

            remoteControllerItem.setEncoderMode(encoderAssignmentMode);

            // Holds up to three elements copied from index 2 onward, with unused positions left at
            // 0. For example, {4, c, 9} gives {9, 0, 0} and {4, c, 1, 2, 3} gives {1, 2, 3}. An
            // array longer than 5 overflows it and throws.
            int[] numbers = new int[3];

            for(int n = 2; n < elementsBuilding.length; n++)
            {
                numbers[n -2] = elementsBuilding[n];
            }

            remoteControllerItem.setChannelFromBuildingElement(elementsBuilding[0], elementsBuilding[1], numbers);

            remoteControllerFacade.assign(remoteControllerItem.getChannelFX(), theLayer, theChannel, encoderAssignmentMode);
        });
    }

    /**
     * Creates the "remote/" folder and any missing parents. A failure is only logged, so the
     * export goes on and its file write then fails and is logged there.
     */
    private static void checkDirectories()
    {
        final String REMOTE_DIR = FoldersUtils.getAlvetroActiveWorkDirectory() + "remote/" ;

        File clientPath = new File(REMOTE_DIR);

        if(!clientPath.exists())
        {
            if (!clientPath.mkdirs())
            {
                LogManager.getLogger().error("Couldn't create " + REMOTE_DIR + " directory.");
            }
            else
            {
                LogManager.getLogger().info(REMOTE_DIR + " directory successfully created.");
            }
        }
    }
}
