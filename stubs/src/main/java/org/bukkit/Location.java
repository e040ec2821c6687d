// Stand-in for Paper's API, not Paper's code: the members RaltefenWelcome uses, with Paper's signatures.
package org.bukkit;

// Where a sound plays; the stand-in's players all stand at the same spot.
public class Location {
}
