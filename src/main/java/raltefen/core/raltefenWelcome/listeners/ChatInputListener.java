package raltefen.core.raltefenWelcome.listeners;

import raltefen.core.raltefenWelcome.utils.ChatInputManager;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import io.papermc.paper.event.player.AsyncChatEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Hands chat to ChatInputManager; a line it takes as input is not shown in chat
 */
public class ChatInputListener implements Listener {

    @EventHandler
    public void onChat(AsyncChatEvent event) {
        String input = PlainTextComponentSerializer.plainText().serialize(event.message());
        if (ChatInputManager.handleInput(event.getPlayer(), input)) {
            event.setCancelled(true);
        }
    }
}
