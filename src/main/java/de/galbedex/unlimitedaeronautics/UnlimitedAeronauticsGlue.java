/*
 * Overwrites Simulated's server config file with an embedded TOML text, patches the maxBlocksMoved
 * entry in Create's server config, and then pushes the same limits into both mods' already loaded
 * config objects through reflection. The about-to-start handler runs these four steps in order.
 * Each step has its own try block, so a failure is logged and the remaining steps still run. File
 * work goes through resolveConfigDir, applySimulatedConfig and patchToml with insertIntoSection.
 * Live updates go through setConfigValue, which finds a setter on each config wrapper and converts
 * the value with coerce; neither mod's classes are referenced at compile time.
 */
package de.galbedex.unlimitedaeronautics;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

/**
 * Raises Simulated and Create glue/assembly limits by writing their server config files
 * and updating the live config values on server start.
 */
@Mod(UnlimitedAeronauticsGlue.MOD_ID)
public final class UnlimitedAeronauticsGlue {

    public static final String MOD_ID = "unlimited_aeronautics_glue";

    /**
     * Every message from this class goes through this java.util.logging logger.
     */
    private static final Logger LOGGER = Logger.getLogger(MOD_ID);

    /**
     * Live limits pushed into Simulated's assembly config. The same numbers are written as
     * literals inside SIMULATED_SERVER_TOML, so changing a constant here does not change the
     * written file.
     */
    public static final int MAX_BLOCKS = 1_000_000;
    public static final int HONEY_GLUE_RANGE = 2048;
    /**
     * A float, so coerce hands it straight to a float or Float setter and widens it with
     * doubleValue for a double one.
     */
    public static final float MERGING_GLUE_RANGE = 64.0f;
    /**
     * Used both for the create-server.toml patch and for the live Create value.
     */
    public static final int CREATE_MAX_BLOCKS = 1_000_000;

    /**
     * Written verbatim over simulated-server.toml on each server start. Every setting in that file
     * is therefore reset to the values shown here, not just the three assembly limits. The text
     * block keeps the tab indentation and ends with a newline.
     */
    private static final String SIMULATED_SERVER_TOML = """
            #.
            #Parameters and abilities of Simulated's kinetic mechanisms
            [kinetics]
            
            		#.
            		#.
            		#Fine tune the kinetic stats of individual components
            		[kinetics.stressValues.v2]
            
            			#.
            			#.
            			#[in Stress Units]
            			#Configure the individual stress impact of mechanical blocks. Note that this cost is doubled for every speed increase it receives.
            			[kinetics.stressValues.v2.impact]
            				rope_winch = 4.0
            				auger_shaft = 0.5
            				torsion_spring = 16.0
            				auger_cog = 0.5
            				swivel_bearing = 4.0
            
            			#.
            			#[in Stress Units]
            			#Configure how much stress a source can accommodate for.
            			[kinetics.stressValues.v2.capacity]
            				light_blue_portable_engine = 64.0
            				yellow_portable_engine = 64.0
            				gray_portable_engine = 64.0
            				black_portable_engine = 64.0
            				red_portable_engine = 64.0
            				lime_portable_engine = 64.0
            				light_gray_portable_engine = 64.0
            				pink_portable_engine = 64.0
            				green_portable_engine = 64.0
            				cyan_portable_engine = 64.0
            				torsion_spring = 8.0
            				brown_portable_engine = 64.0
            				magenta_portable_engine = 64.0
            				purple_portable_engine = 64.0
            				steering_wheel = 16.0
            				white_portable_engine = 64.0
            				blue_portable_engine = 64.0
            				orange_portable_engine = 64.0
            
            #.
            #Settings for sub-level assembly
            [assembly]
            	#.
            	#.
            	#Maximum amount of blocks in a structure assemble-able by Physics Assemblers, Swivel Bearings, or other means.
            	# Default: 128000
            	# Range: > 1
            	maxBlocksMoved = 1000000
            	#.
            	#Maximum range in blocks which honey glue may initially be placed
            	# Default: 48
            	# Range: > 1
            	honeyGlueRange = 2048
            	#.
            	#Maximum range in blocks which merging glue may be placed by items such as slime balls
            	# Default: 4.0
            	# Range: 0.0 ~ 3.4028234663852886E38
            	mergingGlueRange = 64.0
            	#.
            	#The amount of ticks that disassembly alignment is allowed to take before failing.
            	# Default: 20
            	# Range: > 5
            	maxDisassemblyTicks = 20
            	#.
            	#The maximum amount of degrees a Simulated Contraption is allowed to be tilted to fully disassemble
            	# Default: 4.0
            	# Range: 0.0 ~ 3.4028234663852886E38
            	disassemblyDegreeTolerance = 4.0
            	#.
            	#The maximum velocity a Simulated Contraption is allowed to disassemble at in m/s
            	# Default: 5.0
            	# Range: 0.0 ~ 3.4028234663852886E38
            	disassemblyMaxVelocity = 5.0
            	#.
            	#The maximum angular velocity a Simulated Contraption is allowed to disassemble at in rad/s
            	# Default: 1.5707963705062866
            	# Range: 0.0 ~ 3.4028234663852886E38
            	disassemblyMaxAngularVelocity = 1.5707963705062866
            	#.
            	#Disallow disassembly of Simulated Contraptions in mid-air, requiring them to be within a few chunk sections of terrain
            	disallowMidAirDisassembly = true
            	#.
            	#Whether only the original Physics Assembler can disassemble the Sub-Level it assembled
            	#Disabling allows *ALL* Physics Assemblers to disassemble any Sub-Level
            	"Primary Disassembly" = false
            
            #.
            #Parameters related to the physics of Simulated Contraptions
            [physics]
            	#.
            	#.
            	#The maximum force two magnets will apply towards each other
            	# Default: 1000.0
            	# Range: 0.0 ~ 3.4028234663852886E38
            	redstoneMagnetStrength = 1000.0
            	#.
            	#The maximum force two docking connectors will apply towards each other
            	# Default: 1000.0
            	# Range: 0.0 ~ 3.4028234663852886E38
            	dockingConnectorStrength = 1000.0
            	#.
            	#Limit for linear acceleration for a magnet pair
            	# Default: 500.0
            	# Range: 0.0 ~ 3.4028234663852886E38
            	redstoneMagnetLinearAccelerationClamping = 500.0
            	#.
            	#Limit for angular acceleration for a magnet pair
            	# Default: 50.0
            	# Range: 0.0 ~ 3.4028234663852886E38
            	redstoneMagnetAngularAccelerationClamping = 50.0
            	#.
            	#Limit for linear acceleration for a docking connector pair
            	# Default: 500.0
            	# Range: 0.0 ~ 3.4028234663852886E38
            	dockingConnectorLinearAccelerationClamping = 500.0
            	#.
            	#Limit for angular acceleration for a docking connector pair
            	# Default: 50.0
            	# Range: 0.0 ~ 3.4028234663852886E38
            	dockingConnectorAngularAccelerationClamping = 50.0
            	#.
            	#The stiffness of locked swivel bearing joints
            	# Default: 1600.0
            	# Range: 0.0 ~ 3.4028234663852886E38
            	swivel_stiffness = 1600.0
            	#.
            	#The friction / damping of unlocked swivel bearing joints
            	# Default: 0.30000001192092896
            	# Range: 0.0 ~ 3.4028234663852886E38
            	swivel_friction = 0.30000001192092896
            	#.
            	#The damping of locked swivel bearing joints
            	# Default: 40.0
            	# Range: 0.0 ~ 3.4028234663852886E38
            	swivel_damping = 40.0
            	#.
            	#The angle tolerance in degrees for docking connectors to link
            	# Default: 20.0
            	# Range: 0.0 ~ 365.0
            	docking_connector_angle = 20.0
            	#.
            	#The distance tolerance in blocks for docking connectors to link
            	# Default: 0.5
            	# Range: 0.0 ~ 4.0
            	docking_connector_distance = 0.5
            	#.
            	#The maximum force handles are allowed to apply to the contraption they are attached to
            	# Default: 120.0
            	# Range: 0.0 ~ 3.4028234663852886E38
            	handleMaxForce = 120.0
            	#.
            	#The linear stiffness of the joint motors used to hold sub-levels by the Creative Physics Staff
            	# Default: 2650.0
            	# Range: 0.0 ~ 3.4028234663852886E38
            	physics_staff_linear_stiffness = 2650.0
            	#.
            	#The linear damping of the joint motors used to hold sub-levels by the Creative Physics Staff
            	# Default: 125.0
            	# Range: 0.0 ~ 3.4028234663852886E38
            	physics_staff_linear_damping = 125.0
            	#.
            	#The angular stiffness of the joint motors used to hold sub-levels by the Creative Physics Staff
            	# Default: 10000.0
            	# Range: 0.0 ~ 3.4028234663852886E38
            	physics_staff_angular_stiffness = 10000.0
            	#.
            	#The angular damping of the joint motors used to hold sub-levels by the Creative Physics Staff
            	# Default: 850.0
            	# Range: 0.0 ~ 3.4028234663852886E38
            	physics_staff_angular_damping = 850.0
            
            #.
            #Parameters and abilities of Simulated Blocks
            [blocks]
            	#.
            	#.
            	#Maximum range for the Optical Sensor
            	# Default: 15
            	# Range: > 0
            	optical_sensor_max_range = 15
            	#.
            	#Maximum range for the Laser Pointer
            	# Default: 100
            	# Range: > 0
            	laser_pointer_max_range = 100
            	#.
            	#Maximum range for rope connections
            	# Default: 40.0
            	# Range: 0.0 ~ 1000.0
            	max_rope_range = 40.0
            	#.
            	#Maximum percent the rope mounted on a Rope Winch is allowed to stretch before not accepting input
            	# Default: 25.0
            	# Range: 0.0 ~ 100.0
            	max_rope_winch_stretch_allowed = 25.0
            	#.
            	#Steepest angle at which a rope can be grabbed onto using a wrench in degrees
            	# Default: 85.0
            	# Range: 0.0 ~ 90.0
            	max_rope_zipline_angle = 85.0
            	#.
            	#The maximum RPM a Swivel Bearing is allowed to rotate at
            	# Default: 96.0
            	# Range: 0.0 ~ 256.0
            	max_swivel_bearing_speed = 96.0
            	#.
            	#The maximum FE capacity of Docking Connectors
            	# Default: 10000
            	# Range: > 0
            	docking_connector_fe_capacity = 10000
            	#.
            	#The maximum FE/t throughput of Docking Connectors
            	# Default: 10000
            	# Range: > 0
            	docking_connector_fe_throughput = 10000
            
            #.
            #Equipment and gadgets added by Simulated
            [equipment]
            	#.
            	#.
            	#Amount of free Plunger Launcher shots provided by one filled Backtank. Set to 0 makes Plunger Launchers unbreakable
            	# Default: 100
            	# Range: > 0
            	maxPlungerLauncherShots = 100
            	#.
            	#The max range that launched plungers can be from each other
            	# Default: 64
            	# Range: > 0
            	maxPlungerLauncherRange = 64
            
            """;

    /**
     * Listeners go on NeoForge.EVENT_BUS, where server lifecycle events are posted, not on the bus
     * passed in; they are method references bound to this instance.
     */
    public UnlimitedAeronauticsGlue(final IEventBus bus) {
        LOGGER.info("Unlimited Aeronautics Glue 1.1.3 loading (full Simulated config embedded)");
        // Catching Throwable means a registration failure is logged instead of aborting mod
        // construction.
        try {
            NeoForge.EVENT_BUS.addListener(this::onServerAboutToStart);
            NeoForge.EVENT_BUS.addListener(this::onServerStarting);
            LOGGER.info("Unlimited Aeronautics Glue event listeners registered");
        } catch (final Throwable t) {
            LOGGER.log(Level.SEVERE, "Failed to register event listeners", t);
        }
    }

    /**
     * Runs once per server launch. File patches come first and persist for later launches; the
     * live updates then change the values already held in memory for this run.
     */
    private void onServerAboutToStart(final ServerAboutToStartEvent event) {
        try {
            // The server is handed over as a plain Object, and resolveConfigDir probes it by
            // reflection.
            final Path configDir = resolveConfigDir(event.getServer());
            LOGGER.info("Applying glue/assembly limits in " + configDir);

            try {
                // Replaces the whole file, whatever it held before.
                applySimulatedConfig(configDir.resolve("simulated-server.toml"));
            } catch (final Throwable ex) {
                LOGGER.warning("Could not patch simulated-server.toml: " + ex);
            }
            try {
                // Only the maxBlocksMoved entry is changed; the rest of Create's file is kept as
                // read.
                applyCreateConfig(configDir.resolve("create-server.toml"));
            } catch (final Throwable ex) {
                LOGGER.warning("Could not patch create-server.toml: " + ex);
            }
            try {
                // Throws ClassNotFoundException when Simulated is not loaded, which ends up here
                // as a warning.
                applySimulatedLive();
                LOGGER.info("Applied live Simulated config values");
            } catch (final Throwable ex) {
                LOGGER.warning("Live Simulated config update skipped: " + ex);
            }
            try {
                applyCreateLive();
                LOGGER.info("Applied live Create config values");
            } catch (final Throwable ex) {
                LOGGER.warning("Live Create config update skipped: " + ex);
            }
        } catch (final Throwable t) {
            // Only reached if something outside the four inner try blocks throws, such as
            // resolveConfigDir or the logging itself.
            LOGGER.log(Level.SEVERE, "Unlimited Aeronautics Glue failed during ServerAboutToStart", t);
        }
    }

    /**
     * A failure here is logged as a warning and does not stop the server from starting.
     */
    private void onServerStarting(final ServerStartingEvent event) {
        try {
            registerCommand(event.getServer());
        } catch (final Throwable t) {
            LOGGER.warning("Could not register /unlimited_aero: " + t);
        }
    }

    /**
     * Tries three sources in order. First it calls getServerDirectory() and adds "config", so a
     * returned Path "run" becomes "run/config". Next it calls getFile("config") and takes the
     * result as the config directory itself. Last it falls back to user.dir plus "config". A
     * missing method, an exception, or a result that is neither Path nor File (null included)
     * moves on to the next source.
     */
    private static Path resolveConfigDir(final Object server) {
        try {
            final var method = server.getClass().getMethod("getServerDirectory");
            final Object dir = method.invoke(server);
            if (dir instanceof Path p) {
                return p.resolve("config");
            }
            if (dir instanceof File f) {
                return f.toPath().resolve("config");
            }
        } catch (final Throwable ignored) {
        }
        // Unlike the first attempt, the result already names the config directory, so nothing is
        // appended.
        try {
            final var method = server.getClass().getMethod("getFile", String.class);
            final Object dir = method.invoke(server, "config");
            if (dir instanceof Path p) {
                return p;
            }
            if (dir instanceof File f) {
                return f.toPath();
            }
        } catch (final Throwable ignored) {
        }
        // "." is used when the user.dir property is unset, giving a path relative to the working
        // directory.
        return Paths.get(System.getProperty("user.dir", ".")).resolve("config");
    }

    /**
     * Logs one info line; the server argument is not read.
     */
    private static void registerCommand(final Object server) {
        try {
            LOGGER.info("/unlimited_aero command registration skipped (config auto-applied on server start)");
        } catch (final Throwable ignored) {
        }
    }

    /**
     * Builds Component.literal(message) reflectively, then invokes the first public method named
     * sendSuccess with two parameters, passing the component and true. Any failure, including an
     * argument type the found method rejects, is swallowed and nothing is sent.
     */
    private static void sendSuccess(final Object stack, final String message) {
        try {
            final Class<?> componentClass = Class.forName("net.minecraft.network.chat.Component");
            final Object component = componentClass.getMethod("literal", String.class).invoke(null, message);
            for (final var method : stack.getClass().getMethods()) {
                if ("sendSuccess".equals(method.getName()) && method.getParameterCount() == 2) {
                    method.invoke(stack, component, true);
                    return;
                }
            }
        } catch (final Throwable ignored) {
        }
    }

    /**
     * Needs a public sendFailure whose single parameter is exactly the Component class; otherwise
     * NoSuchMethodException is swallowed and nothing is sent.
     */
    private static void sendFailure(final Object stack, final String message) {
        try {
            final Class<?> componentClass = Class.forName("net.minecraft.network.chat.Component");
            final Object component = componentClass.getMethod("literal", String.class).invoke(null, message);
            stack.getClass().getMethod("sendFailure", componentClass).invoke(stack, component);
        } catch (final Throwable ignored) {
        }
    }

    private static void applySimulatedConfig(final Path file) throws Exception {
        // Creating the parent first lets the write succeed on a fresh server with no config
        // directory; writeString with no options creates or truncates the file.
        Files.createDirectories(file.getParent());
        Files.writeString(file, SIMULATED_SERVER_TOML, StandardCharsets.UTF_8);
        LOGGER.info("Wrote full Simulated config to " + file);
    }

    private static void applyCreateConfig(final Path file) throws Exception {
        // LinkedHashMap keeps insertion order, so keys are patched in the order they are put.
        final Map<String, Object> values = new LinkedHashMap<>();
        values.put("maxBlocksMoved", CREATE_MAX_BLOCKS);
        patchToml(file, "[kinetics.contraptions]", "[contraptions]", values);
    }

    /**
     * For each key, the first numeric assignment to that key anywhere in the text is rewritten in
     * place, regardless of which section it sits in. When no line matches, a new "key = value"
     * line is added under the section. The whole text is held in memory and written back once,
     * after all keys are handled.
     */
    private static void patchToml(
            final Path file,
            final String sectionHeader,
            final String fallbackSectionHeader,
            final Map<String, Object> values
    ) throws Exception {
        Files.createDirectories(file.getParent());
        // A missing file is treated as empty text, so every key takes the insert path and lands in
        // a newly appended section.
        String content = Files.exists(file) ? Files.readString(file, StandardCharsets.UTF_8) : "";

        for (final var entry : values.entrySet()) {
            final String key = entry.getKey();
            final Object value = entry.getValue();
            // Float.toString gives "64.0" for 64.0f, and an Integer gives "1000000".
            final String literal = value instanceof Float f
                    ? Float.toString(f)
                    : String.valueOf(value);
            // Group 1 keeps the indent, the quoted key and the "=" with its spaces. Then come an
            // optional sign, digits and dots, and an optional exponent. Group 2 keeps a single
            // f/F/d/D suffix, and group 3 keeps trailing spaces and a # or ; comment. Example:
            // "\tmaxBlocksMoved = 2048 # old" becomes "\tmaxBlocksMoved = 1000000 # old". A
            // non-numeric value, such as a quoted string, does not match and falls to the insert
            // path.
            final Pattern pattern = Pattern.compile(String.format(
                    "(?m)^(\\s*%s\\s*=\\s*)[-+]?[\\d.]+(?:[eE][-+]?\\d+)?([fFdD]?)(\\s*(?:[#;].*)?)$",
                    Pattern.quote(key)
            ));
            final Matcher matcher = pattern.matcher(content);
            if (matcher.find()) {
                // quoteReplacement stops a "$" or "\" in the literal from being read as a group
                // reference, and $1$2$3 restore the prefix, suffix and comment around the new
                // number.
                content = matcher.replaceFirst("$1" + Matcher.quoteReplacement(literal) + "$2$3");
            } else {
                content = insertIntoSection(content, sectionHeader, fallbackSectionHeader, key + " = " + literal);
            }
        }

        // Ensures the file ends with a newline, even when the patched text did not.
        if (!content.endsWith("\n")) {
            content += "\n";
        }
        Files.writeString(file, content, StandardCharsets.UTF_8);
        LOGGER.info("Patched " + file);
    }

    /**
     * Inserts line directly after the first header found, trying sectionHeader first and then
     * fallbackSectionHeader. indexOf is a plain substring search, so "[contraptions]" also matches
     * inside "[kinetics.contraptions]". If the header is on the last line with no newline, the
     * insert happens at the end of the text. With neither header present, a new sectionHeader
     * block is appended.
     */
    private static String insertIntoSection(
            final String content,
            final String sectionHeader,
            final String fallbackSectionHeader,
            final String line
    ) {
        for (final String header : new String[]{sectionHeader, fallbackSectionHeader}) {
            final int headerIndex = content.indexOf(header);
            if (headerIndex < 0) {
                continue;
            }
            // Inserting after the header's line break puts the new key ahead of any keys already
            // in that section.
            final int lineEnd = content.indexOf('\n', headerIndex);
            final int insertAt = lineEnd < 0 ? content.length() : lineEnd + 1;
            return content.substring(0, insertAt) + line + "\n" + content.substring(insertAt);
        }
        // A blank line is added before the new header even for empty content, so "" becomes
        // "\n[kinetics.contraptions]\nmaxBlocksMoved = 1000000\n".
        return content + "\n" + sectionHeader + "\n" + line + "\n";
    }

    /**
     * Walks SimConfigService.INSTANCE, then server(), then the public assembly field. Any missing
     * class, field or method throws, and the caller logs it; values already set before a failure
     * stay set.
     */
    private static void applySimulatedLive() throws Exception {
        final Class<?> serviceClass = Class.forName("dev.simulated_team.simulated.service.SimConfigService");
        final Object instance = serviceClass.getField("INSTANCE").get(null);
        final Object server = serviceClass.getMethod("server").invoke(instance);
        final Object assembly = server.getClass().getField("assembly").get(server);
        setConfigValue(assembly, "maxBlocksMoved", MAX_BLOCKS);
        setConfigValue(assembly, "honeyGlueRange", HONEY_GLUE_RANGE);
        setConfigValue(assembly, "mergingGlueRange", MERGING_GLUE_RANGE);
    }

    /**
     * AllConfigs.server() is called as a static method. maxBlocksMoved is looked for on
     * kinetics.contraptions first and on kinetics itself second, which mirrors the two section
     * headers used for the file patch.
     */
    private static void applyCreateLive() throws Exception {
        final Class<?> configsClass = Class.forName("com.simibubi.create.infrastructure.config.AllConfigs");
        final Object configs = configsClass.getMethod("server").invoke(null);
        final Object kinetics = configs.getClass().getField("kinetics").get(configs);
        // Only NoSuchFieldException triggers the fallback; other reflection failures propagate to
        // the caller.
        try {
            final Object contraptions = kinetics.getClass().getField("contraptions").get(kinetics);
            setConfigValue(contraptions, "maxBlocksMoved", CREATE_MAX_BLOCKS);
        } catch (final NoSuchFieldException ignored) {
            setConfigValue(kinetics, "maxBlocksMoved", CREATE_MAX_BLOCKS);
        }
    }

    /**
     * Reads the public field to get the config wrapper, then scans its public methods named set. A
     * one-argument setter is used if coerce can convert the value to its parameter type. Otherwise
     * a two-argument setter whose second parameter is boolean is used, with true passed as that
     * flag. getMethods has no fixed order, so when several setters qualify, which one runs is not
     * fixed.
     */
    private static void setConfigValue(final Object holder, final String fieldName, final Object value)
            throws Exception {
        final Field field = holder.getClass().getField(fieldName);
        final Object wrapper = field.get(holder);
        for (final var method : wrapper.getClass().getMethods()) {
            if (!"set".equals(method.getName())) {
                continue;
            }
            final Class<?>[] params = method.getParameterTypes();
            if (params.length == 1) {
                // A null from coerce means the value does not fit this parameter type, so the scan
                // moves on to the next method.
                final Object coerced = coerce(value, params[0]);
                if (coerced != null) {
                    method.invoke(wrapper, coerced);
                    return;
                }
            }
            if (params.length == 2 && (params[1] == boolean.class || params[1] == Boolean.class)) {
                final Object coerced = coerce(value, params[0]);
                if (coerced != null) {
                    method.invoke(wrapper, coerced, true);
                    return;
                }
            }
        }
        // No usable setter: write the wrapped value field directly.
        for (final String candidate : new String[]{"value", "current", "v"}) {
            try {
                final Field inner = wrapper.getClass().getDeclaredField(candidate);
                inner.setAccessible(true);
                inner.set(wrapper, value);
                return;
            } catch (final NoSuchFieldException ignored) {
            }
        }
        // Reached only when no setter fits and none of the three named fields exists on the
        // wrapper class.
        throw new NoSuchMethodException("No setter for " + fieldName + " on " + wrapper.getClass().getName());
    }

    /**
     * Returns the value unchanged if it already fits, converts between number types, and returns
     * null for anything else. For a primitive type, isInstance is always false, so an int or float
     * parameter always goes through the number branches. Example: Integer 2048 for a float
     * parameter gives 2048.0f, and Float 64.0f for an int parameter gives 64. A Long beyond int
     * range would be truncated by intValue.
     */
    private static Object coerce(final Object value, final Class<?> type) {
        if (value == null) {
            return null;
        }
        if (type.isInstance(value)) {
            return value;
        }
        if (type == int.class || type == Integer.class) {
            if (value instanceof Number n) {
                return n.intValue();
            }
        } else if (type == float.class || type == Float.class) {
            if (value instanceof Number n) {
                return n.floatValue();
            }
        } else if (type == double.class || type == Double.class) {
            if (value instanceof Number n) {
                return n.doubleValue();
            }
        } else if (type == long.class || type == Long.class) {
            if (value instanceof Number n) {
                return n.longValue();
            }
        }
        // Non-numeric values and unlisted target types both end here; setConfigValue treats null
        // as "try another setter".
        return null;
    }
}
