/*
 * A firmware-version label for a MADI module, whose facade the subclass supplies. Unsupported
 * firmware is flagged in two ways. The text gains a second line asking to check the firmware, and
 * updateStatus switches the fill to the accent orange colour. linkToProperties must run before
 * updateStatus, since it creates both the facade and the text.
 */
package pro.alvetro.directout.gui.prodigy.label.madi2srcio;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyStringWrapper;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMadi2SrcIoFirmwareLabel extends DefaultLabel {

    public static final String PARAMETER_MODULE = "moduleIdx";
    protected int moduleIdx;
    @DefaultListenable
    protected ReadOnlyStringWrapper theText;
    protected BasicMadi2ModuleFacade moduleFacade;

    protected ProdigyMadi2SrcIoFirmwareLabel(VirtualDeviceFX virtualDeviceFX, int moduleIdx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_MODULE, moduleIdx));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.moduleIdx = (int) getParameters().get(PARAMETER_MODULE);
        // The facade must be non-null, because the binding and updateStatus call it without
        // checks.
        moduleFacade = getMadi2SrcIoModuleFacade(virtualDeviceFX);
        theText = new ReadOnlyStringWrapper("-");
        // The binding depends only on fwVersionStatusProperty, so the unsupported check is
        // re-evaluated only when the firmware status changes. Each such re-evaluation that finds
        // unsupported firmware logs again.
        theText.bind(Bindings.createStringBinding(() -> {
            if (!moduleFacade.isUnsupportedFwVersion()) return "FW Version: " + moduleFacade.getFwVersionStatus();
            LogManager.getLogger().info("Unsupported FW version");
            return "FW Version: " + moduleFacade.getFwVersionStatus() + "\nPlease check the firmware version.";

        }, moduleFacade.fwVersionStatusProperty()));
    }

    @Override
    public void updateStatus() {
        // A property holds one binding at a time, so rebinding here on every update simply
        // replaces the previous colour binding. Because it is bound rather than set, the colour
        // follows later changes to the CSSHelper colours.
        if (moduleFacade.isUnsupportedFwVersion()) textFillProperty().bind(CSSHelper.getInstance().accentOrangeProperty());
        else textFillProperty().bind(CSSHelper.getInstance().highContrastTextFillProperty());
        String text = theText.get();
        setText(text);
    }

    /**
     * Called once from linkToProperties, before the text binding is created.
     */
    protected abstract BasicMadi2ModuleFacade getMadi2SrcIoModuleFacade(VirtualDeviceFX virtualDeviceFX);
}
