// Stand-in for Create's config holder: the server config's contraption limit, held in memory.
package com.simibubi.create.infrastructure.config;

import net.neoforged.neoforge.common.ModConfigSpec.ConfigValue;

public final class AllConfigs {
    private static final CServer SERVER = new CServer();

    private AllConfigs() {
    }

    public static CServer server() {
        return SERVER;
    }

    public static final class CServer {
        // Object, since Create keeps maxBlocksMoved under kinetics.contraptions in one layout and
        // directly on kinetics in another.
        public Object kinetics = new CKinetics();
    }

    public static final class CKinetics {
        public final CContraptions contraptions = new CContraptions();
    }

    public static final class CContraptions {
        public final ConfigValue<Integer> maxBlocksMoved = new ConfigValue<>(2048);
    }
}
