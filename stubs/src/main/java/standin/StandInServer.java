// Stand-in for a Paper server, not Paper's code: it loads the plug-in that plugin.yml on the classpath names,
// delivers events, runs scheduled tasks, keeps the players the console joins and prints what each of them gets.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import io.papermc.paper.event.player.AsyncChatEvent;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {

    private record Registration(EventPriority priority, Listener listener, Method method) {
    }

    private record Task(long due, long order, Runnable runnable) implements BukkitTask {
    }

    private final PrintStream out;
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private final PriorityQueue<Task> tasks =
            new PriorityQueue<>(Comparator.comparingLong(Task::due).thenComparingLong(Task::order));
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private long tick;
    private long order;

    final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "console";
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public void sendMessage(Component message) {
            show("console", "chat", message);
        }
    };

    public StandInServer(File root, PrintStream out) throws IOException, ReflectiveOperationException {
        this.out = out;
        Bukkit.setServer(this);
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Map<?, ?> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IOException("No plugin.yml on the classpath");
            }
            description = new Yaml().load(in);
        }
        String name = description.get("name").toString();
        for (Object command : section(description, "commands").keySet()) {
            commands.put(command.toString(), new PluginCommand(command.toString()));
        }
        section(description, "permissions").forEach((permission, settings) -> {
            // Only a default of true counts. Paper gives a "not op" permission to players who are
            // not op; here such a permission reaches ops only.
            if (settings instanceof Map<?, ?> map && Boolean.TRUE.equals(map.get("default"))) {
                defaultPermissions.add(permission.toString());
            }
        });
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.get("main").toString(), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(new File(root, "plugins/" + name), logger(name), commands);
        // Paper calls onLoad before onEnable; here onLoad is never called.
        plugin.onEnable();
    }

    private static Map<?, ?> section(Map<?, ?> description, String key) {
        return description.get(key) instanceof Map<?, ?> map ? map : Map.of();
    }

    private Logger logger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + name + "] " + record.getLevel() + ": " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    static String plain(Component component) {
        return component == null ? "" : PlainTextComponentSerializer.plainText().serialize(component);
    }

    void show(String who, String kind, Component text) {
        print(who, kind + ": " + plain(text));
    }

    void print(String who, String text) {
        out.println("[" + who + "] " + text);
    }

    boolean isDefaultPermission(String permission) {
        return defaultPermissions.contains(permission);
    }

    // The player of that name, online or not; a new name is a player who has never joined.
    StandInPlayer player(String name) {
        return players.computeIfAbsent(name, n -> new StandInPlayer(this, n));
    }

    StandInPlayer onlinePlayer(String name) {
        StandInPlayer player = players.get(name);
        return player != null && player.online ? player : null;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        // The owner is not passed on, although Paper's inventory returns it from getHolder. The
        // size is not checked to be a multiple of 9 either, which Paper requires.
        return new StandInInventory(size, title);
    }

    @Override
    public List<StandInPlayer> getOnlinePlayers() {
        return players.values().stream().filter(player -> player.online).toList();
    }

    @Override
    public int getMaxPlayers() {
        // Always 20, whatever max-players Paper would read from server.properties.
        return 20;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found; Bukkit also registers non-public @EventHandler methods
        // that the listener class declares itself.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null && method.getParameterCount() == 1) {
                registrations.add(new Registration(handler.priority(), listener, method));
            }
        }
        registrations.sort(Comparator.comparing(Registration::priority));
    }

    @Override
    public void callEvent(Event event) {
        for (Registration registration : List.copyOf(registrations)) {
            // ignoreCancelled is not honoured here: a handler still runs after an earlier one
            // cancelled the event, which Paper skips for handlers marked that way.
            if (registration.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    registration.method().invoke(registration.listener(), event);
                } catch (InvocationTargetException e) {
                    out.println("Could not pass " + event.getClass().getSimpleName() + " to the plug-in:");
                    e.getCause().printStackTrace(out);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 1);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        Task scheduled = new Task(tick + Math.max(1, delay), order++, task);
        tasks.add(scheduled);
        return scheduled;
    }

    // Runs every task that is due, moving the clock on until none is left.
    void runTasks() {
        for (Task task = tasks.poll(); task != null; task = tasks.poll()) {
            tick = task.due();
            try {
                task.runnable().run();
            } catch (RuntimeException e) {
                out.println("A task of the plug-in failed:");
                e.printStackTrace(out);
            }
        }
    }

    void join(StandInPlayer player, boolean op) {
        if (player.online) {
            print(player.getName(), "is already online");
            return;
        }
        player.online = true;
        player.op = op;
        PlayerJoinEvent event = new PlayerJoinEvent(player, Component.text(player.getName() + " joined the game", NamedTextColor.YELLOW));
        callEvent(event);
        if (event.joinMessage() != null) {
            getOnlinePlayers().forEach(online -> online.sendMessage(event.joinMessage()));
        }
    }

    void quit(StandInPlayer player) {
        if (!player.online) {
            print(player.getName(), "is not online");
            return;
        }
        // Unlike Paper, no PlayerQuitEvent is called; listeners only see the close of an open
        // menu.
        player.closeInventory();
        player.online = false;
        player.quits++;
    }

    // What a client shows in its server list: the MOTD's two lines.
    void ping() {
        ServerListPingEvent event = new ServerListPingEvent(Component.text("A Minecraft Server"));
        callEvent(event);
        String[] lines = plain(event.motd()).split("\n", 2);
        print("ping", lines[0]);
        print("ping", lines.length > 1 ? lines[1] : "");
    }

    void command(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage(Component.text("Unknown command. Type \"/help\" for help."));
            return;
        }
        // The executor is called directly, so aliases and any permission plugin.yml gives the
        // command are not applied. A false result sends none of the usage text Bukkit would send.
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    // Chat that no listener takes goes to everyone.
    void chat(StandInPlayer player, String text) {
        AsyncChatEvent event = new AsyncChatEvent(player, Component.text(text));
        callEvent(event);
        if (!event.isCancelled()) {
            Component line = Component.text("<" + player.getName() + "> ").append(event.message());
            getOnlinePlayers().forEach(online -> online.sendMessage(line));
        }
    }

    // A click on a slot of the menu the player has open.
    void click(StandInPlayer player, int slot) {
        Inventory menu = player.getOpenInventory().getTopInventory();
        if (menu == null || slot < 0 || slot >= menu.getSize()) {
            print(player.getName(), "no menu slot " + slot);
            return;
        }
        callEvent(new InventoryClickEvent(player, menu, slot, slot, menu.getItem(slot)));
    }
}
