/*
 * Adapts the generic dynamics plugin model (compressor and expander/gate settings) to one device
 * family, keeping each setting in range and mirrored onto a linked plugin. Every overridden setter
 * follows the same path: normalise the input, return if the stored value already equals it, write
 * it through the superclass, then pass the same value to the link facade's applyToLinkedPlugin so
 * the linked plugin gets it too. One boolean flag per setting is cleared for the length of that
 * work, so a call that reaches the same setter again while it runs returns at once instead of
 * recursing. The reset methods and copyFromPlugin reuse these setters, so their values are clamped
 * and propagated the same way.
 */
package pro.alvetro.directout.device.prodigyMX.facade.limiter;

import java.util.Map;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.preset.PresetManager;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXLinkFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.directout.device.prodigyMX.preset.ProdigyMXDynamicPluginPresetManager;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.AlvetroTypes;
import pro.alvetro.domain.utils.MathUtils;

public class ProdigyMXDynamicFacade extends DynamicFacade {
	
	/**
	 * Guard flags, one per setting: true while idle, false only while that setting's setter is
	 * applying and propagating a value.
	 */
	private boolean enabledFlag;
	private boolean expEnabledFlag;
	private boolean ratioFlag;
	private boolean attackFlag;
	private boolean holdFlag;
	private boolean releaseFlag;
	private boolean thresholdFlag;
	private boolean compressedOutputFlag;
	private boolean dryOutputFlag;
	private boolean sideChainFlag;
	private boolean stereoFlag;
	private boolean gateOutputFlag;
	private boolean modeFlag;
	private boolean softnessFlag;
	private boolean expRatioFlag;
	private boolean expAttackFlag;
	private boolean expHoldFlag;
	private boolean expReleaseFlag;
	private boolean expThresholdFlag;
	private boolean expMaxGainFlag;
	private boolean activeSectionFlag;

	static{
		// register plugin preset manager
		if(AlvetroTypes.getInstance().getType() != AlvetroTypes.AlvetroType.HEADLESS) {
			// A plugin preset manager for this class is registered once, when the class is first
			// loaded, and only when the application is not running headless.
			ProdigyMXDynamicPluginPresetManager prodigyMPDynamicPluginPresetManager = new ProdigyMXDynamicPluginPresetManager();
			PresetManager.getInstance()
				.registerPluginManager(ProdigyMXDynamicFacade.class, prodigyMPDynamicPluginPresetManager);			
		}
	}
	
	/**
	 * Collects the named values from valuesMap and hands them to the superclass init; a key with
	 * no mapping yields null for that argument.
	 */
	public ProdigyMXDynamicFacade(VirtualDeviceFX virtualDeviceFX, int number, Map<String, ValueFX> valuesMap) {
		super(virtualDeviceFX, number);
		
		ValueFX enabled  = valuesMap.get("enabled");
		ValueFX expEnabled = valuesMap.get("expEnabled");
		ValueFX ratio = valuesMap.get("ratio");
		ValueFX attack = valuesMap.get("attack");
		ValueFX hold = valuesMap.get("hold");
		ValueFX release = valuesMap.get("release");
		ValueFX threshold = valuesMap.get("threshold");
		ValueFX compressedOutput = valuesMap.get("compressedOutput");
		ValueFX dryOutput = valuesMap.get("dryOutput");
		ValueFX sideChain = valuesMap.get("sideChain");
		ValueFX key = valuesMap.get("key");
		ValueFX stereo = valuesMap.get("stereo");
		ValueFX gateOutput = valuesMap.get("gateOutput");
		ValueFX mode = valuesMap.get("mode");
		ValueFX softness = valuesMap.get("softness");
		ValueFX expThreshold = valuesMap.get("expThreshold");
		ValueFX expRatio = valuesMap.get("expRatio");
		ValueFX expAttack = valuesMap.get("expAttack");
		ValueFX expHold = valuesMap.get("expHold");
		ValueFX expRelease = valuesMap.get("expRelease");
		ValueFX expMaxGain = valuesMap.get("expMaxGain");
		
		// The guard flags still hold Java's default false at this point, so any of this class's
		// setters reached during init returns without doing anything.
		init(
				enabled, expEnabled, ratio, attack, hold, release, threshold,
				compressedOutput, dryOutput, sideChain, key, stereo, gateOutput,
				mode, softness, expThreshold, expRatio, expAttack, expHold,
				expRelease, expMaxGain);
		
		// Enables every setter; only after this do changes take effect and propagate.
		enabledFlag = true;
		expEnabledFlag = true;
		ratioFlag = true;
		attackFlag = true;
		holdFlag = true;
		releaseFlag = true;
		thresholdFlag = true;
		compressedOutputFlag = true;
		dryOutputFlag = true;
		sideChainFlag = true;
		stereoFlag = true;
		gateOutputFlag = true;
		modeFlag = true;
		softnessFlag = true;
		expRatioFlag = true;
		expAttackFlag = true;
		expHoldFlag = true;
		expReleaseFlag = true;
		expThresholdFlag = true;
		expMaxGainFlag = true;
		activeSectionFlag = true;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Skips both when the value is unchanged and when this setter is already running; either
		// way nothing is written or sent to the linked plugin.
		if(enabledFlag && isEnabled() != enabled) {
			// Cleared before the superclass write and the propagation, so a call back into this
			// setter from either step ends at the check above.
			enabledFlag = false;
			
			super.setEnabled(enabled);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMXLinkFacade linkHelper = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
			// Gives the same value to the linked plugin's facade; that facade applies its own
			// checks, so an equal value there is a no-op.
			linkHelper.applyToLinkedPlugin(this, (dynamicFacade) -> {
				dynamicFacade.setEnabled(enabled);
			});
			
			// If anything above throws, this line is not reached and the flag stays false, so
			// later calls to this setter are ignored.
			enabledFlag = true;
		}
	}
	
	@Override
	public void setExpEnabled(boolean enabled) {
		if(expEnabledFlag && isExpEnabled() != enabled) {
			expEnabledFlag = false;
			
			super.setExpEnabled(enabled);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMXLinkFacade linkHelper = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
			linkHelper.applyToLinkedPlugin(this, (dynamicFacade) -> {
				dynamicFacade.setExpEnabled(enabled);
			});
				
			expEnabledFlag = true;
		}
	}
	
	@Override
	public void setRatio(double ratio) {
		// Clamps to [1, 100] before comparing, e.g. 0.5 becomes 1.0 and 150 becomes 100.0, so the
		// stored and propagated value is always in range.
		ratio = Math.max(ratio, 1.0);
		ratio = Math.min(ratio, 100.0);
		
		if(ratioFlag && getRatio() != ratio) {
			ratioFlag = false;
			
			super.setRatio(ratio);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMXLinkFacade linkHelper = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
			// The parameter was reassigned above and so is not effectively final; the lambda needs
			// this final copy.
			double finalRatio = ratio;
			linkHelper.applyToLinkedPlugin(this, (dynamicFacade) -> {
				dynamicFacade.setRatio(finalRatio);
			});
			
			ratioFlag = true;
		}
	}
	
	@Override
	public void setAttack(double attack) {
		// Rounded to two decimal digits first, then clamped to [0.0025, 10000]; because the lower
		// bound comes after rounding, the stored minimum is 0.0025 even though it has four digits.
		// An input of 20000 is stored as 10000.
		attack = MathUtils.roundToDecimalDigits(attack, 2);
		attack = Math.max(attack, 0.0025);
		attack = Math.min(attack, 10000.0);
		
		// The comparison uses the normalised value with exact double equality, so two raw inputs
		// that normalise to the same number cause only one write.
		if(attackFlag && getAttack() != attack) {
			attackFlag = false;
			
			super.setAttack(attack);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMXLinkFacade linkHelper = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
			double finalAttack = attack;
			linkHelper.applyToLinkedPlugin(this, (dynamicFacade) -> {
				dynamicFacade.setAttack(finalAttack);
			});
			
			attackFlag = true;
		}
	}
	
	@Override
	public void setHold(double hold) {
		// Same rounding and lower bound as attack, but the upper bound is 1250, e.g. 2000 becomes
		// 1250.0.
		hold = MathUtils.roundToDecimalDigits(hold, 2);
		hold = Math.max(hold, 0.0025);
		hold = Math.min(hold, 1250.0);
		
		if(holdFlag && getHold() != hold) {
			holdFlag = false;
			
			super.setHold(hold);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMXLinkFacade linkHelper = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
			double finalHold = hold;
			linkHelper.applyToLinkedPlugin(this, (dynamicFacade) -> {
				dynamicFacade.setHold(finalHold);
			});
			
			holdFlag = true;
		}
	}
	
	@Override
	public void setRelease(double release) {
		// Same normalisation as attack: two decimal digits, then [0.0025, 10000].
		release = MathUtils.roundToDecimalDigits(release, 2);
		release = Math.max(release, 0.0025);
		release = Math.min(release, 10000.0);
		
		if(releaseFlag && getRelease() != release) {
			releaseFlag = false;
			
			super.setRelease(release);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMXLinkFacade linkHelper = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
			double finalRelease = release;
			linkHelper.applyToLinkedPlugin(this, (dynamicFacade) -> {
				dynamicFacade.setRelease(finalRelease);
			});
			
			releaseFlag = true;
		}
	}
	
	@Override
	public void setThreshold(double threshold) {
		// The lower bound is fixed at -72, while the upper bound is read from the shared meter
		// configuration on every call.
		threshold = Math.max(threshold, -72.0);
		threshold = Math.min(threshold, DirectOutFaderConfigurations.METER_CONFIGURATION.getUpperMeterLimit());
		
		if(thresholdFlag && getThreshold() != threshold) {
			thresholdFlag = false;
			
			super.setThreshold(threshold);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMXLinkFacade linkHelper = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
			double finalThreshold = threshold;
			linkHelper.applyToLinkedPlugin(this, (dynamicFacade) -> {
				dynamicFacade.setThreshold(finalThreshold);
			});
			
			thresholdFlag = true;
		}
	}
	
	@Override
	public void setCompressedOutput(double compressedOutput) {
		// Clamped to [-144, 18]; e.g. -200 is stored as -144.0.
		compressedOutput = Math.max(compressedOutput, -144.0);
		compressedOutput = Math.min(compressedOutput, 18.0);
		
		if(compressedOutputFlag && getCompressedOutput() != compressedOutput) {
			compressedOutputFlag = false;
			
			super.setCompressedOutput(compressedOutput);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMXLinkFacade linkHelper = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
			double finalCompressedOutput = compressedOutput;
			linkHelper.applyToLinkedPlugin(this, (dynamicFacade) -> {
				dynamicFacade.setCompressedOutput(finalCompressedOutput);
			});
			
			compressedOutputFlag = true;
		}
	}
	
	@Override
	public void setDryOutput(double dryOutput) {
		// Clamped to [-90, 6]; e.g. 10 is stored as 6.0.
		dryOutput = Math.max(dryOutput, -90.0);
		dryOutput = Math.min(dryOutput, 6.0);
		
		if(dryOutputFlag && getDryOutput() != dryOutput) {
			dryOutputFlag = false;
			
			super.setDryOutput(dryOutput);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMXLinkFacade linkHelper = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
			double finalDryOutput = dryOutput;
			linkHelper.applyToLinkedPlugin(this, (dynamicFacade) -> {
				dynamicFacade.setDryOutput(finalDryOutput);
			});
			
			dryOutputFlag = true;
		}
	}
	
	@Override
	public void setSideChain(boolean sideChain) {
		// Boolean settings need no clamping; only the change check and guard apply.
		if(sideChainFlag && isSideChain() != sideChain) {
			sideChainFlag = false;
			
			super.setSideChain(sideChain);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMXLinkFacade linkHelper = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
			linkHelper.applyToLinkedPlugin(this, (dynamicFacade) -> {
				dynamicFacade.setSideChain(sideChain);
			});
			
			sideChainFlag = true;
		}
	}
	
	@Override
	public void setStereo(boolean stereo) {
		if(stereoFlag && isStereo() != stereo) {
			stereoFlag = false;
			
			super.setStereo(stereo);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMXLinkFacade linkHelper = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
			linkHelper.applyToLinkedPlugin(this, (dynamicFacade) -> {
				dynamicFacade.setStereo(stereo);
			});
			
			stereoFlag = true;
		}
	}
	
	@Override
	public void setGateOutput(double gateOutput) {
		// Uses the same [-90, 6] range as the dry output.
		gateOutput = Math.max(gateOutput, -90.0);
		gateOutput = Math.min(gateOutput, 6.0);
		
		if(gateOutputFlag && getGateOutput() != gateOutput) {
			gateOutputFlag = false;
			
			super.setGateOutput(gateOutput);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMXLinkFacade linkHelper = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
			double finalGateOutput = gateOutput;
			linkHelper.applyToLinkedPlugin(this, (dynamicFacade) -> {
				dynamicFacade.setGateOutput(finalGateOutput);
			});
			
			gateOutputFlag = true;
		}
	}
	
	@Override
	public void setMode(DynamicMode mode) {
		// Enum constants are compared by identity; equal modes skip the write and the propagation.
		DynamicMode refMode = getMode();
		if(modeFlag && refMode != mode) {
			modeFlag = false;
			
			super.setMode(mode);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMXLinkFacade linkHelper = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
			linkHelper.applyToLinkedPlugin(this, (dynamicFacade) -> {
				dynamicFacade.setMode(mode);
			});
			
			modeFlag = true;
		}
		
		// Runs on every call, even when the mode was unchanged or the guard was down: each
		// threshold goes back through its setter with its current value, which re-clamps it; if
		// clamping leaves it unchanged, the setter does nothing.
		setThreshold(getThreshold());
		setExpThreshold(getExpThreshold());
	}
	
	@Override
	public void setSoftness(int softness) {
		// Softness is an int and is applied without any range check.
		int refSoftness = getSoftness();
		if(softnessFlag && refSoftness != softness) {
			softnessFlag = false;
			
			super.setSoftness(softness);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMXLinkFacade linkHelper = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
			linkHelper.applyToLinkedPlugin(this, (dynamicFacade) -> {
				dynamicFacade.setSoftness(softness);
			});
			
			softnessFlag = true;
		}
	}
	
	@Override
	public void setExpRatio(double ratio) {
		// Uses the same [1, 100] clamp as the compressor ratio.
		ratio = Math.max(ratio, 1.0);
		ratio = Math.min(ratio, 100.0);
		
		if(expRatioFlag && getExpRatio() != ratio) {
			expRatioFlag = false;
			
			super.setExpRatio(ratio);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMXLinkFacade linkHelper = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
			double finalRatio = ratio;
			linkHelper.applyToLinkedPlugin(this, (dynamicFacade) -> {
				dynamicFacade.setExpRatio(finalRatio);
			});
			
			expRatioFlag = true;
		}
	}
	
	@Override
	public void setExpAttack(double attack) {
		// Same normalisation as the compressor attack: two decimal digits, then [0.0025, 10000].
		attack = MathUtils.roundToDecimalDigits(attack, 2);
		attack = Math.max(attack, 0.0025);
		attack = Math.min(attack, 10000.0);
		
		if(expAttackFlag && getExpAttack() != attack) {
			expAttackFlag = false;
			
			super.setExpAttack(attack);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMXLinkFacade linkHelper = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
			double finalAttack = attack;
			linkHelper.applyToLinkedPlugin(this, (dynamicFacade) -> {
				dynamicFacade.setExpAttack(finalAttack);
			});
			
			expAttackFlag = true;
		}
	}
	
	@Override
	public void setExpHold(double hold) {
		// Same normalisation as the compressor hold: two decimal digits, then [0.0025, 1250].
		hold = MathUtils.roundToDecimalDigits(hold, 2);
		hold = Math.max(hold, 0.0025);
		hold = Math.min(hold, 1250.0);
		
		if(expHoldFlag && getExpHold() != hold) {
			expHoldFlag = false;
			
			super.setExpHold(hold);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMXLinkFacade linkHelper = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
			double finalHold = hold;
			linkHelper.applyToLinkedPlugin(this, (dynamicFacade) -> {
				dynamicFacade.setExpHold(finalHold);
			});
			
			expHoldFlag = true;
		}
	}
	
	@Override
	public void setExpRelease(double release) {
		// Same normalisation as the compressor release: two decimal digits, then [0.0025, 10000].
		release = MathUtils.roundToDecimalDigits(release, 2);
		release = Math.max(release, 0.0025);
		release = Math.min(release, 10000.0);
		
		if(expReleaseFlag && getExpRelease() != release) {
			expReleaseFlag = false;
			
			super.setExpRelease(release);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMXLinkFacade linkHelper = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
			double finalRelease = release;
			linkHelper.applyToLinkedPlugin(this, (dynamicFacade) -> {
				dynamicFacade.setExpRelease(finalRelease);
			});
			
			expReleaseFlag = true;
		}
	}
	
	@Override
	public void setExpThreshold(double threshold) {
		threshold = Math.max(threshold, -72.0);
		// Same range as the compressor threshold: -72 up to the meter configuration's upper limit.
		threshold = Math.min(threshold, DirectOutFaderConfigurations.METER_CONFIGURATION.getUpperMeterLimit());
		
		if(expThresholdFlag && getExpThreshold() != threshold) {
			expThresholdFlag = false;
			
			super.setExpThreshold(threshold);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMXLinkFacade linkHelper = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
			double finalThreshold = threshold;
			linkHelper.applyToLinkedPlugin(this, (dynamicFacade) -> {
				dynamicFacade.setExpThreshold(finalThreshold);
			});
			
			expThresholdFlag = true;
		}
	}
	
	@Override
	public void setExpMaxGain(int expMaxGain) {
		// Maximum gain is an int and is applied without any range check.
		int refGain = getExpMaxGain();
		if(expMaxGainFlag && refGain != expMaxGain) {
			expMaxGainFlag = false;
			
			super.setExpMaxGain(expMaxGain);
			VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
			ProdigyMXLinkFacade linkHelper = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
			linkHelper.applyToLinkedPlugin(this, (dynamicFacade) -> {
				dynamicFacade.setExpMaxGain(expMaxGain);
			});
			
			expMaxGainFlag = true;
		}
	}
	
	/**
	 * Restores compressor defaults through the public setters, so each value is clamped, skipped
	 * if already equal, and mirrored to the linked plugin. In SOFT_GATE mode, softness is reset to
	 * 0 instead of the ratio being reset to 5.
	 */
	public void resetCompToDefault() {
		if(getMode() == DynamicMode.SOFT_GATE) {
			setSoftness(0);
		}
		else {
			setRatio(5.0);
		}
		
		// These four values are reset in every mode.
		setAttack(10.0);
		setHold(10.0);
		setRelease(250.0);
		setThreshold(-20.0);
	}
	
	/**
	 * Restores expander defaults through the setters. Ratio 8 and threshold -40 apply in every
	 * mode, while the timing and gain values depend on the current mode.
	 */
	public void resetGateToDefault() {
		DynamicMode mode = getMode();
		
		setExpRatio(8.0);
		setExpThreshold(-40.0);

		// A null mode would make this switch throw NullPointerException before any timing value is
		// set; ratio and threshold have already been applied by then.
		switch (mode) {
		// Only UPWARD_AND_DOWNWARD_COMPRESSOR gets the fast-attack, long-release set with 30 as
		// maximum gain; every other mode falls to the default branch.
		case UPWARD_AND_DOWNWARD_COMPRESSOR:
			setExpAttack(1.0);
			setExpHold(1.0);
			setExpRelease(800.0);
			setExpMaxGain(30);
			break;
		default:
			// The setter's lower bound raises this 0.0 so that the stored attack is no less than
			// 0.0025.
			setExpAttack(0.0);
			setExpHold(20.0);
			setExpRelease(350.0);
			setExpMaxGain(60);
			break;
		}
	}
	
	@Override
	public void copyFromPlugin(DynamicFacade plugin) {
		// The superclass copies the shared settings first; the stereo flag is then handled
		// separately below, depending on the link state.
		super.copyFromPlugin(plugin);
		
		VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
		ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);
		ProdigyMXDspFacade dspFacade = facade.getDspFacade();
		ProdigyMXLinkFacade linkHelper = facade.getLinkFacade();
		
		// Looks up this plugin's channel in the DSP facade's map; a plugin with no entry gives
		// null and skips the stereo copy. An entry of another channel type would make the cast
		// throw ClassCastException.
		ProdigyMXDspChannelFX channelFX = (ProdigyMXDspChannelFX) dspFacade.getPluginToChannelMap().get(this);
		
		if(channelFX != null && linkHelper.isLinkEnabled(channelFX)) {
			// Goes through this class's setStereo, so an actual change is also mirrored onto the
			// linked plugin.
			setStereo(plugin.isStereo());
		}
	}
}
