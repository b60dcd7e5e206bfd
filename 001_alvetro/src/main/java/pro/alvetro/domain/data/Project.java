/*
 * Top-level project record holding metadata (creator, dates, software version, preferences) and
 * references by identifier to devices, layouts, custom panels, global snapshots and global view
 * groups. Each reference field is annotated with the class it points to. List fields hold
 * identifiers in order, while map fields key an integer slot to an identifier. The constructor
 * creates only idsOrder and globalSnapshots, so devices, layouts, customPanels, globalViewGroups
 * and projPref stay null until their setters run.
 */
package pro.alvetro.domain.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import pro.alvetro.domain.data.annotations.ListReference;
import pro.alvetro.domain.data.annotations.MapValueReference;

public class Project extends LocalDomainElement
{
	private String creator;
	private Date creationDate;
	private Date lastMod;
	private String softwareVersion;
	@ListReference(clazz = Device.class)
	public List<Long> devices;
	@MapValueReference(clazz = Layout.class)
	public Map<Integer, Long> layouts;
	@MapValueReference(clazz = CustomPanel.class)
	public Map<Integer, Long> customPanels;
	private Map<String, String> projPref;
	private List<Long> idsOrder;
	@ListReference(clazz = GlobalSnapshot.class)
	public List<Long> globalSnapshots;
	@MapValueReference(clazz = GlobalViewGroup.class)
	public Map<Integer, Long> globalViewGroups;

	public Project()
	{
		super();
		idsOrder = new ArrayList<>();
		globalSnapshots = new ArrayList<>();
	}

	public String getCreator()
	{
		return creator;
	}

	public void setCreator(String creator)
	{
		this.creator = creator;
	}

	public Date getCreationDate()
	{
		return creationDate;
	}

	public void setCreationDate(Date creationDate)
	{
		this.creationDate = creationDate;
	}

	public Date getLastMod()
	{
		return lastMod;
	}

	public void setLastMod(Date lastMod)
	{
		this.lastMod = lastMod;
	}

	public String getSoftwareVersion()
	{
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion)
	{
		this.softwareVersion = softwareVersion;
	}

	public List<Long> getDevices()
	{
		return devices;
	}

	public void setDevices(List<Long> devices)
	{
		this.devices = devices;
	}

	public void setLayouts(Map<Integer, Long> layouts)
	{
		this.layouts = layouts;
	}

	public Map<String, String> getProjPref()
	{
		return projPref;
	}

	public void setProjPref(Map<String, String> projPref)
	{
		this.projPref = projPref;
	}

	public Map<Integer, Long> getLayouts()
	{
		return layouts;
	}

	public List<Long> getIdsOrder()
	{
		return idsOrder;
	}

	/**
	 * Copies the given list, so later changes to the caller's list don't reach the project; the
	 * other setters keep the object passed in. The argument must not be null, since the ArrayList
	 * copy constructor reads it.
	 */
	public void setIdsOrder(List<Long> idsOrder)
	{
		this.idsOrder = new ArrayList<>(idsOrder);
	}

	public List<Long> getGlobalSnapshots()
	{
		return globalSnapshots;
	}

	public void setGlobalSnapshots(List<Long> globalSnapshots)
	{
		this.globalSnapshots = globalSnapshots;
	}

	public Map<Integer, Long> getCustomPanels()
	{
		return customPanels;
	}

	public void setCustomPanels(Map<Integer, Long> customPanels)
	{
		this.customPanels = customPanels;
	}

	public Map<Integer, Long> getGlobalViewGroups()
	{
		return globalViewGroups;
	}

	public void setGlobalViewGroups(Map<Integer, Long> globalViewGroups)
	{
		this.globalViewGroups = globalViewGroups;
	}

	@Override
	public String toString()
	{
		return this.getClass().getCanonicalName() + "_" + this.getIdentifier();
	}
}
