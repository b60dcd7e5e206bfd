/*
 * Maps a port-group index of the routing grid to the output channels of a virtual device. Index 0
 * gathers the first eight output channel types, 1 and 2 each take a single type (8 and 9), and 3
 * and 4 split type 10's channel list into a lower and an upper half. The complete flag picks
 * between each type's complete channel list and its regular one, and every call builds a new list
 * from the device's current state.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.routing;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;

import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCPortRoutingHelper {


    /**
     * Device whose output channel type list is read on every call; it is set once in the
     * constructor.
     */
    private final VirtualDeviceFX virtualDeviceFX;

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    ProdigyMCPortRoutingHelper(VirtualDeviceFX virtualDeviceFX) {
        super();
        this.virtualDeviceFX = virtualDeviceFX;
    }

    /**
     * Shortcut that uses the regular, not the complete, channel lists.
     */
    List<ChannelOutFX> getChannelOutFXListForIdx(int idx) {
        return getChannelOutFXListForIdx(idx, false);
    }

    /**
     * Returns a new ArrayList each time; an idx outside 0–4 matches no case and gives an empty
     * list. The fixed positions need at least eleven output types, or get/subList throws
     * IndexOutOfBoundsException.
     */
    List<ChannelOutFX> getChannelOutFXListForIdx(int idx, boolean complete) {
        ArrayList<ChannelOutFX> result = new ArrayList<>();

        switch (idx) {
            case 0: {
                //slots
                List<ChannelTypeOutFX> channelTypeOutFXES = getVirtualDeviceFX().getChannelTypeOutList().subList(0, 8);
                for (ChannelTypeOutFX channelTypeOutFX : channelTypeOutFXES) {
                    ObservableList<ChannelOutFX> channelOutList;
                    if (complete) {
                        channelOutList = channelTypeOutFX.getCompleteChannelOutList();
                    } else {
                        channelOutList = channelTypeOutFX.getChannelOutList();
                    }
                    // addAll copies the element references at call time, so the result does not
                    // follow later changes to the observable lists.
                    result.addAll(channelOutList);
                }
                break;
            }
            case 1: {
                // MADI 1
                ChannelTypeOutFX channelTypeOutFX = getVirtualDeviceFX().getChannelTypeOutList().get(8);
                ObservableList<ChannelOutFX> channelOutList;
                if (complete) {
                    channelOutList = channelTypeOutFX.getCompleteChannelOutList();
                } else {
                    channelOutList = channelTypeOutFX.getChannelOutList();
                }
                result.addAll(channelOutList);
                break;
            }
            case 2: {
                // MADI 2
                ChannelTypeOutFX channelTypeOutFX = getVirtualDeviceFX().getChannelTypeOutList().get(9);
                ObservableList<ChannelOutFX> channelOutList;
                if (complete) {
                    channelOutList = channelTypeOutFX.getCompleteChannelOutList();
                } else {
                    channelOutList = channelTypeOutFX.getChannelOutList();
                }
                result.addAll(channelOutList);
                break;
            }
            case 3: {
                //network1
                ChannelTypeOutFX channelTypeOutFX = getVirtualDeviceFX().getChannelTypeOutList().get(10);
                ObservableList<ChannelOutFX> channelOutList;
                if (complete) {
                    channelOutList = channelTypeOutFX.getCompleteChannelOutList();
                } else {
                    channelOutList = channelTypeOutFX.getChannelOutList();
                }
                int size = channelOutList.size();
                int fromIndex = 0;
                // Integer division gives the lower half; with 128 channels this is indices 0–63,
                // and with an odd size such as 7 it takes 3 and leaves 4 to case 4.
                int toIndex = size / 2;
                result.addAll(channelOutList.subList(fromIndex, toIndex));
                break;
            }
            case 4: {
                //network2 65 - 128
                ChannelTypeOutFX channelTypeOutFX = getVirtualDeviceFX().getChannelTypeOutList().get(10);
                ObservableList<ChannelOutFX> channelOutList;
                if (complete) {
                    channelOutList = channelTypeOutFX.getCompleteChannelOutList();
                } else {
                    channelOutList = channelTypeOutFX.getChannelOutList();
                }
                int size = channelOutList.size();
                // Starts exactly where case 3 stops, so cases 3 and 4 together cover the list once
                // with no overlap, e.g. 64–127 of 128.
                int fromIndex = size / 2;
                int toIndex = size;
                result.addAll(channelOutList.subList(fromIndex, toIndex));
                break;
            }
        }

        return result;
    }



}
