// Stand-in for the NeoForge host starting a dedicated server in a folder: it applies the Mixin
// config that the mod's neoforge.mods.toml names, constructs the mod with a new mod bus, posts the
// server start events on NeoForge.EVENT_BUS, and prints what Simulated, Create and the glue
// selection handler then hold.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.simibubi.create.infrastructure.config.AllConfigs;
import de.galbedex.unlimitedaeronautics.UnlimitedAeronauticsGlue;
import dev.simulated_team.simulated.service.SimConfigService;
import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class ServerStart {

    private static final String GLUE_SELECTION_HANDLER =
            "com.simibubi.create.content.contraptions.glue.SuperGlueSelectionHandler";

    private ServerStart() {
    }

    public static void main(final String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: ServerStart SERVER_FOLDER");
            System.exit(2);
        }
        bootMixin();
        loadMod();
        startServer(Paths.get(args[0]));

        final SimConfigService.Assembly assembly = SimConfigService.INSTANCE.server().assembly;
        System.out.println("Simulated maxBlocksMoved = " + assembly.maxBlocksMoved.get());
        System.out.println("Simulated honeyGlueRange = " + assembly.honeyGlueRange.get());
        System.out.println("Simulated mergingGlueRange = " + assembly.mergingGlueRange.get());
        final AllConfigs.CKinetics kinetics = (AllConfigs.CKinetics) AllConfigs.server().kinetics;
        System.out.println("Create maxBlocksMoved = " + kinetics.contraptions.maxBlocksMoved.get());
        final Object handler = tickGlueSelection();
        System.out.println("Glue selection span = " + handler.getClass().getField("range").get(handler)
                + " (double), " + handler.getClass().getField("span").get(handler) + " (int)");
    }

    /** Bootstraps Mixin and adds the config that the mod's neoforge.mods.toml names under [[mixins]]. */
    public static void bootMixin() throws Exception {
        MixinBootstrap.init();
        Mixins.addConfiguration(mixinConfig());
        // The phase switch is reached by reflection, stepping through INIT to DEFAULT; the host
        // moves Mixin through its phases itself during launch.
        final Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
    }

    private static String mixinConfig() throws IOException {
        try (InputStream in = ServerStart.class.getClassLoader().getResourceAsStream("META-INF/neoforge.mods.toml")) {
            final String modsToml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Only the first config after [[mixins]] is taken, whereas NeoForge applies every
            // [[mixins]] entry.
            final Matcher matcher = Pattern.compile("(?s)\\[\\[mixins]].*?config\\s*=\\s*\"([^\"]+)\"").matcher(modsToml);
            if (!matcher.find()) {
                throw new IllegalStateException("neoforge.mods.toml names no [[mixins]] config");
            }
            return matcher.group(1);
        }
    }

    /** Constructs the mod as NeoForge does, with a new mod bus. */
    public static void loadMod() {
        new UnlimitedAeronauticsGlue(BusBuilder.builder().build());
    }

    public static void startServer(final Path folder) {
        final MinecraftServer server = new MinecraftServer(folder);
        // Only these two events are posted, in NeoForge's order; no world loads and no
        // ServerStartedEvent follows.
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
    }

    /**
     * Loads the glue selection handler as the host's class loader does, passing its bytes through
     * the Mixin transformer before defining it, and runs its tick().
     */
    public static Object tickGlueSelection() throws Exception {
        final IMixinTransformer transformer = MixinService.transformer();
        // Unlike the host, which transforms every class, this loader transforms and defines only
        // the handler and leaves all other classes to its parent; findLoadedClass under the lock
        // returns the existing class instead of defining it a second time.
        final ClassLoader loader = new ClassLoader(ServerStart.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(final String name, final boolean resolve) throws ClassNotFoundException {
                if (!GLUE_SELECTION_HANDLER.equals(name)) {
                    return super.loadClass(name, resolve);
                }
                synchronized (getClassLoadingLock(name)) {
                    final Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) {
                        return loaded;
                    }
                    try {
                        final byte[] bytes = transformer.transformClassBytes(name, name, MixinService.readClass(name));
                        return defineClass(name, bytes, 0, bytes.length);
                    } catch (final IOException ex) {
                        throw new ClassNotFoundException(name, ex);
                    }
                }
            }
        };
        final Object handler = loader.loadClass(GLUE_SELECTION_HANDLER).getConstructor().newInstance();
        handler.getClass().getMethod("tick").invoke(handler);
        return handler;
    }
}
