/*
 * Routes clicks in three editor inventories by an action tag stored in each item's persistent
 * data, and recovers the boss id from the inventory title. A click either opens another GUI, runs
 * an action, or starts an EditorSession through the editor manager. onChat then takes the player's
 * next chat message for that session, parses it by the expected type, saves it through the config
 * manager, reloads bosses and reopens the editor. A session therefore spans two events:
 * startSession on a click, and clearSession once the chat input is handled or cancelled.
 */
package com.calvalio.aiboss.listeners;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.boss.BossDefinition;
import com.calvalio.aiboss.editor.EditorSession;
import com.calvalio.aiboss.util.MessageUtil;

import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class BossEditorListener implements Listener {

    private final CalvalioAIBoss plugin;
    /**
     * Key under which editor GUI items carry their action tag; clicked items without a string
     * under this key do nothing.
     */
    private final NamespacedKey propKey;

    public BossEditorListener(CalvalioAIBoss plugin) {
        this.plugin = plugin;
        this.propKey = new NamespacedKey(plugin, "editor_prop");
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }

        String title = event.getView().getTitle();
        // Only the three editor inventories are handled, matched by their title including the dark
        // purple color prefix; any other inventory passes through untouched.
        if (!title.startsWith(ChatColor.DARK_PURPLE + "Boss Editor: ") && 
            !title.equals(ChatColor.DARK_PURPLE + "Select a Boss") &&
            !title.startsWith(ChatColor.DARK_PURPLE + "Select Mob: ")) {
            return;
        }

        // Cancelling before any other check stops players from taking or moving items in these
        // menus, even on empty slots or untagged items.
        event.setCancelled(true);

        // The title is the only carrier of the boss id, and in the boss list it stays empty.
        // Example: the title "Boss Editor: wither_king" with its color stripped yields
        // "wither_king".
        String bossId = "";
        if (title.startsWith(ChatColor.DARK_PURPLE + "Boss Editor: ")) {
            bossId = ChatColor.stripColor(title).replace("Boss Editor: ", "").trim();
        } else if (title.startsWith(ChatColor.DARK_PURPLE + "Select Mob: ")) {
            bossId = ChatColor.stripColor(title).replace("Select Mob: ", "").trim();
        }
        
        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || !clicked.hasItemMeta()) {
            return;
        }

        ItemMeta meta = clicked.getItemMeta();
        if (!meta.getPersistentDataContainer().has(propKey, PersistentDataType.STRING)) {
            return;
        }

        String prop = meta.getPersistentDataContainer().get(propKey, PersistentDataType.STRING);
        if (prop == null) return;

        // Tags are checked in order: list actions (EDIT_<id>, CREATE_BOSS, RELOAD), then
        // navigation, then the selector's SELECT_MOB_ and PAGE_ tags; any remaining tag is treated
        // as a property path to edit through chat.
        if (prop.startsWith("EDIT_")) {
            String idToEdit = prop.substring("EDIT_".length());
            plugin.getBossEditorManager().openGUI(player, idToEdit);
            return;
        } else if (prop.equals("CREATE_BOSS")) {
            // Creation starts with an empty boss id and the CREATE_BOSS path, which onChat
            // recognises in order to build a new definition instead of updating one.
            plugin.getBossEditorManager().startSession(player, new EditorSession("", "CREATE_BOSS", String.class, "Enter the ID for your new boss (e.g. wither_king):"));
            return;
        } else if (prop.equals("RELOAD")) {
            plugin.getBossManager().reload();
            MessageUtil.send(player, "<green>Bosses reloaded successfully!");
            player.closeInventory();
            return;
        }

        if (prop.equals("entity-type")) {
            plugin.getEntityTypeSelectorGUI().open(player, bossId, 0);
            return;
        }
        
        if (prop.startsWith("SELECT_MOB_")) {
            // Example: the tag SELECT_MOB_ZOMBIE saves ZOMBIE as the entity-type of the boss named
            // in the title.
            String mobName = prop.replace("SELECT_MOB_", "");
            boolean success = plugin.getConfigManager().updateBossProperty(bossId, "entity-type", mobName);
            // bossId is assigned more than once above, so it cannot be captured by the lambda and
            // is copied into a final variable.
            String finalBossId = bossId;
            if (success) {
                // The reload and the reopening of the editor run in a scheduled task, outside this
                // click handler.
                plugin.getServer().getScheduler().runTask(plugin, () -> {
                    plugin.getBossManager().reload();
                    MessageUtil.send(player, "<green>Entity Type updated to " + mobName + "!</green>");
                    plugin.getBossEditorManager().openGUI(player, finalBossId);
                });
            } else {
                MessageUtil.send(player, "<red>Failed to update property!</red>");
                plugin.getBossEditorManager().openGUI(player, bossId);
            }
            return;
        }

        if (prop.startsWith("PAGE_")) {
            // Example: the tag PAGE_2 reopens the mob selector at page 2 for the same boss.
            int page = Integer.parseInt(prop.replace("PAGE_", ""));
            plugin.getEntityTypeSelectorGUI().open(player, bossId, page);
            return;
        }

        if (prop.equals("RETURN_TO_EDITOR")) {
            plugin.getBossEditorManager().openGUI(player, bossId);
            return;
        }
        if (prop.equals("OPEN_ARENA")) {
            plugin.getArenaSetupManager().openGUI(player, bossId);
            return;
        }

        // Properties not listed in the switch keep the String type and the generic prompt, so
        // their chat input is saved as raw text.
        Class<?> type = String.class;
        String prompt = "Enter the new value:";

        switch (prop) {
            case "health":
            case "damage":
            case "speed":
            case "dodge-chance":
                type = Double.class;
                prompt = "Enter a new number for " + prop + ":";
                break;
            case "auto-spawn.respawn-delay":
                type = Integer.class;
                prompt = "Enter the new respawn delay in seconds:";
                break;
            case "display-name":
                type = String.class;
                prompt = "Enter the new display name (MiniMessage supported):";
                break;
        }

        // Starting a session hands control to onChat, which takes the player's next message as the
        // value for this boss and property.
        plugin.getBossEditorManager().startSession(
            player, 
            new EditorSession(bossId, prop, type, prompt)
        );
    }

    /**
     * LOWEST runs this handler first, so the cancellation is in place before handlers at later
     * priorities run and the message is not broadcast.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        // Without a session this is ordinary chat and is left unchanged.
        EditorSession session = plugin.getBossEditorManager().getSession(player);

        if (session == null) {
            return;
        }

        // We found an active session! Cancel the chat event so it doesn't broadcast.
        event.setCancelled(true);
        String input = event.getMessage().trim();

        // Cancel action
        if (input.equalsIgnoreCase("cancel")) {
            plugin.getBossEditorManager().clearSession(player);
            MessageUtil.send(player, "<red>Editing cancelled.</red>");
            
            // AsyncPlayerChatEvent can fire off the main thread, so reopening a GUI is deferred by
            // one tick. The creation flow goes back to the boss list because it has no boss id
            // yet.
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                if (session.getPropertyPath().equals("CREATE_BOSS")) {
                    plugin.getBossEditorManager().openBossListGUI(player);
                } else {
                    plugin.getBossEditorManager().openGUI(player, session.getBossId());
                }
            }, 1L);
            return;
        }

        // Handle Creation of new boss
        if (session.getPropertyPath().equals("CREATE_BOSS")) {
            // Example: the input "Wither King!" lowercases to "wither king!", and the filter then
            // leaves "witherking".
            String newId = input.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "");
            // An empty or already used id keeps the session open, so the player's next message is
            // another attempt.
            if (newId.isEmpty() || plugin.getBossManager().getDefinition(newId).isPresent()) {
                MessageUtil.send(player, "<red>Invalid ID or boss already exists! Try another or type 'cancel'.</red>");
                return;
            }
            
            // A new boss starts with its id as a gold display name, 200 max health and 15 damage;
            // every other field takes the builder's value.
            BossDefinition def = new BossDefinition.Builder(newId)
                    .displayName("<gold>" + newId + "</gold>")
                    .maxHealth(200.0)
                    .damage(15.0)
                    .build();
            
            // The boss is registered in memory and written to config, so it exists right away and
            // after a reload.
            plugin.getBossManager().registerDefinition(def);
            plugin.getConfigManager().saveBossConfig(def);
            
            MessageUtil.send(player, "<green>Boss '" + newId + "' created!</green>");
            plugin.getBossEditorManager().clearSession(player);
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> plugin.getBossEditorManager().openGUI(player, newId), 1L);
            return;
        }

        // Parse input based on expected type
        Object valueToSave = input;
        // Only Double and Integer inputs are parsed. A parse failure returns without clearing the
        // session, so the next message is another try. Example: "abc" for health keeps the prompt
        // open, while "250" is saved as 250.0.
        if (session.getExpectedType() == Double.class) {
            try {
                valueToSave = Double.parseDouble(input);
            } catch (NumberFormatException e) {
                MessageUtil.send(player, "<red>Invalid number! Please enter a valid number or type 'cancel'.</red>");
                return;
            }
        }
        if (session.getExpectedType() == Integer.class) {
            try {
                valueToSave = Integer.parseInt(input);
            } catch (NumberFormatException e) {
                MessageUtil.send(player, "<red>Invalid number! Please enter a valid whole number or type 'cancel'.</red>");
                return;
            }
        }

        // Attempt to save it
        boolean success = plugin.getConfigManager().updateBossProperty(
                session.getBossId(), 
                session.getPropertyPath(), 
                valueToSave
        );

        if (success) {
            // Need to reload the boss definition and GUI on the main thread
            plugin.getServer().getScheduler().runTask(plugin, () -> {
                // The reload brings the in-memory definitions in line with the value just written
                // before the editor reopens.
                plugin.getBossManager().reload();
                MessageUtil.send(player, "<green>Property '" + session.getPropertyPath() + "' updated successfully!</green>");
                plugin.getBossEditorManager().openGUI(player, session.getBossId());
            });
        } else {
            MessageUtil.send(player, "<red>Failed to update property!</red>");
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> plugin.getBossEditorManager().openGUI(player, session.getBossId()), 1L);
        }

        // The session ends right after the save attempt whatever the outcome, so after a failed
        // update the player must click the property again.
        plugin.getBossEditorManager().clearSession(player);
    }
}
