// Stand-in for Paper's API, not Paper's code: the members RaltefenWelcome uses, with Paper's signatures.
package org.bukkit.configuration;

// A configuration held in memory only: the root section.
public class MemoryConfiguration extends MemorySection {
}
