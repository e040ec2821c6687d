// Stand-in for Paper's API, not Paper's code: the members RaltefenWelcome uses, with Paper's signatures.
package org.bukkit;

// The sounds that RaltefenWelcome and its config.yml name; valueOf refuses any other name, as Bukkit does.
public enum Sound {
    ENTITY_PLAYER_LEVELUP, UI_TOAST_CHALLENGE_COMPLETE
}
