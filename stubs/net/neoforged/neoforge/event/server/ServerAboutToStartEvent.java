// Stand-in for NeoForge's ServerAboutToStartEvent, posted by the host on NeoForge.EVENT_BUS.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerAboutToStartEvent extends ServerLifecycleEvent {
    public ServerAboutToStartEvent(final MinecraftServer server) {
        super(server);
    }
}
