/*
 * Copies the routing of one monitoring output, meaning its left and right channel routing values
 * and its stereo setting, onto every other phones or monitor output whose routing-source property
 * selects it. The constructor looks up the six routing-source properties and the four monitor
 * channel-index properties once. patchFromProperty decodes an integer source code and passes it to
 * patchFromSource, which does the copying. Property keys are built from each source's description
 * and parsed back into it.
 */
package pro.alvetro.directout.gui.ace;

import java.util.Objects;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceRoutingFacade;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * An helper class for all data regarding patch of routing between one or more
 * output channels from the {@link AceData.MonitoringSource monitoring outputs} to the
 * {@link AceData.MonitoringSource monitoring outputs}.
 */
public class AceMonitorPatchHelper {
	private final VirtualDeviceFX virtualDeviceFX;
   private final AceRoutingFacade routingFacade;
   private final PropertyFX[] routingSources;
   private final PropertyFX monitor1LeftChannel;
   private final PropertyFX monitor1RightChannel;
   private final PropertyFX monitor2LeftChannel;
   private final PropertyFX monitor2RightChannel;

   /**
    * The routing-source array lists phones 1 to 4, then monitors 1 and 2, and patchFromSource
    * visits followers in that order.
    */
   public AceMonitorPatchHelper(VirtualDeviceFX virtualDeviceFX) {
   	this.virtualDeviceFX = virtualDeviceFX;
      AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
      this.routingFacade = theFacade.getRoutingFacade();

      PropertyFX phones1RoutingSource = virtualDeviceFX.getProperty("phones1RoutingSource");
      PropertyFX phones2RoutingSource = virtualDeviceFX.getProperty("phones2RoutingSource");
      PropertyFX phones3RoutingSource = virtualDeviceFX.getProperty("phones3RoutingSource");
      PropertyFX phones4RoutingSource = virtualDeviceFX.getProperty("phones4RoutingSource");
      PropertyFX monitor1RoutingSource = virtualDeviceFX.getProperty("monitor1RoutingSource");
      PropertyFX monitor2RoutingSource = virtualDeviceFX.getProperty("monitor2RoutingSource");
      this.routingSources = new PropertyFX[] {
            phones1RoutingSource, phones2RoutingSource,
            phones3RoutingSource, phones4RoutingSource,
            monitor1RoutingSource, monitor2RoutingSource
      };

      this.monitor1LeftChannel = virtualDeviceFX.getProperty("monitor1LeftChannel");
      this.monitor1RightChannel = virtualDeviceFX.getProperty("monitor1RightChannel");
      this.monitor2LeftChannel = virtualDeviceFX.getProperty("monitor2LeftChannel");
      this.monitor2RightChannel = virtualDeviceFX.getProperty("monitor2RightChannel");
   }

   /**
    * The property must hold an Integer source code, which is decoded to a MonitoringSource and
    * used as the origin to patch from.
    */
   public void patchFromProperty(PropertyFX property) {
   	Integer code = (Integer)property.getValue(Integer.class);
		AceData.MonitoringSource fromCode = AceData.MonitoringSource.getFromCode(code);
		patchFromSource(fromCode);
	}

   public void patchFromSource(AceData.MonitoringSource monitoringSource) {
   	PropertyFX routingSourceProperty = getRoutingSourcePropertyFromSource(monitoringSource);
   	Integer code = (Integer)routingSourceProperty.getValue(Integer.class);
      AceData.MonitoringSource fromCode = AceData.MonitoringSource.getFromCode(code);
      // Copying happens only when the given output's own routing-source property selects that
      // output itself. For example, PHONES1 with phones1RoutingSource set to PHONES1 pushes its
      // routing to its followers. A PHONES1 whose own source is MONITOR1 does nothing.
      if (Objects.equals(fromCode, monitoringSource)) {
         ChannelFX leftChannelOutFX = getLeftChannelOutFX(monitoringSource);
         ChannelFX rightChannelOutFX = getRightChannelOutFX(monitoringSource);
         PropertyFX monoStereoProperty = getMonoStereoProperty(monitoringSource);

         // These are read once before the loop, and each follower receives their current values
         // through setValue.
         ValueFX leftValue = routingFacade.getRoutingValue(leftChannelOutFX);
         ValueFX rightValue = routingFacade.getRoutingValue(rightChannelOutFX);
         for (PropertyFX propertyFX : routingSources) {
         	Integer sourceCode = (Integer)propertyFX.getValue(Integer.class);
         	AceData.MonitoringSource sourceFromCode = AceData.MonitoringSource.getFromCode(sourceCode);
         	// The reference check skips the origin's own property, which also selects
         	// monitoringSource.
         	if (propertyFX != routingSourceProperty &&
                  Objects.equals(sourceFromCode, monitoringSource)) {
               String propertyKey = propertyFX.getKey();
               // Recovers the follower from its key: "monitor2RoutingSource" becomes "MONITOR2",
               // which is looked up by description. This reverses
               // getRoutingSourcePropertyFromSource, which lowercases the description.
               String description = propertyKey.substring(0, propertyKey.indexOf("RoutingSource")).toUpperCase();
               AceData.MonitoringSource s = AceData.MonitoringSource.getFromDescription(description);

               ChannelFX left = getLeftChannelOutFX(s);
               // A monitor with channel index -1 has no channel, and a missing routing value also
               // leaves that side unchanged; the left and right sides are copied independently.
               if (left != null && leftValue != null) {
                  ValueFX routingValue = routingFacade.getRoutingValue(left);
                  routingValue.setValue(leftValue.getValue());
               }

               ChannelFX right = getRightChannelOutFX(s);
               if (right != null && rightValue != null) {
                  ValueFX routingValue = routingFacade.getRoutingValue(right);
                  routingValue.setValue(rightValue.getValue());
               }
               PropertyFX mono = getMonoStereoProperty(s);
               mono.setValue(monoStereoProperty.getValue());
            }
         }
      }
   }

   /**
    * Returns element 0 of the phones pair, or for a monitor the output channel at the index held
    * in monitor1LeftChannel or monitor2LeftChannel. An index of -1 means unassigned and gives
    * null, and any other source throws IncompatibleClassChangeError.
    */
   private ChannelFX getLeftChannelOutFX(AceData.MonitoringSource source) {
   	AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
      ChannelFX fx;
      switch (source) {
         // TODO Mitigate following casts
         case PHONES1:
            fx = (AceOutputChannelFX) theFacade.getPhones1().get(0);
            break;
         case PHONES2:
            fx = (AceOutputChannelFX) theFacade.getPhones2().get(0);
            break;
         case PHONES3:
            fx = (AceOutputChannelFX) theFacade.getPhones3().get(0);
            break;
         case PHONES4:
            fx = (AceOutputChannelFX) theFacade.getPhones4().get(0);
            break;
         case MONITOR1: {
            Integer idx = (Integer) monitor1LeftChannel.getValue(Integer.class);
            fx = idx == -1 ? null : theFacade.getOutputChannels().get(idx);
            break;
         }
         case MONITOR2: {
            int idx = (Integer) monitor2LeftChannel.getValue(Integer.class);
            fx = idx == -1 ? null : theFacade.getOutputChannels().get(idx);
            break;
         }
         default:
            throw new IncompatibleClassChangeError();
      }

      return fx;
   }

   /**
    * Matches getLeftChannelOutFX for the right side: element 1 of the phones pair, or the index in
    * the monitor right-channel properties, with -1 again giving null.
    */
   private ChannelFX getRightChannelOutFX(AceData.MonitoringSource source) {
   	AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
      ChannelFX fx;
      switch (source) {
         // TODO Mitigate following casts
         case PHONES1:
            fx = (AceOutputChannelFX) theFacade.getPhones1().get(1);
            break;
         case PHONES2:
            fx = (AceOutputChannelFX) theFacade.getPhones2().get(1);
            break;
         case PHONES3:
            fx = (AceOutputChannelFX) theFacade.getPhones3().get(1);
            break;
         case PHONES4:
            fx = (AceOutputChannelFX) theFacade.getPhones4().get(1);
            break;
         case MONITOR1: {
            Integer idx = (Integer) monitor1RightChannel.getValue(Integer.class);
            fx = idx == -1 ? null : theFacade.getOutputChannels().get(idx);
            break;
         }
         case MONITOR2: {
            int idx = (Integer) monitor2RightChannel.getValue(Integer.class);
            fx = idx == -1 ? null : theFacade.getOutputChannels().get(idx);
            break;
         }
         default:
            throw new IncompatibleClassChangeError();
      }

      return fx;
   }

   /**
    * The key is the lowercased description plus "Stereo", so MONITOR1 with description "MONITOR1"
    * maps to "monitor1Stereo".
    */
   private PropertyFX getMonoStereoProperty(AceData.MonitoringSource source) {
   	return virtualDeviceFX.getProperty(source.getDescription().toLowerCase() + "Stereo");
   }

   private PropertyFX getRoutingSourcePropertyFromSource(AceData.MonitoringSource source) {
      return virtualDeviceFX.getProperty(source.getDescription().toLowerCase() + "RoutingSource");
   }
}
