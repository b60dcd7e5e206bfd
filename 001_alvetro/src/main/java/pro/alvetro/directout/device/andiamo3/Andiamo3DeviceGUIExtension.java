/*
 * Supplies the desktop side of one device type through a plugin extension. It provides an icon,
 * rack and home views, a fixed capability set, fader and EARS spill windows or their content
 * panes, three EARS command handlers, and CSV label import and export visitors. Views are built
 * from the "VirtualDevice" entry of a properties map. Fader windows and panes look up a channel in
 * the facade for the virtual device, reading ordinals[0] as a channel category code and
 * ordinals[1] as an index. They then hand the JavaFX object back through
 * ThreadHelper.moveToFXThread. Action handlers read from and write to the same facade, and each
 * write is queued on the FX thread.
 */
package pro.alvetro.directout.device.andiamo3;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.pf4j.Extension;

import pro.alvetro.api.device.ChannelsUtility;
import pro.alvetro.components.actions.command.EARSForceAction;
import pro.alvetro.components.actions.command.EARSOnOffAction;
import pro.alvetro.components.actions.command.EARSPriorityAction;
import pro.alvetro.components.api.IpDeviceGUIExtension;
import pro.alvetro.components.presentation.util.layout.stage.fader.FaderStage;
import pro.alvetro.components.presentation.util.layout.stage.fader.FaderStageContent;
import pro.alvetro.components.util.label.DefaultLabelExtension;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3EARSFacade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3SumBusChannelFX;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3Home;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3Rack;
import pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.stage.Andiamo3EARSSpillStageContent;
import pro.alvetro.directout.device.andiamo3.gui.fader.spill.Andiamo3BusFaderStageContent;
import pro.alvetro.directout.device.andiamo3.gui.fader.spill.Andiamo3IOFaderStageContent;
import pro.alvetro.directout.device.andiamo3.label.Andiamo3CsvLabelReaderVisitor;
import pro.alvetro.directout.device.andiamo3.label.Andiamo3CsvLabelWriterVisitor;
import pro.alvetro.directout.redundancy.stage.EARSSpillBuildingElement;
import pro.alvetro.directout.redundancy.stage.EARSSpillStage;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.data.visitor.DomainFXVisitor;
import pro.alvetro.domain.data.visitor.project.deserializers.DataSource;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;
import pro.alvetro.domain.feature.FeatureName;
import pro.alvetro.domain.utils.ThreadHelper;

@Extension
public class Andiamo3DeviceGUIExtension extends Andiamo3DeviceExtension implements IpDeviceGUIExtension, DefaultLabelExtension {

    @Override
    public Image getImage() {
        // The PNG is looked up through this class's class loader. requireNonNull throws
        // NullPointerException if the resource is missing, so Image is never given a null stream.
        return new Image(Objects.requireNonNull(Andiamo3DeviceGUIExtension.class.getClassLoader().getResourceAsStream("images/andiamo3_icon.png")));
    }

    @Override
    public Object createGlobalView(Map<String, Object> properties) {
        // The caller must store the VirtualDeviceFX under the key "VirtualDevice". A missing key
        // passes null on to the rack, and a value of another type throws ClassCastException.
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new Andiamo3Rack(virtualDeviceFX);
    }

    @Override
    public Object createHome(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new Andiamo3Home(virtualDeviceFX);
    }

    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        return CapabilitiesSet.create(
                FeatureName.SHARED_CONTROL,
                FeatureName.MULTISELECTION,
                FeatureName.USER_LABELS,
                FeatureName.GLOBAL_PULL_PUSH
        );
    }

    @Override
    public Stage createChildStage(VirtualDeviceFX virtualDeviceFX, StageType stageType, int... ordinals) {
        // FADER needs two ordinals, a category code and a channel index, while EARS_SPILL needs
        // only the EARS index in ordinals[0]. Any other stage type returns null, and too few
        // ordinals throw ArrayIndexOutOfBoundsException.
        switch (stageType) {
            case FADER: {

                ChannelFX channelFX = null;
                FaderStageContent<?> content = null;

                int code = ordinals[0];
                ChannelCategory fromCode = ChannelCategory.getFromValue(code);
                // Any category other than IN, OUT and SUMMING_BUS leaves channelFX null, so the
                // method returns null below. For example, ordinals {OUT's code, 3} selects element
                // 3, the fourth entry, of the facade's output channel list.
                switch (fromCode){
                    case IN: {
                        int ordinal = ordinals[1];
                        channelFX = Andiamo3Facade.getInstance(virtualDeviceFX).getInputChannels().get(ordinal);
                        content = new Andiamo3IOFaderStageContent(channelFX);
                        break;
                    }
                    case OUT: {
                        int ordinal = ordinals[1];
                        channelFX = Andiamo3Facade.getInstance(virtualDeviceFX).getOutputChannels().get(ordinal);
                        content = new Andiamo3IOFaderStageContent(channelFX);
                        break;
                    }
                    case SUMMING_BUS: {
                        int ordinal = ordinals[1];
                        // The bus is kept under its concrete type because
                        // Andiamo3BusFaderStageContent takes that type, while channelFX holds the
                        // same object for the FaderStage.
                        Andiamo3SumBusChannelFX channel = Andiamo3Facade.getInstance(virtualDeviceFX).getSummingBusses().get(ordinal);
                        channelFX = channel;
                        content = new Andiamo3BusFaderStageContent(channel);
                        break;
                    }
                }

                // These effectively final copies let the lambda below capture the values chosen in
                // the switch.
                ChannelFX finalChannel = channelFX;
                FaderStageContent<?> finalContent = content;

                if (finalChannel == null) {
                    return null;
                }
                // The stage is constructed on the FX thread, as JavaFX requires for Stage objects,
                // and ThreadHelper's result is returned directly.
                return ThreadHelper.moveToFXThread(() -> new FaderStage(finalChannel, finalContent));
            }
            case EARS_SPILL:
                int earsIndex = ordinals [0];
                // The building element is created once on the calling thread and shared by both
                // the content and the stage.
                EARSSpillBuildingElement buildingElement = new EARSSpillBuildingElement(virtualDeviceFX, earsIndex);
                Andiamo3EARSSpillStageContent stageContent = new Andiamo3EARSSpillStageContent(buildingElement);
                return ThreadHelper.moveToFXThread(() -> new EARSSpillStage(buildingElement, stageContent));
            default:
                return null;
        }
    }

    @Override
    public BorderPane createStageContent(VirtualDeviceFX virtualDeviceFX, StageType stageType, int... ordinals) {
        switch (stageType) {
            case FADER: {

                ChannelFX channelFX = null;
                FaderStageContent<?> content = null;

                int code = ordinals[0];
                ChannelCategory fromCode = ChannelCategory.getFromValue(code);
                switch (fromCode){
                    case IN: {
                        int ordinal = ordinals[1];
                        channelFX = Andiamo3Facade.getInstance(virtualDeviceFX).getInputChannels().get(ordinal);
                        content = new Andiamo3IOFaderStageContent(channelFX);
                        break;
                    }
                    case OUT: {
                        int ordinal = ordinals[1];
                        channelFX = Andiamo3Facade.getInstance(virtualDeviceFX).getOutputChannels().get(ordinal);
                        content = new Andiamo3IOFaderStageContent(channelFX);
                        break;
                    }
                    case SUMMING_BUS: {
                        int ordinal = ordinals[1];
                        Andiamo3SumBusChannelFX channel = Andiamo3Facade.getInstance(virtualDeviceFX).getSummingBusses().get(ordinal);
                        channelFX = channel;
                        content = new Andiamo3BusFaderStageContent(channel);
                        break;
                    }
                }

                ChannelFX finalChannel = channelFX;
                FaderStageContent<?> finalContent = content;

                if (finalChannel == null) {
                    return null;
                }
                // The content was already constructed on the calling thread; only handing it back
                // goes through moveToFXThread.
                return ThreadHelper.moveToFXThread(() -> finalContent);
            }
            case EARS_SPILL:
                int earsIndex = ordinals [0];
                EARSSpillBuildingElement buildingElement = new EARSSpillBuildingElement(virtualDeviceFX, earsIndex);
                Andiamo3EARSSpillStageContent stageContent = new Andiamo3EARSSpillStageContent(buildingElement);
                return ThreadHelper.moveToFXThread(()-> stageContent);
            default:
                return null;
        }
    }

    @Override
    public void dispatchAction(VirtualDeviceFX virtualDeviceFX, Class<?> action, Object... parameters) {
        if (Objects.equals(action, EARSPriorityAction.class)) {
            if (parameters.length != 2) {
                return;
            }

            // A non-Integer parameter throws ClassCastException here, before anything is changed.
            Integer port = (Integer)parameters[0];
            Integer toSet = (Integer)parameters[1];

            Andiamo3EARSFacade earsFacade = Andiamo3Facade.getInstance(virtualDeviceFX).getEARSFacade(port);
            // The integer is mapped to an EARSPriority code and applied to the facade on the FX
            // thread.
            ThreadHelper.moveToFXThread(()->{
                earsFacade.setPriority(Andiamo3Data.EARSPriority.getFromCode(toSet));
            });
        } else if (Objects.equals(action, EARSForceAction.class)) {
            if (parameters.length != 2) {
                return;
            }

            Integer port = (Integer)parameters[0];
            Integer toSet = (Integer)parameters[1];

            Andiamo3EARSFacade earsFacade = Andiamo3Facade.getInstance(virtualDeviceFX).getEARSFacade(port);
            ThreadHelper.moveToFXThread(()->{
                earsFacade.setForce(Andiamo3Data.EARSForce.getFromCode(toSet));
            });

        } else if (Objects.equals(action, EARSOnOffAction.class)) {
            if (parameters.length != 1) {
                return;
            }

            Integer port = (Integer)parameters[0];

            Andiamo3EARSFacade earsFacade = Andiamo3Facade.getInstance(virtualDeviceFX).getEARSFacade(port);

            // Toggles EARS on or off through its priority. A current code of 0 becomes 3, and any
            // other code, for example 2, becomes 0. The current value is read on the calling
            // thread before the write is queued.
            int currentPriority = earsFacade.getPriority().getCode();
            Integer toSet;
            if (currentPriority==0) {
                toSet = 3;
            } else {
                toSet = 0;
            }

            ThreadHelper.moveToFXThread(()->{
                earsFacade.setPriority(Andiamo3Data.EARSPriority.getFromCode(toSet));
            });

        }
    }

    @Override
    public DomainFXVisitor createExportLabelVisitor(DataSink dataSink) {
        return new Andiamo3CsvLabelWriterVisitor(dataSink);
    }

    @Override
    public DomainFXVisitor createImportLabelVisitor(DataSource dataSource) {
        return new Andiamo3CsvLabelReaderVisitor(dataSource);
    }

    @Override
    public int getOrder() {
        return 1;
    }

    @Override
    public ChannelsUtility getChannelsUtility() {
        // A new utility instance is created on each call.
        return new Andiamo3ChannelsUtility();
    }
}
