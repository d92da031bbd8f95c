// Stand-in for Simulated's config service: the server config's assembly values, held in memory
// with the defaults that simulated-server.toml's comments give.
package dev.simulated_team.simulated.service;

import net.neoforged.neoforge.common.ModConfigSpec.ConfigValue;

public final class SimConfigService {
    public static final SimConfigService INSTANCE = new SimConfigService();

    private final Server server = new Server();

    public Server server() {
        return server;
    }

    public static final class Server {
        public final Assembly assembly = new Assembly();
    }

    public static final class Assembly {
        public final ConfigValue<Integer> maxBlocksMoved = new ConfigValue<>(128000);
        public final ConfigValue<Integer> honeyGlueRange = new ConfigValue<>(48);
        public final FloatValue mergingGlueRange = new FloatValue(4.0f);
    }

    public static final class FloatValue {
        private float value;

        FloatValue(final float defaultValue) {
            this.value = defaultValue;
        }

        public float get() {
            return value;
        }

        public void set(final float value) {
            this.value = value;
        }
    }
}
