/*
 * Discovery-manager extension that drives the five DirectOut discovery services obtained from
 * DirectOutInit, always in the same order: DONet, MIDI Andiamo, MIDI MADI bridge, serial, bridge.
 * startAll and stopAll call them straight through, so an exception from one skips those after it.
 * suspendAll and resumeAll guard each call separately, logging a warning and moving on.
 */
package pro.alvetro.directout;

import org.apache.logging.log4j.LogManager;
import org.pf4j.Extension;

import pro.alvetro.api.vendor.DiscoveryManagerExtension;

@Extension
public class DirectOutDiscoveryManager implements DiscoveryManagerExtension {

	/**
	 * This is an empty public no-argument constructor, which PF4J's default extension factory uses
	 * to create the instance.
	 */
	public DirectOutDiscoveryManager() {
	}

	@Override
	public void startAll() {
		DirectOutInit.getDoNetDiscovery().start();
		DirectOutInit.getMidiAndiamoDiscovery().start();
		DirectOutInit.getMidiMadiBridgeDiscovery().start();
		DirectOutInit.getSerialDiscovery().start();
		DirectOutInit.getBridgeDiscovery().start();
	}

	@Override
	public void stopAll() {
		DirectOutInit.getDoNetDiscovery().stop();
		DirectOutInit.getMidiAndiamoDiscovery().stop();
		DirectOutInit.getMidiMadiBridgeDiscovery().stop();
		DirectOutInit.getSerialDiscovery().stop();
		DirectOutInit.getBridgeDiscovery().stop();
	}

	@Override
	public void suspendAll() {
		// Each service has its own try block so that, for example, a failing serial discovery
		// still lets the bridge discovery be suspended.
		try {
			DirectOutInit.getDoNetDiscovery().suspend();
		} catch (Exception e) {
			LogManager.getLogger(this).warn(e.getMessage(), e);
		}
		try {
			DirectOutInit.getMidiAndiamoDiscovery().suspend();
		} catch (Exception e) {
			LogManager.getLogger(this).warn(e.getMessage(), e);
		}
		try {
			DirectOutInit.getMidiMadiBridgeDiscovery().suspend();
		} catch (Exception e) {
			LogManager.getLogger(this).warn(e.getMessage(), e);
		}
		try {
			DirectOutInit.getSerialDiscovery().suspend();
		} catch (Exception e) {
			LogManager.getLogger(this).warn(e.getMessage(), e);
		}
		try {
			DirectOutInit.getBridgeDiscovery().suspend();
		} catch (Exception e) {
			LogManager.getLogger(this).warn(e.getMessage(), e);
		}
	}

	@Override
	public void resumeAll() {
		// This uses the same per-service guarding and the same order as suspendAll.
		try {
			DirectOutInit.getDoNetDiscovery().resume();
		} catch (Exception e) {
			LogManager.getLogger(this).warn(e.getMessage(), e);
		}
		try {
			DirectOutInit.getMidiAndiamoDiscovery().resume();
		} catch (Exception e) {
			LogManager.getLogger(this).warn(e.getMessage(), e);
		}
		try {
			DirectOutInit.getMidiMadiBridgeDiscovery().resume();
		} catch (Exception e) {
			LogManager.getLogger(this).warn(e.getMessage(), e);
		}
		try {
			DirectOutInit.getSerialDiscovery().resume();
		} catch (Exception e) {
			LogManager.getLogger(this).warn(e.getMessage(), e);
		}
		try {
			DirectOutInit.getBridgeDiscovery().resume();
		} catch (Exception e) {
			LogManager.getLogger(this).warn(e.getMessage(), e);
		}
	}

}
