/*
 * Builds a text report of hardware, operating system, network, process and service details through
 * the OSHI library and writes it to the log. The three gather methods read from one shared
 * SystemInfo and append labelled sections to one StringBuilder. That builder is never cleared, so
 * every call adds to the same report, and printSpecs logs whatever has been appended so far as one
 * info entry. Private helpers turn raw byte counts, frequencies, dates, seconds and empty strings
 * into readable text. One instance is built eagerly and reached through getInstance, since the
 * constructor is package-private.
 */
package pro.alvetro.components.specs;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import oshi.SystemInfo;
import oshi.hardware.Baseboard;
import oshi.hardware.CentralProcessor;
import oshi.hardware.ComputerSystem;
import oshi.hardware.Display;
import oshi.hardware.Firmware;
import oshi.hardware.GlobalMemory;
import oshi.hardware.GraphicsCard;
import oshi.hardware.HWDiskStore;
import oshi.hardware.HWPartition;
import oshi.hardware.HardwareAbstractionLayer;
import oshi.hardware.NetworkIF;
import oshi.hardware.PhysicalMemory;
import oshi.hardware.PowerSource;
import oshi.hardware.Sensors;
import oshi.hardware.SoundCard;
import oshi.hardware.UsbDevice;
import oshi.hardware.VirtualMemory;
import oshi.software.os.FileSystem;
import oshi.software.os.InternetProtocolStats;
import oshi.software.os.NetworkParams;
import oshi.software.os.OSFileStore;
import oshi.software.os.OSProcess;
import oshi.software.os.OSService;
import oshi.software.os.OSSession;
import oshi.software.os.OperatingSystem;

public class MachineSpecsReader {

    /**
     * An instance field named for the runtime class through getClass; printSpecs is its only user.
     */
    private final Logger LOGGER = LogManager.getLogger(getClass());

    /**
     * Returned by computeString for an empty string and by the LocalDate overload of computeDate
     * for null.
     */
    private static final String NOT_PRESENT = "not present";

    /**
     * Every label begins with a newline, so each appended value starts its own report line; TAB
     * indents connected USB devices beneath their parent device.
     */
    private static final String FAMILY = "\nFamily: ";
    private static final String ARCHITECTURE = "\nArchitecture: ";
    private static final String LABEL = "\nLabel: ";
    private static final String MOUNT_POINT = "\nMount Point: ";
    private static final String VOLUME = "\nVolume: ";
    private static final String V_RAM = "\nvRam: ";
    private static final String MORE = "\nMore: ";
    private static final String MANUFACTURER = "\nManufacturer: ";
    private static final String MODEL = "\nModel: ";
    private static final String SERIAL = "\nSerial: ";
    private static final String VERSION = "\nVersion: ";
    private static final String DESCRIPTION = "\nDescription: ";
    private static final String NAME = "\nName: ";
    private static final String VENDOR = "\nVendor: ";
    private static final String TYPE = "\nType: ";
    private static final String SIZE = "\nSize: ";
    private static final String UUID = "\nUUID: ";
    private static final String DEVICE_ID = "\nDevice ID: ";
    private static final String TAB = "\n       -";

    /**
     * One SystemInfo reused by all three gather methods, so each section is read from the same
     * library entry point.
     */
    private final SystemInfo systemInfo = new SystemInfo();

    /**
     * The report buffer itself, not a logger: every gather method appends to it and only
     * printSpecs reads it, so it keeps growing for the life of the singleton.
     */
    private final StringBuilder ourLogger = new StringBuilder();

    /**
     * Package-private and empty, so code outside this package reaches the reader only through
     * getInstance.
     */
    MachineSpecsReader() { }

    /**
     * Appends sections in a fixed order: computer system, CPU, RAM, GPUs, displays, storage, power
     * sources, sound cards, USB, network interfaces and status. An empty device list leaves just
     * its section header. Calling it twice appends the whole hardware report twice.
     */
    public void getHardwareInfo() {
        // ####################HARDWARE###########################
        HardwareAbstractionLayer hwInfo = systemInfo.getHardware();
        ourLogger.append("\nStart gathering hardware info...");
        // ####################SYSTEM APPLICATION#####################
        ComputerSystem computerSystem = hwInfo.getComputerSystem();
        ourLogger.append("\n****************COMPUTER SYSTEM****************");
        ourLogger.append(MANUFACTURER).append(computerSystem.getManufacturer())
                .append(MODEL).append(computerSystem.getModel())
                .append(UUID).append(computerSystem.getHardwareUUID())
                .append(SERIAL).append(computerSystem.getSerialNumber());
        // Firmware and baseboard are printed as indented sub-blocks under the computer system
        // header, with the firmware release date appended as the library returns it.
        Firmware firmware = computerSystem.getFirmware();
        ourLogger.append("\n  - Firmware - ")
                .append(NAME).append(firmware.getName())
                .append(MANUFACTURER).append(firmware.getManufacturer())
                .append(DESCRIPTION).append(firmware.getDescription())
                .append(VERSION).append(firmware.getVersion())
                .append("\nRelease Date: ").append(firmware.getReleaseDate());
        Baseboard mobo = computerSystem.getBaseboard();
        ourLogger.append("\n  - MotherBoard -")
                .append(MANUFACTURER).append(mobo.getManufacturer())
                .append(MODEL).append(mobo.getModel())
                .append(VERSION).append(mobo.getVersion())
                .append(SERIAL).append(mobo.getSerialNumber());
        // ####################CPU ##################################
        CentralProcessor cpu = hwInfo.getProcessor();
        ourLogger.append("\n****************CPU****************");
        CentralProcessor.ProcessorIdentifier processorIdentifier = cpu.getProcessorIdentifier();
        // The 64-bit flag is printed as text, and the vendor frequency goes through
        // computeFrequency, so 2,900,000,000 Hz is shown as "2".
        ourLogger.append("\n  - Processor Identifier -")
                .append("\nIdentifier: ").append(processorIdentifier.getIdentifier())
                .append(NAME).append(processorIdentifier.getName())
                .append(VENDOR).append(processorIdentifier.getVendor())
                .append(ARCHITECTURE).append(processorIdentifier.isCpu64bit() ? "64 bit" : "32 bit")
                .append("\nMicroArchitecture: ").append(processorIdentifier.getMicroarchitecture())
                .append("\nCPU ID: ").append(processorIdentifier.getProcessorID())
                .append(FAMILY).append(processorIdentifier.getFamily())
                .append(MODEL).append(processorIdentifier.getModel())
                .append("\nVendor Freq (GHz): ").append(computeFrequency(processorIdentifier.getVendorFreq()))
                .append("\nStepping: ").append(processorIdentifier.getStepping());
        // One block is appended per logical processor entry, so this section grows with the
        // processor count the library reports.
        List<CentralProcessor.LogicalProcessor> logicalProcessors = cpu.getLogicalProcessors();
        for (CentralProcessor.LogicalProcessor lp: logicalProcessors) {
            ourLogger.append("\n  - Logical Processor -")
                    .append("\nProcessor Number: ").append(lp.getProcessorNumber())
                    .append("\nProcessor Group: ").append(lp.getProcessorGroup())
                    .append("\nNuma Node: ").append(lp.getNumaNode())
                    .append("\nPhysical Socket ID num.: ").append(lp.getPhysicalPackageNumber())
                    .append("\nPhysical Core ID num. : ").append(lp.getPhysicalProcessorNumber());
        }
        // ######################MEMORY############################
        GlobalMemory memory = hwInfo.getMemory();
        ourLogger.append("\n****************RAM****************");
        // The totals go through computeBytes, so, for example, a page size under 1024 is shown as
        // plain bytes ("512 B") rather than a binary unit.
        ourLogger.append("\nTotal: ").append(computeBytes(memory.getTotal()))
                .append("\nAvailable: ").append(computeBytes(memory.getAvailable()))
                .append("\nPage Size: ").append(computeBytes(memory.getPageSize()));
        List<PhysicalMemory> physicalMemory = memory.getPhysicalMemory();
        // Capacity is formatted as bytes and clock speed in whole GHz through computeFrequency, so
        // each memory module gets its own block.
        for (PhysicalMemory physical : physicalMemory) {
            ourLogger.append("\n  - Physical Memory - ")
                    .append(MANUFACTURER).append(physical.getManufacturer())
                    .append(LABEL).append(physical.getBankLabel())
                    .append(TYPE).append(physical.getMemoryType())
                    .append("\nCapacity: ").append(computeBytes(physical.getCapacity()))
                    .append("\nClock Speed (GHz): ").append(computeFrequency(physical.getClockSpeed()));
        }
        VirtualMemory virtualMemory = memory.getVirtualMemory();
        // Sizes go through computeBytes, while the swap page in and out counts are appended as raw
        // numbers.
        ourLogger.append("\n  - Virtual Memory -")
                .append("\nVirtual Max: ").append(computeBytes(virtualMemory.getVirtualMax()))
                .append("\nVirtual In Use: ").append(computeBytes(virtualMemory.getVirtualInUse()))
                .append("\nPaging Total Size: ").append(computeBytes(virtualMemory.getSwapTotal()))
                .append("\nPaging Used: ").append(computeBytes(virtualMemory.getSwapUsed()))
                .append("\nSwap Pages IN: ").append(virtualMemory.getSwapPagesIn())
                .append("\nSwap Pages OUT: ").append(virtualMemory.getSwapPagesOut());
        // ####################GPU#############################
        List<GraphicsCard> graphicsCards = hwInfo.getGraphicsCards();
        ourLogger.append("\n****************GPUs****************");
        for (GraphicsCard gpu: graphicsCards) {
            // VRAM is read before the append chain only to be passed through computeBytes; the
            // version info is printed unparsed under the More label.
            long vRam = gpu.getVRam();
            ourLogger.append("\n  - Graphic Card - ")
                    .append(VENDOR).append(gpu.getVendor())
                    .append(NAME).append(gpu.getName())
                    .append(DEVICE_ID).append(gpu.getDeviceId())
                    .append(V_RAM).append(computeBytes(vRam))
                    .append(MORE).append(gpu.getVersionInfo());
        }
        // ####################DISPLAYS#############################
        List<Display> displays = hwInfo.getDisplays();
        ourLogger.append("\n****************DISPLAYS****************");
        for (Display display: displays) {
            // EDID is not decoded; Arrays.toString prints it as a bracketed list of signed byte
            // values.
            ourLogger.append("\n  - Display -")
                    .append("\nExtended Display ID Data: ").append(Arrays.toString(display.getEdid()));
        }
        // ####################STORAGE############################
        List<HWDiskStore> storage = hwInfo.getDiskStores();
        ourLogger.append("\n****************STORAGE****************");
        for (HWDiskStore disk: storage) {
            // Each disk block is followed by its partition blocks; the timestamp is a millisecond
            // count rendered by the long overload of computeDate as year / month / day.
            ourLogger.append("\n  - Disk -")
                    .append(NAME).append(disk.getName())
                    .append(MODEL).append(disk.getModel())
                    .append(SIZE).append(computeBytes(disk.getSize()))
                    .append("\nTimestamp: ").append(computeDate((disk.getTimeStamp())))
                    .append("\nNum. of reads: ").append(disk.getReads())
                    .append("\nRead Bytes: ").append(computeBytes(disk.getReadBytes()))
                    .append("\nNum. of writes: ").append(disk.getWrites())
                    .append("\nWrite Bytes: ").append(computeBytes(disk.getWriteBytes()))
                    .append("\nTransfer Time (ms): ").append(disk.getTransferTime())
                    .append("\nCurrent IO Queue Length: ").append(disk.getCurrentQueueLength())
                    .append(SERIAL).append(disk.getSerial().trim());
            List<HWPartition> partitions = disk.getPartitions();
            // Partitions are nested under their disk, so the order is disk fields first and then
            // one block per partition of that disk.
            for (HWPartition partition: partitions) {
                ourLogger.append("\n  - Partition -")
                        .append("\nIdentification: ").append(partition.getIdentification())
                        .append(TYPE).append(partition.getType())
                        .append(NAME).append(partition.getName())
                        .append(MOUNT_POINT).append(partition.getMountPoint())
                        .append(SIZE).append(computeBytes(partition.getSize()))
                        .append(UUID).append(partition.getUuid())
                        .append("\nMajor: ").append(partition.getMajor())
                        .append("\nMinor: ").append(partition.getMinor());
            }
        }
        // ####################POWER SOURCE#############################
        List<PowerSource> powerSources = hwInfo.getPowerSources();
        ourLogger.append("\n****************POWER SOURCES****************");
        for (PowerSource ps: powerSources) {
            LocalDate manufactureDate = ps.getManufactureDate();
            double amperage = ps.getAmperage();
            PowerSource.CapacityUnits capacityUnits = ps.getCapacityUnits();
            // Adding the sign of the amperage pushes a nonzero value further from zero, so the
            // plugged-in test matches amperage > 0: 0.5 gives 1.5 (plugged in), -0.5 gives -1.5
            // (not plugged in), and 0 gives 0, which is not > 0 (not plugged in).
            double signum = Math.signum(amperage);
            // Power sources get no per-entry header, so each source's fields follow directly after
            // the previous one; the three capacities share the unit printed after them, and the
            // remaining time goes through computeSeconds.
            ourLogger.append(MANUFACTURER).append(ps.getManufacturer())
                    .append(NAME).append(ps.getName())
                    .append("\nDevice Name: ").append(ps.getDeviceName())
                    .append("\nChemistry: ").append(ps.getChemistry())
                    .append("\nVoltage (V): ").append(ps.getVoltage())
                    .append("\nAmperage (A): ").append(amperage).append(amperage + signum > 0 ? " (plugged in)" : " (not plugged in)")
                    .append(SERIAL).append(ps.getSerialNumber())
                    .append("\nManufacture Date: ").append(computeDate(manufactureDate))
                    .append("\nDesign Capacity: ").append(ps.getDesignCapacity()).append(" ").append(capacityUnits)
                    .append("\nMax Capacity (may exceed design): ").append(ps.getMaxCapacity()).append(" ").append(capacityUnits)
                    .append("\nCurrent Capacity: ").append(ps.getCurrentCapacity()).append(" ").append(capacityUnits)
                    .append("\nRemaining capacity: ").append(ps.getRemainingCapacityPercent())
                    .append("\nRemaining Time: ").append(computeSeconds(ps.getTimeRemainingEstimated()))
                    .append("\nPower Usage (mW): ").append(ps.getPowerUsageRate())
                    .append("\nTemperature (C°): ").append(ps.getTemperature())
                    .append("\nCycle Count: ").append(ps.getCycleCount());
        }
        // ####################SOUND CARDS#############################
        List<SoundCard> soundCards = hwInfo.getSoundCards();
        ourLogger.append("\n****************SOUND CARDS****************");
        // Name, codec and driver version are appended as the library returns them, with no
        // empty-string substitution.
        for (SoundCard soundCard: soundCards) {
            ourLogger.append("\n  - Sound Card -")
                    .append(NAME).append(soundCard.getName())
                    .append("\nCodec: ").append(soundCard.getCodec())
                    .append("\nDriver Version: ").append(soundCard.getDriverVersion());
        }
        // ####################USB#############################
        List<UsbDevice> usbDevices = hwInfo.getUsbDevices(true);
        ourLogger.append("\n****************USB****************");
        // Only the direct entries of getConnectedDevices are printed, each on a TAB-indented line
        // as vendor and name; deeper descendants are not walked by this loop.
        for (UsbDevice device: usbDevices) {
            ourLogger.append("\n  - USB Device -")
                    .append(NAME).append(device.getName())
                    .append(DEVICE_ID).append(device.getUniqueDeviceId())
                    .append("\nProduct ID: ").append(device.getProductId())
                    .append(VENDOR).append(device.getVendor())
                    .append("\nVendor ID: ").append(device.getVendorId())
                    .append(SERIAL).append(device.getSerialNumber());
            List<UsbDevice> connectedDevices = device.getConnectedDevices();
            ourLogger.append("\nConnected Devices: ");
            for (UsbDevice cd: connectedDevices) {
                ourLogger.append(TAB).append(cd.getVendor()).append(" ").append(cd.getName());
            }
        }
        // ####################NET IFs#############################
        List<NetworkIF> networkIFs = hwInfo.getNetworkIFs(true);
        ourLogger.append("\n****************NET INTERFACES****************");
        for (NetworkIF networkIF: networkIFs) {
            // The address and mask arrays are printed with Arrays.toString as bracketed,
            // comma-separated lists, and speed and MTU are appended as raw numbers.
            String[] iPv4addr = networkIF.getIPv4addr();
            String[] iPv6addr = networkIF.getIPv6addr();
            Short[] subnetMasks = networkIF.getSubnetMasks();
            ourLogger.append("\n  - Network Interface -")
                    .append(NAME).append(networkIF.getName())
                    .append("\nDisplay Name: ").append(networkIF.getDisplayName())
                    .append("\nMac Address: ").append(networkIF.getMacaddr())
                    .append("\nIpV4 Address: ").append(Arrays.toString(iPv4addr))
                    .append("\nIpV6 Address: ").append(Arrays.toString(iPv6addr))
                    .append("\nSubnet Masks: ").append(Arrays.toString(subnetMasks))
                    .append("\nSpeed: ").append(networkIF.getSpeed())
                    .append("\nMTU: ").append(networkIF.getMTU());
        }
        // ####################STATUS#############################
        Sensors sensors = hwInfo.getSensors();
        // One entry per fan as reported by the library; with no fans the report shows "[]".
        int[] fanSpeeds = sensors.getFanSpeeds();
        ourLogger.append("\n****************STATUS****************");
        ourLogger.append("\nCPU Temperature: ").append(sensors.getCpuTemperature())
                .append("\nCPU Voltage: ").append(sensors.getCpuVoltage())
                .append("\nFan Speed (for each fan): ").append(Arrays.toString(fanSpeeds));
        // Closing marker, so the log shows where the hardware part of the report ends.
        ourLogger.append("\nAll hardware info gathered.");
    }

    /**
     * Appends the general OS details, file stores, network parameters and sessions, between a
     * start and an end marker, to the same report buffer.
     */
    public void getOSInfo() {
        // ####################OS###########################
        OperatingSystem osInfo = systemInfo.getOperatingSystem();
        ourLogger.append("\nStart gathering OS info...");
        // ####################GENERAL############################
        ourLogger.append("\n****************GENERAL****************");
        OperatingSystem.OSVersionInfo versionInfo = osInfo.getVersionInfo();
        // The version info's code name is printed under the OS Name label, and bitness under
        // Architecture.
        ourLogger.append("\nManufacturer: ").append(osInfo.getManufacturer())
                .append(FAMILY).append(osInfo.getFamily())
                .append("\nOS Name: ").append(versionInfo.getCodeName())
                .append(VERSION).append(versionInfo.getVersion())
                .append(ARCHITECTURE).append(osInfo.getBitness())
                .append("\nBuild Num.: ").append(versionInfo.getBuildNumber())
                .append("\nProcess Count: ").append(osInfo.getProcessCount())
                .append("\nThread Count: ").append(osInfo.getThreadCount());
        // ####################FILE SYSTEM############################
        FileSystem fileSystem = osInfo.getFileSystem();
        ourLogger.append("\n****************FILE SYSTEM****************");
        List<OSFileStore> fileStores = fileSystem.getFileStores();
        // Label and logical volume go through computeString, so empty values read as the
        // not-present text; the three space figures go through computeBytes.
        for (OSFileStore fs: fileStores){
            ourLogger.append("\n  - File Store -")
                    .append(NAME).append(fs.getName())
                    .append(LABEL).append(computeString(fs.getLabel()))
                    .append(UUID).append(fs.getUUID())
                    .append(MOUNT_POINT).append(fs.getMount())
                    .append(VOLUME).append(fs.getVolume())
                    .append("\nLogical Volume: ").append(computeString(fs.getLogicalVolume()))
                    .append("\nTotal Space: ").append(computeBytes(fs.getTotalSpace()))
                    .append("\nUsable Space: ").append(computeBytes(fs.getUsableSpace()))
                    .append("\nUnallocated Space: ").append(computeBytes(fs.getFreeSpace()));
        }
        // ####################NETWORK############################
        NetworkParams networkParams = osInfo.getNetworkParams();
        ourLogger.append("\n****************NETWORK PARAMS****************");
        // Only the IPv6 gateway goes through computeString, so an empty IPv6 gateway prints as the
        // not-present text while the other three values are appended as returned.
        ourLogger.append("\nHost Name: ").append(networkParams.getHostName())
                .append("\nDomain Name: ").append(networkParams.getDomainName())
                .append("\nIpV4 Gateway: ").append(networkParams.getIpv4DefaultGateway())
                .append("\nIpv6 Gateway: ").append(computeString(networkParams.getIpv6DefaultGateway()));
        // ####################SESSIONS############################
        List<OSSession> sessions = osInfo.getSessions();
        ourLogger.append("\n****************SESSIONS****************");
        // Login time is a millisecond count shown as year / month / day by the long overload of
        // computeDate.
        for (OSSession session: sessions) {
            ourLogger.append("\n  - Sessions -")
                    .append("\nHost Name: ").append(session.getHost())
                    .append("\nUser Name: ").append(session.getUserName())
                    .append("\nLogin Time: ").append(computeDate(session.getLoginTime()));
        }
        ourLogger.append("\nAll os info gathered.");
    }

    // ####################OTHERS###########################
    public void getOtherInfo() {
        // Unlike the other two gather methods, it appends no start or end marker, and it fetches
        // its own OperatingSystem from the shared SystemInfo.
        OperatingSystem osInfo = systemInfo.getOperatingSystem();
        // ###################NET STAT########################
        InternetProtocolStats internetProtocolStats = osInfo.getInternetProtocolStats();
        ourLogger.append("\n****************INTERNET STATS****************");
        List<InternetProtocolStats.IPConnection> connections = internetProtocolStats.getConnections();
        // Local and foreign addresses are byte arrays, so Arrays.toString prints raw signed byte
        // values, not dotted or colon notation.
        for (InternetProtocolStats.IPConnection conn: connections) {
            ourLogger.append("\n  - Connection -")
                    .append("\nConnection Type: ").append(conn.getType())
                    .append("\nLocal Addresses: ").append(Arrays.toString(conn.getLocalAddress()))
                    .append("\nForeign Addresses: ").append(Arrays.toString(conn.getForeignAddress()))
                    .append("\nState: ").append(conn.getState());
        }
        // ####################PROCESSES#############################
        List<OSProcess> processes = osInfo.getProcesses();
        ourLogger.append("\n****************PROCESSES****************");
        // One block per process returned, so on a busy machine this section can dominate the
        // report.
        for (OSProcess process: processes) {
            ourLogger.append("\n  - Process -")
                    .append(NAME).append(process.getName())
                    .append("\nPID: ").append(process.getProcessID())
                    .append("\nGroup: ").append(process.getGroup())
                    .append("\nGroup ID: ").append(process.getGroupID());
        }
        // ####################SERVICES#############################
        List<OSService> services = osInfo.getServices();
        ourLogger.append("\n****************SERVICES****************");
        // State and process ID are appended as returned, one block per service.
        for (OSService service: services) {
            ourLogger.append("\n  - Service -")
                    .append(NAME).append(service.getName())
                    .append("\nState: ").append(service.getState())
                    .append("\nPID: ").append(service.getProcessID());
        }
    }

    /**
     * Logs the whole buffer as one info entry without clearing it, so a later call logs everything
     * gathered so far again, plus anything appended since.
     */
    public void printSpecs() {
        LOGGER.info(ourLogger.toString());
    }

    /**
     * Substitutes the not-present text only for an exactly empty string; any other value,
     * including whitespace, is returned unchanged.
     */
    private String computeString(String theString) {
        return theString.equals("") ? NOT_PRESENT : theString;
    }

    /**
     * Formats as day / month / year with a numeric month, so day 15 of month 3 becomes "15 / 3 / "
     * followed by the year; null gives the not-present text.
     */
    private String computeDate(LocalDate manufactureDate) {
        if (manufactureDate == null) {
            return NOT_PRESENT;
        }
        return manufactureDate.getDayOfMonth() + " / " + manufactureDate.getMonth().getValue() + " / " +
                manufactureDate.getYear();
    }

    /**
     * Interprets the value as milliseconds since the epoch in the default time zone, and orders
     * the fields year / month / day.
     */
    private String computeDate(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        // Calendar.MONTH is zero-based
        return calendar.get(Calendar.YEAR) + " / " + (calendar.get(Calendar.MONTH) + 1) + " / " + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Computes and returns the size / bytes, formatted to [xx][unit].
     * @param bytes Number of bytes.
     * @return The formatted [xx][unit].
     */
    public String computeBytes(long bytes) {
        // Math.abs(Long.MIN_VALUE) stays negative, so that one value is mapped to Long.MAX_VALUE
        // to keep absB non-negative for the comparisons below.
        long absB = bytes == Long.MIN_VALUE ? Long.MAX_VALUE : Math.abs(bytes);
        // Small magnitudes keep their sign and get no decimal: 1023 gives "1023 B" and -512 gives
        // "-512 B".
        if (absB < 1024) {
            return bytes + " B";
        }
        // Step down one binary unit per iteration until the value fits the current unit
        long value = absB;
        // The iterator starts on K; each pass drops ten bits from value and advances one letter,
        // with the shift falling from 40 to 0 in steps of ten, so there are at most five passes,
        // ending on E.
        CharacterIterator ci = new StringCharacterIterator("KMGTPE");
        for (int i = 40; i >= 0 && absB > 1152865209611504844L >> i; i -= 10) {
            value >>= 10;
            ci.next();
        }
        // The sign is applied only after the unit is chosen, so negative inputs get the same unit
        // as their magnitude.
        value *= Long.signum(bytes);
        // The last division by 1024.0 is the final unit step and keeps one decimal: when the loop
        // makes no pass, 1536 becomes 1.5 and prints "1.5 KiB". String.format uses the default
        // locale, so the decimal separator can be a comma.
        return String.format("%.1f %ciB", value / 1024.0, ci.current());
    }

    /**
     * The values -1 and -2 get fixed texts; any other value is converted to hours as a decimal
     * string, so 5400 becomes "1.5".
     */
    private String computeSeconds(double seconds) {
        if (seconds == -1) {
            return "calculating...";
        } else if (seconds == -2) {
            return "Unlimited";
        }
        return seconds / 3600 + "";
    }

    /**
     * Integer division by one billion gives whole GHz with the fraction dropped, so 3,600,000,000
     * Hz prints "3" and anything under 1 GHz prints "0".
     */
    private String computeFrequency(long frequency) {
        return frequency / 1000000000 + "";
    }

    /**
     * Created during class initialization, so the SystemInfo is built then, before any gather
     * method is called.
     */
    private static final MachineSpecsReader instance = new MachineSpecsReader();

    public static MachineSpecsReader getInstance() {
        return instance;
    }
}
