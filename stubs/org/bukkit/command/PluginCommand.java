// Stand-in for Paper's API.
package org.bukkit.command;

public class PluginCommand {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public boolean execute(CommandSender sender, String label, String[] args) {
        // Bukkit's permission check and usage message are skipped here.
        return executor != null && executor.onCommand(sender, this, label, args);
    }
}
