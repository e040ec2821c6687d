package raltefen.core.raltefenWelcome;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.function.Consumer;

import org.bukkit.configuration.file.YamlConfiguration;

import standin.Console;

/**
 * The plug-in as the stand-in server loads it (plugin.yml, then onEnable), played through console lines.
 */
public final class TestServer {

    public final File configFile;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final Console console;

    // Settings change the default config.yml before the plug-in starts.
    public TestServer(Path root, Consumer<YamlConfiguration> settings) throws Exception {
        configFile = root.resolve("plugins/RaltefenWelcome/config.yml").toFile();
        // The bundled config is saved into the plug-in folder and changed before the Console
        // starts below, so the plug-in enables with the changed file.
        YamlConfiguration.loadConfiguration(new File(TestServer.class.getResource("/config.yml").toURI())).save(configFile);
        changeOnDisk(settings);
        console = new Console(root.toFile(), new PrintStream(output, true, StandardCharsets.UTF_8));
    }

    public TestServer(Path root) throws Exception {
        this(root, config -> { });
    }

    // What the lines print, players' chat, titles, sounds and menus included.
    public String run(String... lines) {
        // The buffer is cleared first, so each call returns only what its own lines printed.
        output.reset();
        for (String line : lines) {
            console.handle(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    public YamlConfiguration config() {
        // This reads from disk on every call, so it shows what the plug-in last saved.
        return YamlConfiguration.loadConfiguration(configFile);
    }

    // Changes config.yml on disk, as an admin editing the file would.
    public void changeOnDisk(Consumer<YamlConfiguration> settings) throws IOException {
        YamlConfiguration config = config();
        settings.accept(config);
        config.save(configFile);
    }
}
