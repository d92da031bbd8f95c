/*
 * Starts servers in temporary folders through ServerStart and checks both the TOML files written
 * there and the live Simulated and Create config values. The mod is built once for the class and
 * the config holders are static, so a value set in one test is still there in the next. The small
 * public classes are passed to setConfigValue by reflection to cover its setter, field and failure
 * paths.
 */
package de.galbedex.unlimitedaeronautics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import com.simibubi.create.infrastructure.config.AllConfigs;
import dev.simulated_team.simulated.service.SimConfigService;
import net.neoforged.fml.loading.ServerStart;
import net.neoforged.neoforge.common.ModConfigSpec.ConfigValue;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UnlimitedAeronauticsGlueTest {

    @BeforeAll
    static void loadMod() {
        ServerStart.loadMod();
    }

    /** Starts a server in folder, with create-server.toml holding createToml (none when null). */
    private static String startServer(final Path folder, final String createToml) throws Exception {
        // With a null createToml nothing is written, so the read at the end passes only if the
        // server start itself created the file.
        final Path file = folder.resolve("config").resolve("create-server.toml");
        if (createToml != null) {
            Files.createDirectories(file.getParent());
            Files.writeString(file, createToml);
        }
        ServerStart.startServer(folder);
        return Files.readString(file);
    }

    @Test
    void serverStartWritesConfigsAndSetsLiveValues(@TempDir final Path folder) throws Exception {
        final SimConfigService.Assembly assembly = SimConfigService.INSTANCE.server().assembly;
        // Both limits start at 1 rather than at their defaults, so the asserts below prove the
        // server start wrote 1_000_000 instead of leaving what was there.
        assembly.maxBlocksMoved.set(1);
        final ConfigValue<Integer> createMax = ((AllConfigs.CKinetics) AllConfigs.server().kinetics)
                .contraptions.maxBlocksMoved;
        createMax.set(1);

        // Only the number changes: the nested indentation, the trailing # kept comment and the
        // unrelated x = 2 come back as written, while 2048 becomes 1000000.
        assertEquals("[kinetics]\n\t[kinetics.contraptions]\n\t\tmaxBlocksMoved = 1000000 # kept\n\tx = 2\n",
                startServer(folder, "[kinetics]\n\t[kinetics.contraptions]\n\t\tmaxBlocksMoved = 2048 # kept\n\tx = 2\n"));
        final String simulated = Files.readString(folder.resolve("config").resolve("simulated-server.toml"));
        assertTrue(simulated.startsWith("#.\n#Parameters and abilities of Simulated's kinetic mechanisms\n"));
        assertTrue(simulated.contains("\tmaxBlocksMoved = 1000000\n"));
        assertTrue(simulated.endsWith("\tmaxPlungerLauncherRange = 64\n\n"));

        assertEquals(1_000_000, assembly.maxBlocksMoved.get());
        // honeyGlueRange and mergingGlueRange are raised from the stub defaults of 48 and 4.0 to
        // 2048 and 64.
        assertEquals(2048, assembly.honeyGlueRange.get());
        assertEquals(64.0f, assembly.mergingGlueRange.get());
        assertEquals(1_000_000, createMax.get());
    }

    @Test
    void createConfigIsPatchedInsertedOrCreated(@TempDir final Path folder) throws Exception {
        final Map<String, String> cases = new LinkedHashMap<>();
        // An existing value is replaced whatever its form: -5e3 becomes 1000000, the F suffix and
        // the ; trailer stay, and a final newline is added.
        cases.put("[kinetics.contraptions]\n  maxBlocksMoved=-5e3F ; old", "[kinetics.contraptions]\n  maxBlocksMoved=1000000F ; old\n");
        // A section without the key gets it as the first line under the header, ahead of x.
        cases.put("[kinetics.contraptions]\nx = 1\n", "[kinetics.contraptions]\nmaxBlocksMoved = 1000000\nx = 1\n");
        cases.put("[contraptions]\nx = 1\n", "[contraptions]\nmaxBlocksMoved = 1000000\nx = 1\n");
        // The key under an unrelated section is left alone, and a new section is appended after a
        // blank line.
        cases.put("[other]\nmaxBlocksMoved = \"2048\"\n",
                "[other]\nmaxBlocksMoved = \"2048\"\n\n[kinetics.contraptions]\nmaxBlocksMoved = 1000000\n");
        // With no file at all, one is created that holds a leading blank line and then the
        // section.
        cases.put(null, "\n[kinetics.contraptions]\nmaxBlocksMoved = 1000000\n");
        int index = 0;
        for (final var entry : cases.entrySet()) {
            assertEquals(entry.getValue(), startServer(folder.resolve("case" + index++), entry.getKey()), entry.getKey());
        }
    }

    /**
     * Has only a two-argument set, which receives the float 64.0f as the int 64 together with save
     * = true.
     */
    public static final class TwoArgumentValue {
        public int value;
        public boolean save;

        public void set(final int value, final boolean save) {
            this.value = value;
            this.save = save;
        }
    }

    /**
     * Has no setter, so the private field named value is written directly and holds the Float
     * unchanged.
     */
    public static final class FieldValue {
        private Object value;
    }

    public static final class StringValue {
        public void set(final String value) {
        }
    }

    public static final class Holder {
        public final Object held;

        Holder(final Object held) {
            this.held = held;
        }
    }

    @Test
    void setConfigValueFallsBackFromSetterToField() throws Exception {
        final Method setConfigValue = UnlimitedAeronauticsGlue.class
                .getDeclaredMethod("setConfigValue", Object.class, String.class, Object.class);
        setConfigValue.setAccessible(true);

        final TwoArgumentValue twoArguments = new TwoArgumentValue();
        setConfigValue.invoke(null, new Holder(twoArguments), "held", 64.0f);
        assertEquals(64, twoArguments.value);
        assertTrue(twoArguments.save);

        final FieldValue field = new FieldValue();
        setConfigValue.invoke(null, new Holder(field), "held", 64.0f);
        assertEquals(64.0f, field.value);

        final InvocationTargetException failure = assertThrows(InvocationTargetException.class,
                () -> setConfigValue.invoke(null, new Holder(new StringValue()), "held", 1));
        assertInstanceOf(NoSuchMethodException.class, failure.getCause());
    }

    /**
     * Puts maxBlocksMoved directly on kinetics, with no contraptions level, the second layout that
     * CServer.kinetics allows for.
     */
    public static final class FlatKinetics {
        public final ConfigValue<Integer> maxBlocksMoved = new ConfigValue<>(2048);
    }

    @Test
    void createLiveFallsBackToKineticsWithoutContraptions(@TempDir final Path folder) throws Exception {
        final Object kinetics = AllConfigs.server().kinetics;
        final FlatKinetics flat = new FlatKinetics();
        AllConfigs.server().kinetics = flat;
        try {
            startServer(folder, null);
        } finally {
            AllConfigs.server().kinetics = kinetics;
        }
        assertEquals(1_000_000, flat.maxBlocksMoved.get());
    }

    @Test
    void mixinRaisesGlueSelectionSpan() throws Exception {
        ServerStart.bootMixin();
        final Object handler = ServerStart.tickGlueSelection();
        // The stub's tick sets 24 in both fields, so one million in each shows the mixin reached
        // both the double use and the int use.
        assertEquals(1_000_000.0D, handler.getClass().getField("range").getDouble(handler));
        assertEquals(1_000_000, handler.getClass().getField("span").getInt(handler));
    }
}
