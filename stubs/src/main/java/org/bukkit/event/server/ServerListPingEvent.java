// Stand-in for Paper's API, not Paper's code: the members RaltefenWelcome uses, with Paper's signatures.
package org.bukkit.event.server;

import net.kyori.adventure.text.Component;

import org.bukkit.event.Event;

public class ServerListPingEvent extends Event {

    private Component motd;

    public ServerListPingEvent(Component motd) {
        this.motd = motd;
    }

    public Component motd() {
        return motd;
    }

    public void motd(Component motd) {
        this.motd = motd;
    }
}
