/*
 * Builds the EARS spill window body for a Prodigy MX. On each element change it looks up the port
 * from the element's EARS index and creates an info view for that device and port. It then ties
 * the view's visibility to the settings panes' rules for that port and sets it as centered
 * content. Network ports map to a zero-based network index with A, B and shared C/D bindings,
 * while MADI ports use the MADI pane binding.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.redundancy;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy.ProdigyMXEARSInfo;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings.ProdigyMXEARSMadiPane;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings.ProdigyMXEARSNetworkPane;
import pro.alvetro.directout.redundancy.stage.EARSSpillBuildingElement;
import pro.alvetro.directout.redundancy.stage.EARSSpillStageContent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Only the element-change handling is overridden here; the rest comes from EARSSpillStageContent.
 */
public class ProdigyMXEARSSpillStageContent extends EARSSpillStageContent {
    public ProdigyMXEARSSpillStageContent(EARSSpillBuildingElement childWindowComponent) {
        super(childWindowComponent);
    }

    @Override
    protected void onChildWindowComponentChanged(EARSSpillBuildingElement oldValue, EARSSpillBuildingElement newValue) {
        // The parent handles the element change first; the element then supplies both the device
        // and the EARS index used below.
        super.onChildWindowComponentChanged(oldValue, newValue);
        final VirtualDeviceFX virtualDeviceFX = newValue.getVirtualDeviceFX();
        final int earsIndex = newValue.getEarsIndex();
        // The element's EARS index is looked up as a port code.
        final ProdigyMXData.EARSPortEnum thePort = ProdigyMXData.EARSPortEnum.getFromCode(earsIndex);

        // The new info view replaces the inherited content field; the cast gives the binding
        // helpers the concrete type they accept.
        content = new ProdigyMXEARSInfo(virtualDeviceFX, thePort, true);
        ProdigyMXEARSInfo castContent = (ProdigyMXEARSInfo) content;
        // The network number in the port name minus one is the index passed on, and the letter
        // picks the helper: A and B each have their own, while C and D share one. For example,
        // NET_3_C calls initVisibilityBindingNetCD with index 2, and NET_6_A calls
        // initVisibilityBindingNetA with index 5.
        switch (thePort) {
            case NET_1_A: {
                ProdigyMXEARSNetworkPane.initVisibilityBindingNetA(virtualDeviceFX, 0, castContent);
                break;
            }
            case NET_1_B: {
                ProdigyMXEARSNetworkPane.initVisibilityBindingNetB(virtualDeviceFX, 0, castContent);
                break;
            }
            case NET_1_C: {
                ProdigyMXEARSNetworkPane.initVisibilityBindingNetCD(virtualDeviceFX, 0, castContent);
                break;
            }
            case NET_1_D: {
                // Same call as NET_1_C, so C and D on one network get identical bindings.
                ProdigyMXEARSNetworkPane.initVisibilityBindingNetCD(virtualDeviceFX, 0, castContent);
                break;
            }
            case NET_2_A: {
                ProdigyMXEARSNetworkPane.initVisibilityBindingNetA(virtualDeviceFX, 1, castContent);
                break;
            }
            case NET_2_B: {
                ProdigyMXEARSNetworkPane.initVisibilityBindingNetB(virtualDeviceFX, 1, castContent);
                break;
            }
            case NET_2_C: {
                ProdigyMXEARSNetworkPane.initVisibilityBindingNetCD(virtualDeviceFX, 1, castContent);
                break;
            }
            case NET_2_D: {
                ProdigyMXEARSNetworkPane.initVisibilityBindingNetCD(virtualDeviceFX, 1, castContent);
                break;
            }
            case NET_3_A: {
                ProdigyMXEARSNetworkPane.initVisibilityBindingNetA(virtualDeviceFX, 2, castContent);
                break;
            }
            case NET_3_B: {
                ProdigyMXEARSNetworkPane.initVisibilityBindingNetB(virtualDeviceFX, 2, castContent);
                break;
            }
            case NET_3_C: {
                ProdigyMXEARSNetworkPane.initVisibilityBindingNetCD(virtualDeviceFX, 2, castContent);
                break;
            }
            case NET_3_D: {
                ProdigyMXEARSNetworkPane.initVisibilityBindingNetCD(virtualDeviceFX, 2, castContent);
                break;
            }
            case NET_4_A: {
                ProdigyMXEARSNetworkPane.initVisibilityBindingNetA(virtualDeviceFX, 3, castContent);
                break;
            }
            case NET_4_B: {
                ProdigyMXEARSNetworkPane.initVisibilityBindingNetB(virtualDeviceFX, 3, castContent);
                break;
            }
            case NET_4_C: {
                ProdigyMXEARSNetworkPane.initVisibilityBindingNetCD(virtualDeviceFX, 3, castContent);
                break;
            }
            case NET_4_D: {
                ProdigyMXEARSNetworkPane.initVisibilityBindingNetCD(virtualDeviceFX, 3, castContent);
                break;
            }
            case NET_5_A: {
                ProdigyMXEARSNetworkPane.initVisibilityBindingNetA(virtualDeviceFX, 4, castContent);
                break;
            }
            case NET_5_B: {
                ProdigyMXEARSNetworkPane.initVisibilityBindingNetB(virtualDeviceFX, 4, castContent);
                break;
            }
            case NET_5_C: {
                ProdigyMXEARSNetworkPane.initVisibilityBindingNetCD(virtualDeviceFX, 4, castContent);
                break;
            }
            case NET_5_D: {
                ProdigyMXEARSNetworkPane.initVisibilityBindingNetCD(virtualDeviceFX, 4, castContent);
                break;
            }
            case NET_6_A: {
                ProdigyMXEARSNetworkPane.initVisibilityBindingNetA(virtualDeviceFX, 5, castContent);
                break;
            }
            case NET_6_B: {
                ProdigyMXEARSNetworkPane.initVisibilityBindingNetB(virtualDeviceFX, 5, castContent);
                break;
            }
            case NET_6_C: {
                ProdigyMXEARSNetworkPane.initVisibilityBindingNetCD(virtualDeviceFX, 5, castContent);
                break;
            }
            case NET_6_D: {
                ProdigyMXEARSNetworkPane.initVisibilityBindingNetCD(virtualDeviceFX, 5, castContent);
                break;
            }
            // MADI ports use their own helper, MADI_1 with index 0 and MADI_2 with index 1.
            case MADI_1: {
                ProdigyMXEARSMadiPane.initVisibilityBinding(virtualDeviceFX, 0, castContent);
                break;
            }
            case MADI_2: {
                ProdigyMXEARSMadiPane.initVisibilityBinding(virtualDeviceFX, 1, castContent);
                break;
            }
            // Any other port gets the info view with no visibility binding added.
            default: {
                break;
            }
        }

        // Set only after the binding step, so the view reaches the window already carrying its
        // visibility rule.
        setContent(
            content,
            ChildStageContent.ContentPos.CENTER
        );
    }
}
