package pro.alvetro.directout.gui.maven.label.setting.madi2src;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyStringWrapper;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.gui.prodigy.label.madi2srcio.ProdigyMadi2SrcIoFirmwareLabel;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The MavenMadiNetbaseFirmwareLabel class represents a label for displaying the firmware version of the Maven MADI2 Networkbase module.
 * It extends the ProdigyMadi2SrcIoFirmwareLabel class and inherits its functionality.
 * <p>
 * An instance of this class can be created with a VirtualDeviceFX object and a module index.
 * The class is used for linking the label to the properties of the virtual device and updating the status of the label accordingly.
 * The firmware version and support status are retrieved from the BasicMadi2ModuleFacade object.
 * <p>
 * The MavenMadiNetbaseFirmwareLabel class is a part of the pro.alvetro.directout.gui.maven.label.setting.madi2src package and
 * is used in the implementation of the GUI for the Maven MADI2 Networkbase module.
 */
public class MavenMadiNetbaseFirmwareLabel extends ProdigyMadi2SrcIoFirmwareLabel {

    private MavenNetworkFacade networkFacade;

    public MavenMadiNetbaseFirmwareLabel(VirtualDeviceFX virtualDeviceFX, int moduleIdx) {
        super(virtualDeviceFX, moduleIdx);

    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        //Super call each linkToProperties is implementation specific
        moduleIdx = (Integer) getParameters().get("moduleIdx");
        // moduleIdx must be read from the parameters before this line, because both this lookup
        // and getMadi2SrcIoModuleFacade below use it to pick the network slot.
        networkFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(moduleIdx);
        moduleFacade = getMadi2SrcIoModuleFacade(virtualDeviceFX);

        theText = new ReadOnlyStringWrapper("-");
        // The text recomputes whenever the firmware status or the slot's module changes. The cast
        // assumes the network facade always reports a NetworkSlot value.
        theText.bind(Bindings.createStringBinding(() -> {
            ASMData.SlotType module = networkFacade.getModule();
            MavenData.NetworkSlot networkSlot = (MavenData.NetworkSlot) module;
            boolean isMadi2 = networkSlot.isMadi2Netbase();

            // The warning line is added only for an unsupported firmware on a MADI2 Netbase slot.
            // Any other module shows just the version.
            if (moduleFacade.isUnsupportedFwVersion() && isMadi2) {
                String fwError = "FW Version: " + moduleFacade.getFwVersionStatus() + "\n" +
                        "Please check the firmware version.";
                return fwError;
            }

            return "FW Version: " + moduleFacade.getFwVersionStatus();
        }, moduleFacade.fwVersionStatusProperty(), networkFacade.moduleProperty()));
    }

    @Override
    public void updateStatus() {
        ASMData.SlotType module = networkFacade.getModule();
        MavenData.NetworkSlot networkSlot = (MavenData.NetworkSlot) module;
        boolean isMadi2 = networkSlot.isMadi2Netbase();

        // This is the same condition as the text binding, so the orange colour and the warning
        // text appear together.
        if (moduleFacade.isUnsupportedFwVersion() && isMadi2) {
            textFillProperty().bind(CSSHelper.getInstance().accentOrangeProperty());
        } else {
            textFillProperty().bind(CSSHelper.getInstance().highContrastTextFillProperty());
        }

        // This reads the bound value instead of rebuilding the string, so the text logic stays in
        // one place.
        String text = theText.get();

        setText(text);
    }

    @Override
    protected BasicMadi2ModuleFacade getMadi2SrcIoModuleFacade(VirtualDeviceFX virtualDeviceFX) {
        return MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(moduleIdx).getMadi2ModuleFacade();
    }
}
