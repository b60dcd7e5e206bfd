/*
 * Resolves or creates the domain records for a serially attached device, then drives its lifecycle
 * through State objects that receive this guard. Each constructor first fixes the extension,
 * communication strategy, unique id and device type, then settles the virtual device id and device
 * id. Only after that does it install a StartState and run its doAction, so that state is handed a
 * guard whose identity fields are filled in. States read those fields through the getters and may
 * swap the state or store the running Controller through the setters; stop ends the cycle by
 * installing and running a StopState.
 */
package pro.alvetro.components.controller;

import java.util.Map;
import java.util.Optional;

import pro.alvetro.api.device.Controller;
import pro.alvetro.api.device.SerialDeviceControllerExtension;
import pro.alvetro.components.controller.serial.CommunicationStrategy;
import pro.alvetro.components.controller.state.StartState;
import pro.alvetro.components.controller.state.State;
import pro.alvetro.components.controller.state.StopState;
import pro.alvetro.domain.data.Device;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.repository.DeviceRepository;
import pro.alvetro.domain.data.repository.PropertyRepository;
import pro.alvetro.domain.factory.Configuration;
import pro.alvetro.domain.factory.DomainFactory;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.DomainUtils;

public class ControllerStateGuard {

	private SerialDeviceControllerExtension serialDeviceControllerExtension;

	private State state;
	private final CommunicationStrategy communicationStrategy;
	private final String uniqueId;
	private final String deviceType;
	private Long virtualDeviceId;
	private Long deviceId;
	/**
	 * Stays null until a state or other caller hands one in through setController.
	 */
	private Controller controller = null;

	public ControllerStateGuard(SerialDeviceControllerExtension serialDeviceControllerExtension, CommunicationStrategy communicationStrategy, String uniqueId, long virtualDeviceId) {
		this.serialDeviceControllerExtension = serialDeviceControllerExtension;
		this.communicationStrategy = communicationStrategy;
		this.uniqueId = uniqueId;
		this.deviceType = serialDeviceControllerExtension.getDeviceType();

		this.virtualDeviceId = virtualDeviceId;
		// A new Device record is always created for the given virtual device here, and it is
		// pushed to Hazelcast with low priority before the start state runs.
		this.deviceId = DomainFactory.createDevice(virtualDeviceId);
		Device device = DeviceRepository.getById(deviceId);
		DomainUtils.pushInHazelcast(device, DomainUtils.Priority.LOW);

		setState(new StartState(this));
		state.doAction();
	}

	public ControllerStateGuard(SerialDeviceControllerExtension serialDeviceControllerExtension, CommunicationStrategy communicationStrategy, String uniqueId) {
		this.serialDeviceControllerExtension = serialDeviceControllerExtension;
		this.communicationStrategy = communicationStrategy;
		this.uniqueId = uniqueId;
		this.deviceType = serialDeviceControllerExtension.getDeviceType();

		// Search if a Property with the passed uniqueId already exists
		Map<Long, Property> propertyMap = EventTimeoutBuffer.getPropertyMap();
		// The first lookup searches the buffered properties for a cUniqueID whose value equals
		// uniqueId; a match means the virtual device and its device are already live and are both
		// reused.
		Optional<Property> propertyOptional = propertyMap.values()
				.stream()
				.filter(property -> property.getKey().equals("cUniqueID"))
				.filter(property -> property.getValue().equals(uniqueId))
				.findFirst();
		if (propertyOptional.isPresent()) {
			this.virtualDeviceId = propertyOptional.get().getVirtualDeviceIdentifier();

			VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
			this.deviceId = virtualDevice.getDeviceIdentifier();

			Device device = EventTimeoutBuffer.getDevice(deviceId);

			String communicationMethod = communicationStrategy.getCommunicationMethod();
			device.setCommunicationMethod(communicationMethod);
			// Only the communication method changes; writing the device back to the buffer makes
			// the new value visible to other readers of the buffer.
			EventTimeoutBuffer.setDevice(device);
		} else {
			// The second lookup falls back to the repository; a match here reuses the virtual
			// device but still creates a fresh Device for it.
			Optional<Property> propertyRepoOptional = PropertyRepository.getAll().values()
					.stream()
					.filter(property -> property.getKey().equals("cUniqueID"))
					.filter(property -> property.getValue().equals(uniqueId))
					.findFirst();
			if (propertyRepoOptional.isPresent()) {
				this.virtualDeviceId = propertyRepoOptional.get().getVirtualDeviceIdentifier();
				this.deviceId = DomainFactory.createDevice(virtualDeviceId.longValue());

				Device device = DeviceRepository.getById(deviceId);
				String communicationMethod = communicationStrategy.getCommunicationMethod();
				device.setCommunicationMethod(communicationMethod);
				DomainUtils.pushInHazelcast(device, DomainUtils.Priority.LOW);
			} else {
				// No record carries this uniqueId in either place, so a new virtual device is
				// built from the extension's configuration, followed by its device.
				Configuration configuration = serialDeviceControllerExtension.getConfiguration();
				String deviceType = serialDeviceControllerExtension.getDeviceType();
				this.virtualDeviceId = DomainFactory.createVirtualDevice(configuration, deviceType);
				this.deviceId = DomainFactory.createDevice(virtualDeviceId.longValue());

				Device device = DeviceRepository.getById(deviceId);
				String communicationMethod = communicationStrategy.getCommunicationMethod();
				device.setCommunicationMethod(communicationMethod);
				DomainUtils.pushInHazelcast(device, DomainUtils.Priority.LOW);
			}
		}

		// Must stay after the branches above, so the start state is given a guard whose
		// virtualDeviceId and deviceId are already set.
		setState(new StartState(this));
		state.doAction();
	}

	public void setState(State state) {
		this.state = state;
	}

	public State getState() {
		return state;
	}

	public CommunicationStrategy getCommunicationStrategy() {
		return communicationStrategy;
	}

	public Controller getController() {
		return controller;
	}

	public void setController(Controller controller) {
		this.controller = controller;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public Long getVirtualDeviceId() {
		return virtualDeviceId;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public Long getDeviceId() {
		return deviceId;
	}

	public SerialDeviceControllerExtension getSerialDeviceControllerExtension() {
		return serialDeviceControllerExtension;
	}

	/**
	 * Replaces whatever state is current with a StopState and runs it at once, without checking
	 * what the current state is.
	 */
	public void stop() {
		setState(new StopState(this));
		state.doAction();
	}
}
