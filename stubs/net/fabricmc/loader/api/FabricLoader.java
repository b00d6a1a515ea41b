// Stand-in for Fabric Loader's FabricLoader, not the real loader: only the game folder, which the
// stand-in start sets from --gameDir.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path gameDir = Path.of(".");

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getGameDir() { return gameDir; }

    public void setGameDir(Path gameDir) { this.gameDir = gameDir; }
}
