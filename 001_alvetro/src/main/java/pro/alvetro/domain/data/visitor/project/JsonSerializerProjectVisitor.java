/*
 * Writes a project's domain data as one JSON array, fragment by fragment, into a DataSink.
 * visit(ProjectFX) opens the array, writes the project's own data as the first item, then walks
 * devices, layouts and windows, global snapshots, view groups and custom panels, and finally
 * closes the array. Every later item goes through writeElement, which puts a comma before it, so
 * the project item must be written first. Each item is the element's origin object, serialized by
 * one shared mapper that embeds class names. The mapper resolves those names with the application
 * class loader.
 */
package pro.alvetro.domain.data.visitor.project;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javafx.collections.ObservableMap;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.DirectOutFX;
import pro.alvetro.domain.FX.modelFX.GlobalSnapshotFX;
import pro.alvetro.domain.FX.modelFX.GlobalViewGroupFX;
import pro.alvetro.domain.FX.modelFX.LayoutFX;
import pro.alvetro.domain.FX.modelFX.LocalDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StoredWindowFX;
import pro.alvetro.domain.data.Snapshot;
import pro.alvetro.domain.data.visitor.DomainFXVisitor;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;
import pro.alvetro.domain.utils.CustomClassLoaderRepository;

public class JsonSerializerProjectVisitor implements DomainFXVisitor {

  /**
   * Configured once in the constructor and reused by every visit, so all fragments carry the same
   * embedded type information.
   */
  private ObjectMapper mapper;

  /**
   * Receives fragments in exactly the order the visit methods call write; this class never closes
   * it.
   */
  private DataSink dataSink;

  /**
   * These typing and class-loader settings match those of the mapper in
   * CustomProjectJsonDeserializer, which reads the embedded class names back, so both sides should
   * be changed together.
   */
  public JsonSerializerProjectVisitor(DataSink dataSink) {
    this.dataSink = dataSink;
    this.mapper = new ObjectMapper();
    // print out class of serialized object
    this.mapper.activateDefaultTyping(this.mapper.getPolymorphicTypeValidator(),
        ObjectMapper.DefaultTyping.NON_FINAL);
    // Get the classLoader of the application
    ClassLoader customClassLoader = CustomClassLoaderRepository.getClassLoader();
    // Create a TypeFactory using the custom class loader
    TypeFactory tf = TypeFactory.defaultInstance().withClassLoader(customClassLoader);
    // Set the TypeFactory to the ObjectMapper
    this.mapper.setTypeFactory(tf);
  }

  @Override
  public void visit(ProjectFX project) {
    // to have complete json, we need cumulate result and put final symbols
    dataSink.write("[");

    // The first item has no leading comma; for a project with one device and one channel type the
    // output starts as [project,device,channelType.
    writeData(project);

    // write devices
    for (VirtualDeviceFX deviceFX : project.getVirtualDevices()) {
      // A failure while writing one virtual device is logged at info level and the loop moves on;
      // items already written for that device stay in the output.
      try {
        visit(deviceFX);
      } catch (Exception e) {
        LogManager.getLogger().info(e.getMessage(), e);
      }
    }

    // write windows
    Set<StoredWindowFX> storedWindowFXSet = new HashSet<>();
    // Layouts can share windows, so windows are gathered into a HashSet and each distinct window
    // (by equals/hashCode) is written once, after all layouts, in the set's own iteration order.
    for (LayoutFX layoutFX : project.getLayouts().values()) {
      visit(layoutFX);
      storedWindowFXSet.addAll(layoutFX.getWindows());
    }
    for (StoredWindowFX storedWindowFX : storedWindowFXSet) {
      visit(storedWindowFX);
    }

    // write globalSnapshots
    for (GlobalSnapshotFX globalSnapshotFX : project.getGlobalSnapshotList()) {
      visit(globalSnapshotFX);
    }

    // write globalViewGroups
    for (GlobalViewGroupFX globalViewGroupFX : project.getGlobalViewGroups().values()) {
      visit(globalViewGroupFX);
    }

    // write customPanels
    // collect CustomPanelChildFX
    Set<CustomPanelChildFX> customPanelChildren = new HashSet<>();
    // Children shared by several panels are collected the same way, so each distinct child is
    // written once after all panels.
    ObservableMap<Integer, CustomPanelFX> customPanels = project.getCustomPanels();
    for (CustomPanelFX customPanel : customPanels.values()) {
      visit(customPanel);
      customPanelChildren.addAll(customPanel.getChildren());
    }
    for (CustomPanelChildFX child : customPanelChildren) {
      visit(child);
    }

    // Must come after every other write to close the array opened at the start.
    dataSink.write("]");

  }


  @Override
  public void visit(GlobalSnapshotFX globalSnapshotFX) {
    writeElement(globalSnapshotFX);
  }

  @Override
  public void visit(GlobalViewGroupFX globalViewGroupFX) {
    writeElement(globalViewGroupFX);
  }

  @Override
  public void visit(CustomPanelFX customPanelFX) {
    writeElement(customPanelFX);
  }

  @Override
  public void visit(CustomPanelChildFX customPanelChildFX) {
    writeElement(customPanelChildFX);
  }

  @Override
  public void visit(DeviceFX el) {
    // The device is written first, then its virtual device; any exception from that second part is
    // logged and ignored.
    writeElement(el);
    try {
      visit(el.getVirtualDeviceFX());
    } catch (Exception e) {
      LogManager.getLogger().info(e.getMessage(), e);
    }
  }

  @Override
  public void visit(VirtualDeviceFX el) {
    // Order of output: the device, each input channel type followed by its channels, each output
    // channel type followed by its channels, the direct out, the properties from the property,
    // status and GUI maps, then the flattened values.
    writeElement(el);

    for (ChannelTypeInFX channelTypeInFX : el.getChannelTypeInList()) {
      visit(channelTypeInFX);
    }
    for (ChannelTypeOutFX channelTypeOutFX : el.getChannelTypeOutList()) {
      visit(channelTypeOutFX);
    }
    visit(el.getDirectOut());
    for (PropertyFX propertyFX : el.getPropertyMap().values()) {
      visit(propertyFX);
    }
    for (PropertyFX propertyFX : el.getStatusPropertyMap().values()) {
      visit(propertyFX);
    }
    for (PropertyFX propertyFX : el.getGuiPropertiesMap().values()) {
      visit(propertyFX);
    }

    for (ValueFX valueFX : el.getFlattenValuesList()) {
      visit(valueFX);
    }

  }

  @Override
  public void visit(DirectOutFX el) {

    writeElement(el);
  }

  @Override
  public void visit(ChannelTypeInFX el) {
    writeElement(el);

    // write also channelIn
    for (ChannelInFX channelInFX : el.getCompleteChannelInList()) {
      visit(channelInFX);
    }
  }

  @Override
  public void visit(ChannelInFX el) {
    writeElement(el);
  }

  @Override
  public void visit(ChannelTypeOutFX el) {
    writeElement(el);
    // write also channelOut
    for (ChannelOutFX channelOutFX : el.getCompleteChannelOutList()) {
      visit(channelOutFX);
    }
  }

  @Override
  public void visit(ChannelOutFX el) {
    writeElement(el);
  }

  @Override
  public void visit(LayoutFX el) {
    writeElement(el);
  }

  @Override
  public void visit(StoredWindowFX el) {
    writeElement(el);
  }

  @Override
  public void visit(SnapshotFX el) {
    // we want save only up to Snapshot level
    Snapshot tmp = new Snapshot();
    // Only Snapshot-level fields are copied into a plain Snapshot, so the FX wrapper's own state
    // is not serialized.
    tmp.setPosition(el.getPosition());
    tmp.setValid(el.isValid());
    tmp.setName(el.getName());
    tmp.setDescription(el.getDescription());
    tmp.setAuthor(el.getAuthor());
    tmp.setLocked(el.isLocked());
    tmp.setCreationTimestamp(el.getCreationTimestamp());
    tmp.setScopeSet(el.getScopeSet());
    tmp.setData(el.getData());
    try {
      String virtualDeviceJson = mapper.writeValueAsString(tmp);
      // Written straight to the sink rather than through writeElement.
      dataSink.write(virtualDeviceJson);
    } catch (JsonProcessingException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @Override
  public void visit(PropertyFX el) {
    writeElement(el);
  }

  @Override
  public void visit(ValueFX el) {
    // don't write snapshot-valued values
    if (Objects.equals(el.getTargetClass(), "snapshot")){
      return;
    }
    writeElement(el);
  }


  private void writeElement(LocalDomainElementFX localDomainElementFX) {
    // The separator that keeps the array valid for every item after the first.
    dataSink.write(",");
    writeData(localDomainElementFX);
  }

  private void writeData(LocalDomainElementFX localDomainElementFX) {
    try {
      // Serializes the underlying domain object, not the FX wrapper; if Jackson fails, the error
      // is logged and nothing is written.
      String virtualDeviceJson = mapper.writeValueAsString(localDomainElementFX.getOrigin());
      dataSink.write(virtualDeviceJson);
    } catch (JsonProcessingException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }


}
