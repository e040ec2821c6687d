// The stand-in server's console, not Paper's: it loads the plug-in, then reads one action a line from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

public final class Console {

    private static final String USAGE = "Lines: join NAME [op] | quit NAME | grant NAME PERMISSION | ping"
            + " | NAME /COMMAND ARGS | console /COMMAND ARGS | NAME click SLOT | NAME say TEXT";

    private final StandInServer server;

    public Console(File root, PrintStream out) throws IOException, ReflectiveOperationException {
        this.server = new StandInServer(root, out);
    }

    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        Console console = new Console(new File(args.length > 0 ? args[0] : "run"), System.out);
        System.out.println(USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            console.handle(line);
        }
    }

    // Does what the line says, then runs every task due and prints each open menu that has changed.
    public void handle(String line) {
        String[] words = line.strip().split(" ", 3);
        String rest = words.length > 1 ? line.strip().substring(words[0].length() + 1) : "";
        String second = words.length > 1 ? words[1] : "";
        String third = words.length > 2 ? words[2] : "";
        StandInPlayer player = server.onlinePlayer(words[0]);
        if (words[0].equals("ping")) {
            server.ping();
        } else if (words[0].equals("join") && !second.isEmpty()) {
            server.join(server.player(second), third.equals("op"));
        } else if (words[0].equals("quit") && !second.isEmpty()) {
            server.quit(server.player(second));
        } else if (words[0].equals("grant") && !third.isEmpty()) {
            server.player(second).grant(third);
        } else if (words[0].equals("console") && rest.startsWith("/")) {
            server.command(server.console, rest.substring(1));
        } else if (player != null && rest.startsWith("/")) {
            server.command(player, rest.substring(1));
        } else if (player != null && second.equals("say") && !third.isEmpty()) {
            server.chat(player, third);
        } else if (player != null && second.equals("click") && third.matches("\\d+")) {
            server.click(player, Integer.parseInt(third));
        } else if (!line.isBlank()) {
            server.print("console", USAGE);
        }
        server.runTasks();
        server.getOnlinePlayers().forEach(StandInPlayer::showMenu);
    }
}
