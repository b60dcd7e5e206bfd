/*
 * Distributes one frame of meter readings from a Prodigy MC to the channel models of its virtual
 * device, then flags the device as changed for the realtime manager. The first 512 readings are
 * device inputs. ProdigyMCConstants maps each one to a flat input channel, an input manager
 * channel or a summing bus channel. The next 1664 readings are outputs, mapped onto the flat
 * output list. A listener registered in the constructor keeps the base class's decay setting in
 * step with the meterStreamSpeed property.
 */
package pro.alvetro.directout.device.prodigyMC;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;

import pro.alvetro.components.realtime.LevelMeterClient;
import pro.alvetro.components.realtime.RealtimeManager;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyMCConstants;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.sumbus.ProdigyMCSumBusChannelFX;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCLevelMeterClient extends LevelMeterClient {

	private final VirtualDeviceFX virtualDeviceFX;
	private final List<ChannelInFX> flattenChannelInList;
	private final List<ChannelOutFX> flattenChannelOutList;
	/**
	 * Kept in a field because the property holds only a weak reference to it; without this field
	 * the listener could be garbage-collected and speed changes would stop updating the decay.
	 */
	private final InvalidationListener speedInvalidationListener;
	private final ProdigyMCConstants prodigyMCConstants;
	private final List<ProdigyInputManagerChannelFX> inputManagerChannels;
	private final List<ProdigyMCSumBusChannelFX> summingBusChannels;

	public ProdigyMCLevelMeterClient(DeviceFX deviceFX) {
		super(deviceFX.getVirtualDeviceFX());
		virtualDeviceFX = deviceFX.getVirtualDeviceFX();
		flattenChannelInList = virtualDeviceFX.getFlattenChannelInList();
		flattenChannelOutList = virtualDeviceFX.getFlattenChannelOutList();
		prodigyMCConstants = new ProdigyMCConstants();
		ProdigyMCDspFacade dspFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX);
		this.inputManagerChannels = dspFacade.getInputManagerChannels();
		this.summingBusChannels = dspFacade.getSummingBusses();
		PropertyFX speedProperty = virtualDeviceFX.getProperty("meterStreamSpeed");
		speedInvalidationListener = new InvalidationListener() {
			@Override
			public void invalidated(Observable observable) {
				// value has changed
				Integer code = speedProperty.getValue(Integer.class);
				ASMData.MeterStreamSpeed fromCode = ASMData.MeterStreamSpeed.getFromCode(code);
				boolean computeDecay = computeDecayForSpeed(fromCode);
				setComputeDecay(computeDecay);
			}
		};
		speedProperty.valueProperty().addListener(new WeakInvalidationListener(speedInvalidationListener));
		// The starting decay comes from the stored preference, not from the property's current
		// value, and is replaced only once the property changes.
		ASMData.MeterStreamSpeed initSpeed = ASMData.MeterStreamSpeed.getFromPreferences();
		boolean computeDecay = computeDecayForSpeed(initSpeed);
		setComputeDecay(computeDecay);
	}

	/**
	 * Compute decay for speed.
	 *
	 * @param currentSpeed the current speed
	 * @return true, if successful
	 */
	protected boolean computeDecayForSpeed(ASMData.MeterStreamSpeed currentSpeed) {
		// Decay is on for HZ_4 and for every speed whose code is not below the code of HZ_4.
		return currentSpeed.getCode() >= ASMData.MeterStreamSpeed.HZ_4.getCode();
	}

	@Override
	protected void internalComputeNewValue(float[] values) {
		for (int i = 0; i < 512; i++) {
			int alvetroIn = prodigyMCConstants.coredToAlvetroIn(i);
			if (alvetroIn >= 0) {
				// Mapped indices 512 to 543 are input manager channels and 544 to 575 are summing
				// buses; for example 530 lands on input manager channel 18 and 550 on summing bus
				// 6.
				if (alvetroIn >= 512 && alvetroIn < 544) {
					// VIRTUAL INPUT
					int inputMng = alvetroIn - 512;
					ProdigyInputManagerChannelFX channelFX = inputManagerChannels.get(inputMng);
					if (channelFX != null) {
						channelFX.setLevelMeter(values[i]);
					}
				} else if (alvetroIn >= 544 && alvetroIn < 576) {
					// SUMMING BUS
					int sumBus = alvetroIn - 544;
					ProdigyMCSumBusChannelFX sumBusChannelFX = summingBusChannels.get(sumBus);
					if (sumBusChannelFX != null) {
						sumBusChannelFX.setLevelMeter(values[i]);
					}
				} else
					// INPUT CHANNEL
					if (alvetroIn < flattenChannelInList.size()) {
						ChannelInFX channelInFX = flattenChannelInList.get(alvetroIn);
						if (channelInFX != null) {
							channelInFX.setLevelMeter(values[i]);
						}
					}
			}
		}
		// Outputs
		for (int i = 0; i < 1664; i++) {
			int alvetroOut = prodigyMCConstants.coredToAlvetroOut(i);
			if (alvetroOut != -1) {
				float value = values[512 + i];
				flattenChannelOutList.get(alvetroOut).setLevelMeter(value);
			}
		}

		RealtimeManager.getInstance().addVirtualDeviceChanged(virtualDeviceFX);
	}

}
