// Stand-in for Paper's API, not Paper's code: the members RaltefenWelcome uses, with Paper's signatures.
package io.papermc.paper.event.player;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

// A chat line; once cancelled, nobody sees it. Paper fires it off the main thread, the stand-in on its console's.
public class AsyncChatEvent extends PlayerEvent {

    private final Component message;
    private boolean cancelled;

    public AsyncChatEvent(Player player, Component message) {
        super(player);
        this.message = message;
    }

    public Component message() {
        return message;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
