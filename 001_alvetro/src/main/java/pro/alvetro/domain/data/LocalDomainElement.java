/*
 * Root of the domain model: each element carries a timestamp and an identifier that default to
 * Long.MIN_VALUE, and records its runtime class at construction. clone makes a field-by-field
 * copy.
 */
package pro.alvetro.domain.data;

import java.io.Serializable;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.utils.ContentEqualsInterface;

public abstract class LocalDomainElement implements Cloneable, ContentEqualsInterface, Serializable
{
	protected Long timestamp;
	/**
	 * Set from getClass() in the constructor, but setClazz can replace it, so it may differ from
	 * the real class.
	 */
	private Class clazz;

	public LocalDomainElement()
	{
		timestamp = Long.MIN_VALUE;
		clazz = this.getClass();
	}

	protected Long identifier = Long.MIN_VALUE;

	public Long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(Long timestamp)
	{
		this.timestamp = timestamp;
	}

	public Long getIdentifier()
	{
		return identifier;
	}

	public void setIdentifier(Long identifier)
	{
		this.identifier = identifier;
	}

	public void setFactoryId(int factoryId)
	{
	}

	public void setId(int id)
	{
	}

	public Class getClazz()
	{
		return this.clazz;
	}

	public void setClazz(Class clazz)
	{
		this.clazz = clazz;
	}

	/**
	 * Object.clone copies fields shallowly, so lists and maps are shared with the copy. Because
	 * this class implements Cloneable, the catch branch that logs and returns null is not reached
	 * for its subclasses.
	 */
	@Override
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			LogManager.getLogger().warn(e.getMessage(), e);
			return null;
		}
	}
}
