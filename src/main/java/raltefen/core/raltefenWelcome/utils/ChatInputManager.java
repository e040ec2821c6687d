/*
 * Keeps one pending chat-input request per player and hands the next typed line to that request's
 * callback or cancel handler. A session is registered and prompted by startInput and consumed by
 * handleInput, which the chat handling code must call to intercept the message. The static map is
 * shared by all callers and lasts until sessions are removed or cleared.
 */
package raltefen.core.raltefenWelcome.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.entity.Player;

public class ChatInputManager {

    /**
     * Keyed by player UUID, so starting a new input for the same player replaces the earlier
     * session without running its cancel callback.
     */
    private static final Map<UUID, InputSession> sessions = new HashMap<>();

    /**
     * Holds what one pending request needs: the success callback, the optional cancel callback,
     * the prompt text and whether typing cancel aborts.
     */
    public static class InputSession {
        private final Consumer<String> callback;
        private final Runnable cancelCallback;
        private final String prompt;
        private final boolean allowCancel;

        public InputSession(String prompt, Consumer<String> callback, boolean allowCancel, Runnable cancelCallback) {
            this.prompt = prompt;
            this.callback = callback;
            this.allowCancel = allowCancel;
            this.cancelCallback = cancelCallback;
        }

        public Consumer<String> getCallback() {
            return callback;
        }

        public Runnable getCancelCallback() {
            return cancelCallback;
        }

        public String getPrompt() {
            return prompt;
        }

        public boolean isAllowCancel() {
            return allowCancel;
        }
    }

    public static void startInput(Player player, String prompt, Consumer<String> callback) {
        startInput(player, prompt, callback, null);
    }

    /**
     * Defaults allowCancel to true; the boolean overload below instead defaults the cancel
     * callback to null.
     */
    public static void startInput(Player player, String prompt, Consumer<String> callback, Runnable cancelCallback) {
        startInput(player, prompt, callback, true, cancelCallback);
    }

    public static void startInput(Player player, String prompt, Consumer<String> callback, boolean allowCancel) {
        startInput(player, prompt, callback, allowCancel, null);
    }

    public static void startInput(Player player, String prompt, Consumer<String> callback, boolean allowCancel, Runnable cancelCallback) {
        InputSession session = new InputSession(prompt, callback, allowCancel, cancelCallback);
        sessions.put(player.getUniqueId(), session);

        // Register the session, then show the prompt in chat
        player.sendMessage(Component.text("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", NamedTextColor.DARK_GRAY));
        player.sendMessage(Component.text(prompt, NamedTextColor.GOLD));
        player.sendMessage(Component.empty());
        if (allowCancel) {
            player.sendMessage(Component.text("Type 'cancel' to cancel", NamedTextColor.GRAY));
        }
        player.sendMessage(Component.text("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550", NamedTextColor.DARK_GRAY));
    }

    /**
     * Returns true when the line was consumed by a session, so the caller can suppress normal chat
     * handling, and false when the player has no session.
     */
    public static boolean handleInput(Player player, String input) {
        InputSession session = sessions.get(player.getUniqueId());
        if (session == null) {
            return false;
        }

        // The match ignores case. When cancelling is not allowed, the word cancel is passed to the
        // callback like any other input.
        if (session.isAllowCancel() && input.equalsIgnoreCase("cancel")) {
            sessions.remove(player.getUniqueId());
            player.sendMessage(Component.text("\u2717 Input cancelled", NamedTextColor.YELLOW));
            if (session.getCancelCallback() != null) {
                session.getCancelCallback().run();
            }
            return true;
        }

        // The session is removed before the callback runs, so the callback may start a new input
        // for the same player without it being removed.
        sessions.remove(player.getUniqueId());
        session.getCallback().accept(input);
        return true;
    }

    public static boolean hasSession(Player player) {
        return sessions.containsKey(player.getUniqueId());
    }

    /**
     * Drops the session silently; neither callback runs and no message is sent.
     */
    public static void cancelSession(Player player) {
        sessions.remove(player.getUniqueId());
    }

    public static void clearAllSessions() {
        sessions.clear();
    }
}
