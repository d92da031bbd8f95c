// Stand-in for Minecraft's dedicated server: only the folder it runs in.
package net.minecraft.server;

import java.nio.file.Path;

public class MinecraftServer {
    private final Path serverDirectory;

    public MinecraftServer(final Path serverDirectory) {
        this.serverDirectory = serverDirectory;
    }

    public Path getServerDirectory() {
        return serverDirectory;
    }
}
