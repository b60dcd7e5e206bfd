/*
 * Shared limits for Prodigy models, plus a lookup from Netbase Duo slots to Prodigy network slots
 * that a static block fills once when the class loads. Model subclasses in this package set their
 * own counts in their constructors. The package-private constructor keeps subclassing inside this
 * package.
 */
package pro.alvetro.directout.controller.json.prodigy.domain.constants;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.facade.NetbaseDuoSlot;

public abstract class BasicProdigyConstants extends ASMConstants {
  /**
   * Holds four entries, one per Netbase Duo slot, each mapped to its matching source I/O network
   * slot; a lookup of null or an unmapped key gives null.
   */
  public static final Map<NetbaseDuoSlot, ProdigyData.NetworkSlot> netbaseSlotToNetworkSlotMap = new HashMap<>();

  static { // init map
    netbaseSlotToNetworkSlotMap.put(NetbaseDuoSlot.DANTE, ProdigyData.NetworkSlot.DANTE_SRC_IO);
    netbaseSlotToNetworkSlotMap.put(NetbaseDuoSlot.RAV  , ProdigyData.NetworkSlot.RAV_SRC_IO);
    netbaseSlotToNetworkSlotMap.put(NetbaseDuoSlot.MILAN, ProdigyData.NetworkSlot.MILAN_SRC_IO);
    netbaseSlotToNetworkSlotMap.put(NetbaseDuoSlot.SG   , ProdigyData.NetworkSlot.SG_SRC_IO);
  }

  public static final int MAX_MUTE_GROUPS = 5;
  public static final int MAX_INPUTS = 1664;
  public static final int MAX_OUTPUTS = 1664;
  public static final int MAX_SLOTS = 8;
  public static final int MAX_MADI = 2;
  public static final int MAX_AOIP = 6;
  public static final int MAX_WCK = 2;
  public static final int MAX_SRC_PER_SLOT = 4;
  public static final int MAX_AES_PER_SLOT = 4;

  public static final int MAX_LABEL_SIZE = 16;

  BasicProdigyConstants() {
  }
}
