// Stand-in for Paper's API, not Paper's code: the members RaltefenWelcome uses, with Paper's signatures.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.Statistic;

public interface Player extends HumanEntity {

    boolean hasPlayedBefore();

    int getStatistic(Statistic statistic);

    void playSound(Location location, Sound sound, float volume, float pitch);
}
