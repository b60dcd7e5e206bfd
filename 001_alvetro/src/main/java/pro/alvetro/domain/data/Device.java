/*
 * Device record whose virtualDeviceId, annotated as a single VirtualDevice reference, holds -1
 * until set. Its communication method starts as an empty string, and toString gives the canonical
 * class name, "_" and the identifier.
 */
package pro.alvetro.domain.data;

import pro.alvetro.domain.data.annotations.SingleReference;

public class Device extends DomainElement
{
	@SingleReference(clazz = VirtualDevice.class)
	public long virtualDeviceId;
	private String communicationMethod;

	public Device()
	{
		super();
		virtualDeviceId = -1;
		communicationMethod = "";
	}

	public long getVirtualDeviceId()
	{
		return virtualDeviceId;
	}

	public void setVirtualDeviceId(long virtualDeviceId)
	{
		this.virtualDeviceId = virtualDeviceId;
	}

	public String getCommunicationMethod()
	{
		return communicationMethod;
	}

	public void setCommunicationMethod(String communicationMethod)
	{
		this.communicationMethod = communicationMethod;
	}

	@Override
	public String toString()
	{
		return this.getClass().getCanonicalName() + "_" + this.getIdentifier();
	}
}
