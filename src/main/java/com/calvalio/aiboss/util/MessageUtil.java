package com.calvalio.aiboss.util;

import com.calvalio.aiboss.CalvalioAIBoss;
import com.calvalio.aiboss.config.MessageConfig;

import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * 消息工具类
 * <p>
 * 使用 MiniMessage 格式解析消息，支持占位符替换。
 */
public final class MessageUtil {

    private static final MiniMessage MINI = MiniMessage.miniMessage();

    private MessageUtil() {
        // 禁止实例化
    }

    // ===== 消息解析 =====

    /**
     * 解析 MiniMessage 格式消息，应用 PlaceholderAPI 占位符
     *
     * @param miniMessage MiniMessage 格式字符串
     * @return Adventure Component
     */
    public static Component parse(String miniMessage) {
        return MINI.deserialize(applyPapi(null, miniMessage));
    }

    /**
     * 解析并替换占位符，应用 PlaceholderAPI 占位符
     *
     * @param miniMessage  MiniMessage 格式字符串
     * @param placeholders 占位符映射表 key=占位符名, value=替换值
     * @return Adventure Component
     */
    public static Component parse(String miniMessage, Map<String, String> placeholders) {
        // placeholders must not be null; an empty map only applies PAPI.
        String processed = applyCurlyPlaceholders(miniMessage, placeholders);

        TagResolver.Builder resolver = TagResolver.builder();
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            resolver.resolver(placeholder(entry));
        }

        return MINI.deserialize(applyPapi(null, processed), resolver.build());
    }

    /**
     * 解析并替换占位符，带 Player 上下文应用
     *
     * @param miniMessage  MiniMessage 格式字符串
     * @param placeholders 占位符映射表
     * @param player       玩家实例（用于 PAPI 占位符解析）
     * @return Adventure Component
     */
    public static Component parse(String miniMessage, Map<String, String> placeholders, Player player) {
        String processed = applyCurlyPlaceholders(miniMessage, placeholders);

        TagResolver.Builder resolver = TagResolver.builder();
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            resolver.resolver(placeholder(entry));
        }

        // PAPI runs on the template before the values are inserted, so %...% text inside a value
        // is never expanded.
        return MINI.deserialize(applyPapi(player, processed), resolver.build());
    }

    // ===== 消息发送 =====

    /**
     * 发送消息给命令发送者
     *
     * @param sender  目标
     * @param message MiniMessage 格式字符串
     */
    public static void send(CommandSender sender, String message) {
        String prefix = getPrefix();
        Player player = sender instanceof Player p ? p : null;
        // The prefix is joined before parsing, so its tags and PAPI placeholders are processed
        // together with the message.
        sender.sendMessage(MINI.deserialize(applyPapi(player, prefix + message)));
    }

    /**
     * 发送解析过的消息给命令发送者
     *
     * @param sender       目标
     * @param message      MiniMessage 格式字符串
     * @param placeholders 占位符映射表
     */
    public static void send(CommandSender sender, String message, Map<String, String> placeholders) {
        String prefix = getPrefix();
        Player player = sender instanceof Player p ? p : null;
        sender.sendMessage(parse(prefix + message, placeholders, player));
    }

    /**
     * 发送配置文件中的消息
     *
     * @param sender     目标
     * @param configPath 消息配置路径
     */
    public static void sendConfig(CommandSender sender, String configPath) {
        // Unlike getPrefix, this has no null check on the plugin instance or its config manager.
        MessageConfig msgConfig = CalvalioAIBoss.getInstance().getConfigManager().getMessageConfig();
        String prefix = getPrefix();
        Player player = sender instanceof Player p ? p : null;
        sender.sendMessage(MINI.deserialize(applyPapi(player, prefix + msgConfig.getRaw(configPath))));
    }

    /**
     * 发送配置文件中的消息，带占位符
     *
     * @param sender       目标
     * @param configPath   消息配置路径
     * @param placeholders 占位符映射表
     */
    public static void sendConfig(CommandSender sender, String configPath, Map<String, String> placeholders) {
        MessageConfig msgConfig = CalvalioAIBoss.getInstance().getConfigManager().getMessageConfig();
        String prefix = getPrefix();
        Player player = sender instanceof Player p ? p : null;
        sender.sendMessage(parse(prefix + msgConfig.getRaw(configPath), placeholders, player));
    }

    /**
     * 发送 Adventure Component
     *
     * @param sender    目标
     * @param component Adventure Component
     */
    public static void sendRaw(CommandSender sender, Component component) {
        // Sent as given, with no prefix and no PAPI.
        sender.sendMessage(component);
    }

    /**
     * 广播消息给所有在线玩家
     *
     * @param message MiniMessage 格式字符串
     */
    public static void broadcast(String message) {
        String prefixed = getPrefix() + message;
        for (Player player : Bukkit.getOnlinePlayers()) {
            // PAPI is applied separately for each recipient because player placeholders can give a
            // different result per player.
            player.sendMessage(MINI.deserialize(applyPapi(player, prefixed)));
        }
    }

    /**
     * 广播解析过的消息给所有在线玩家
     *
     * @param message      MiniMessage 格式字符串
     * @param placeholders 占位符映射表
     */
    public static void broadcast(String message, Map<String, String> placeholders) {
        String prefixed = getPrefix() + message;
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.sendMessage(parse(prefixed, placeholders, player));
        }
    }

    // ===== 占位符处理 =====

    /** Boss display names are MiniMessage and are styled; every other value is inserted literally. */
    private static TagResolver placeholder(Map.Entry<String, String> entry) {
        return "boss".equals(entry.getKey()) ? Placeholder.parsed(entry.getKey(), entry.getValue())
                : Placeholder.unparsed(entry.getKey(), entry.getValue());
    }

    private static String applyCurlyPlaceholders(String message, Map<String, String> placeholders) {
        String result = message;
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            // Rewrites {key} to <key> so both spellings reach the same resolver; keys must be
            // valid MiniMessage tag names or the tag is left as plain text.
            result = result.replace("{" + entry.getKey() + "}", "<" + entry.getKey() + ">");
        }
        return result;
    }

    /**
     * 应用 PlaceholderAPI 占位符
     */
    private static String applyPapi(Player player, String message) {
        try {
            CalvalioAIBoss plugin = CalvalioAIBoss.getInstance();
            // Returns the message unchanged if the plugin or its hook manager is not available or
            // PAPI is disabled, and any exception from PAPI is swallowed, so sending never fails
            // because of PAPI.
            if (plugin == null || plugin.getHookManager() == null || !plugin.getHookManager().isPapiEnabled()) {
                return message;
            }
            return PlaceholderAPI.setPlaceholders(player, message);
        } catch (Exception e) {
            return message;
        }
    }

    private static String getPrefix() {
        CalvalioAIBoss plugin = CalvalioAIBoss.getInstance();
        if (plugin != null && plugin.getConfigManager() != null) {
            return plugin.getConfigManager().getMainConfig().getPrefix();
        }
        // Used only when the plugin instance or its config manager is null.
        return "<gold>[Calvalio]</gold> ";
    }
}
