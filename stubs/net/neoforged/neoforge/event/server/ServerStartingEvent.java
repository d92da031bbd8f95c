// Stand-in for NeoForge's ServerStartingEvent, posted by the host on NeoForge.EVENT_BUS.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStartingEvent extends ServerLifecycleEvent {
    public ServerStartingEvent(final MinecraftServer server) {
        super(server);
    }
}
