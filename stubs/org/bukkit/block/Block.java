// Stand-in for Paper's API.
package org.bukkit.block;

import org.bukkit.World;

/** A block position; two are equal when they name the same block. */
public record Block(World world, int x, int y, int z) {}
