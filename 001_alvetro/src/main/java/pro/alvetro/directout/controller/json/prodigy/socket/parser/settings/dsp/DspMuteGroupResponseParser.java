/*
 * Applies a DSP mute-all flag, sent as an array of [index, flag] pairs, to a boolean property.
 * initObjects puts the property ids into an array that holds one entry, for muteAllDsp, so only
 * index 0 is accepted. For each accepted pair, parse looks up the property, sets it and queues it
 * at low priority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.LinkedList;
import java.util.List;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class DspMuteGroupResponseParser extends ProdigyResponseParser {

   private static final String MUTE_DSP_PROPERTY_NAME = "muteAllDsp";

   /**
    * Position i holds the property id for mute group i. The array's length sets the range of
    * accepted indices.
    */
   private Long[] muteGroupsIdentifiers;

   public DspMuteGroupResponseParser(final ProdigyDevData devData,
                                     final long virtualDeviceId) {
      super(devData, virtualDeviceId);
   }

   @Override
   protected void initObjects() {
      List<Long> muteGroupsIdentifiersList = new LinkedList<>();
      final VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
      Long aLong = virtualDevice.getPropertyMap().get(MUTE_DSP_PROPERTY_NAME);
      muteGroupsIdentifiersList.add(aLong);
      muteGroupsIdentifiers = muteGroupsIdentifiersList.toArray(new Long[0]);
   }

   @Override
   protected void parse(final JsonNode payload) {
      if (!payload.isArray()) {
         throw new IllegalArgumentException("Payload should be an array");
      }
      for (int i = 0; i < payload.size(); i++) {
         JsonNode jsonNode = payload.get(i);
         int idx = jsonNode.get(0).asInt();
         // Indices that are negative or at least the array length are skipped rather than failing
         // the whole payload.
         if (idx < 0 || idx >= muteGroupsIdentifiers.length) {
            continue;
         }

         // Only the integer 1 mutes: [0, 1] sets true, while [0, 0] or [0, 2] sets false. A
         // boolean true also counts, because asInt reads it as 1.
         final boolean mute = jsonNode.get(1).asInt() == 1;
         Property muteGroup = EventTimeoutBuffer.getProperty(muteGroupsIdentifiers[idx]);
         muteGroup.setValue(mute);
         EventTimeoutBuffer.setPropertyLowPriority(muteGroup);
      }
   }
}
