/*
 * Handles the plugin's chat commands and owns the YAML store of join, leave and first-join
 * messages, held in messagesFile and messagesConfig. onCommand checks permissions, routes each
 * command name to a helper, and for per-player commands first resolves a username to a UUID string
 * on a background task while the caller waits. The helpers read and write lists under
 * "GlobalCustomMessages.<Join|Leave>" and "PersonalCustomMessages.<uuid>.<Join|Leave>" and persist
 * through saveMessages. ensureMessageFileCreated or convertToNewFormat must run before any
 * command, because messagesConfig stays null until one of them loads it.
 */
package me.belderio.customjoinleavemessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Command implements CommandExecutor {
    private Plugin plugin;
    /**
     * Replaced with a new instance on every per-player command and read by the background task in
     * fetchUUIDStringAsync, so the two share this field.
     */
    private UUIDFetcher uuidFetcher;

    public File messagesFile;
    /**
     * Must stay paired with messagesFile: reloadMessages and saveMessages both use that file.
     */
    public FileConfiguration messagesConfig;

    public Command(Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Returning false makes Bukkit show the command's usage text, so the false branches below mean
     * a wrong number or shape of arguments, not a denied permission.
     */
    public boolean onCommand(CommandSender sender, org.bukkit.command.Command cmd, String label, String[] args) {
        // A sender with neither permission is stopped here for every command, including the help
        // and reload commands.
        if (!sender.hasPermission("customjoinleavemessage.admin") && !sender.hasPermission("customjoinleavemessage.own")){
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cYou don't have access to this command"));
            return true;
        }

        // A sender without admin who runs customreload skips this branch and falls through to the
        // per-player path, where its empty args return false.
        if (sender.hasPermission("customjoinleavemessage.admin") && cmd.getName().equalsIgnoreCase("customreload")) {
            customreload(sender);
            return true;
        }


        if(cmd.getName().equalsIgnoreCase("customjoinleavemessage")){
            int page = 1;
            // When args[0] is not an integer, the sender is told so but page stays 1 and the first
            // page is still shown.
            if(args.length > 0){
                try{
                    page = Integer.parseInt(args[0]);
                } catch (Exception e){
                    sender.sendMessage("Not a valid type");
                }
            }
            customjoinleavemessage(sender, page);
            return true;
        }

        if(cmd.getName().equalsIgnoreCase("globalcustomjoinmessagelist")){
            if (sender.hasPermission("customjoinleavemessage.admin")) {
                // Listing takes no arguments; any extra argument falls through to the return false
                // below.
                if(args.length <= 0){
                    listGlobalCustomMessage(sender, "Join");
                    return true;

                }
            } else {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cYou don't have access to this command"));
                return true;
            }
            return false;
        }


        if(cmd.getName().equalsIgnoreCase("globalcustomleavemessagelist")){
            if (sender.hasPermission("customjoinleavemessage.admin")) {
                if(args.length <= 0){
                    listGlobalCustomMessage(sender, "Leave");
                    return true;

                }
            } else {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cYou don't have access to this command"));
                return true;
            }
            return false;
        }


        // Every argument, starting with the first, becomes part of the new message text.
        if(cmd.getName().equalsIgnoreCase("globalcustomjoinmessageadd")){
            if (sender.hasPermission("customjoinleavemessage.admin")) {
                if(args.length > 0){
                    addGlobalCustomMessage(sender, args, "Join");
                    return true;

                }
            } else {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cYou don't have access to this command"));
                return true;
            }
            return false;
        }


        if(cmd.getName().equalsIgnoreCase("globalcustomleavemessageadd")){
            if (sender.hasPermission("customjoinleavemessage.admin")) {
                if(args.length > 0){
                    addGlobalCustomMessage(sender, args, "Leave");
                    return true;

                }
            } else {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cYou don't have access to this command"));
                return true;
            }
            return false;
        }


        // args[0] is read as the 1-based position from the list output.
        if(cmd.getName().equalsIgnoreCase("globalcustomjoinmessageremove")){
            if (sender.hasPermission("customjoinleavemessage.admin")) {
                if(args.length > 0){
                    removeGlobalCustomMessage(sender, args, "Join");
                    return true;

                }
            } else {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cYou don't have access to this command"));
                return true;
            }
            return false;
        }


        if(cmd.getName().equalsIgnoreCase("globalcustomleavemessageremove")){
            if (sender.hasPermission("customjoinleavemessage.admin")) {
                if(args.length > 0){
                    removeGlobalCustomMessage(sender, args, "Leave");
                    return true;

                }
            } else {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cYou don't have access to this command"));
                return true;
            }
            return false;
        }

        // Every command below needs a username in args[0].
        if(args.length <= 0){
            return false;
        }

        // The fetcher is built before the length check so that fetchUUIDStringAsync always finds a
        // fresh instance in the field.
        uuidFetcher = new UUIDFetcher(1);

        String playerUUID = "";
        Player thisPlayer = null;
        if(sender instanceof Player){
            thisPlayer = (Player)sender;
        }

        // Usernames shorter than three characters are rejected before any lookup is made.
        if (args[0].length() < 3) {
            return false;
        }
        try {
            Future<String> futureUUIDString = fetchUUIDStringAsync(args);
            // get() blocks this thread until the background task completes the future.
            playerUUID = futureUUIDString.get();
            if(playerUUID.isEmpty()){
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cNot a valid username, or the mojang API is down"));
                return true;
            }
        } catch (InterruptedException | ExecutionException e) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cNot a valid username, or the mojang API is down"));
            return true;
        }


        if(!playerUUID.isEmpty()){

            // With only the own permission, a player may act on their own UUID and no other. A
            // sender that is not a player skips the check, since thisPlayer is null.
            if (!sender.hasPermission("customjoinleavemessage.admin") && sender.hasPermission("customjoinleavemessage.own")) {
                if(thisPlayer != null && !playerUUID.equalsIgnoreCase(thisPlayer.getUniqueId().toString())) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cError: player defined is not you!"));
                    return true;
                }
            }

            if(cmd.getName().equalsIgnoreCase("customjoinmessageadd")){
                if(args.length > 1){
                    addCustomMessage(sender, playerUUID, args, "Join");
                    return true;

                }
                return false;
            }else if(cmd.getName().equalsIgnoreCase("customleavemessageadd")){
                if(args.length > 1){
                    addCustomMessage(sender, playerUUID, args, "Leave");
                    return true;

                }
                return false;
            }else if(cmd.getName().equalsIgnoreCase("customjoinmessagelist")){
                // Listing accepts the username alone; a second argument returns false.
                if(args.length <= 1){
                    listCustomMessage(sender, args[0], playerUUID, "Join");
                    return true;

                }
                return false;
            }else if(cmd.getName().equalsIgnoreCase("customleavemessagelist")){
                if(args.length <= 1){
                    listCustomMessage(sender, args[0], playerUUID, "Leave");
                    return true;

                }
                return false;
            }else if(cmd.getName().equalsIgnoreCase("customjoinmessageremove")){
                if(args.length > 1){
                    removeCustomMessage(sender, playerUUID, args, "Join");
                    return true;

                }
                return false;
            }else if(cmd.getName().equalsIgnoreCase("customleavemessageremove")){
                if(args.length > 1){
                    removeCustomMessage(sender, playerUUID, args, "Leave");
                    return true;

                }
                return false;
            }
        }
        return true;
    }

    /**
     * Runs fetchUUID for args[0] on a pooled thread and completes the returned future with the
     * result's string form. The task shuts down the same uuidFetcher it reads, so each fetcher
     * instance serves a single lookup.
     */
    public Future<String> fetchUUIDStringAsync(final String[] args) throws InterruptedException {
        final CompletableFuture<String> completableFuture = new CompletableFuture<>();
        Executors.newCachedThreadPool().submit(() -> {

            String playerUUID = uuidFetcher.fetchUUID(args[0]).toString();
            uuidFetcher.shutdown();
            completableFuture.complete(playerUUID);
            return null;
        });

        return completableFuture;
    }


    private void listGlobalCustomMessage(CommandSender sender, String type){
        List<String> currentMessageList = messagesConfig.getStringList("GlobalCustomMessages." + type);
        if(currentMessageList.size() > 0) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a" + "GlobalCustom" + type + "Messages"));
            int i = 1;
            for (String message : currentMessageList) {
                // The symbol key is built from type, with its first letter upper-cased and the
                // rest lower-cased. "Join" gives "StandardJoinSymbol" and "Leave" gives
                // "StandardLeaveSymbol". Entries are numbered from 1, and that number is what the
                // remove commands take.
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "   " +i+ ": " + plugin.getConfig().getString("Standard" + type.substring(0,1).toUpperCase() + type.substring(1).toLowerCase()  + "Symbol") + " " +  message));
                i++;
            }
        } else {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c" + "No messages defined yet"));
        }
    }

    private void addGlobalCustomMessage(CommandSender sender, String[] args, String type){
        String customMessage = "";
        int messageStart = 0;
        // Joins every argument from messageStart onward with single spaces. For example, args
        // ["<player>", "is", "here"] gives "<player> is here".
        for(int i = 0; i < args.length; i++){
            if(i == messageStart){
                customMessage = args[i];
            }
            if(i > messageStart) {
                customMessage = customMessage + " " + args[i];

            }
        }
        List<String> currentMessageList = messagesConfig.getStringList("GlobalCustomMessages." + type);
        // An exact duplicate is not added again, but the file is still saved and the sender still
        // sees "Message added".
        if(!currentMessageList.contains(customMessage)) {
            currentMessageList.add(customMessage);
            messagesConfig.set("GlobalCustomMessages." + type, currentMessageList);
        }
        saveMessages();
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a" + "Message added: "  + customMessage));
    }

    private void removeGlobalCustomMessage(CommandSender sender, String[] args, String type){
        try {
            int number = Integer.parseInt(args[0]);
            List<String> currentMessageList = messagesConfig.getStringList("GlobalCustomMessages." + type);
            // number is 1-based and matches the list output. With three messages, 2 removes list
            // index 1, while 0, a negative value or 4 gets the error reply.
            if(number > 0 && currentMessageList.size() >= number) {
                currentMessageList.remove(number - 1);
                messagesConfig.set("GlobalCustomMessages." + type, currentMessageList);
                saveMessages();
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a" + "Message removed"));
            }else{
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c" + "You must supply a valid number!"));
            }
        } catch (NumberFormatException nfe) {
            //This was not a number
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c" + "You must supply a valid number!"));
        }
    }

    private void addCustomMessage(CommandSender sender, String playerUUIDString, String[] args, String type){
        String customMessage = "";
        // args[0] holds the username, so the message text starts at index 1. For example, args
        // ["Steve", "hi", "all"] stores "hi all".
        int messageStart = 1;
        for(int i = 0; i < args.length; i++){
            if(i == messageStart){
                customMessage = args[i];
            }
            if(i > messageStart) {
                customMessage = customMessage + " " + args[i];

            }
        }
        List<String> currentMessageList = messagesConfig.getStringList("PersonalCustomMessages." + playerUUIDString + "." + type);
        if(!currentMessageList.contains(customMessage)) {
            currentMessageList.add(customMessage);
            messagesConfig.set("PersonalCustomMessages." + playerUUIDString + "." + type, currentMessageList);
        }
        saveMessages();
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a" + "Message added: " + customMessage));
    }


    private void removeCustomMessage(CommandSender sender, String playerUUIDString, String[] args, String type){
        try {
            // args[0] is the username, so the 1-based position comes from args[1].
            int number = Integer.parseInt(args[1]);
            List<String> currentMessageList = messagesConfig.getStringList("PersonalCustomMessages." + playerUUIDString + "." + type);
            if(number > 0 && currentMessageList.size() >= number) {
                currentMessageList.remove(number - 1);
                messagesConfig.set("PersonalCustomMessages." + playerUUIDString + "." + type, currentMessageList);
                saveMessages();
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a" + "Message removed"));
            }else{
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a" + "You must supply a valid number!"));
            }
        } catch (NumberFormatException nfe) {
            //This was not a number
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a" + "You must supply a valid number!"));
        }
    }

    private void customreload(CommandSender sender){
        // The main config is reloaded before the messages, so both are re-read from disk before
        // the confirmation is sent.
        plugin.reloadConfig();
        reloadMessages();
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b" + "Reloaded customjoinleavemessage!"));
    }

    /**
     * Shows two commands from plugin.yml per page. Page n covers entries 2n-1 through 2n, so page
     * 3 shows entries 5 and 6.
     */
    private void customjoinleavemessage(CommandSender sender, int pageValue){
        int stopDisplayingAt = pageValue * 2;
        int startDisplayingAt = stopDisplayingAt-1;

        int i = 1;
        // entryAmount drops by one for each entry passed before the break. When it ends above 1,
        // at least one entry lies after this page. With 14 commands, page 1 ends with 13 left and
        // offers page 2, while page 7 ends with 1 left and offers no next page.
        int entryAmount = plugin.getDescription().getCommands().entrySet().size();
        boolean validPage = false;
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b&l###Custom Join Leave Message###"));
        for (Map.Entry<String, Map<String, Object>> entry : plugin.getDescription().getCommands().entrySet()) {
            // For a page of 0 or less, startDisplayingAt is at most -1, so every entry passes this
            // test. stopDisplayingAt is never reached, so the whole list is shown.
            if(i >= startDisplayingAt) {
                validPage = true;
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6" + entry.getKey()));
                // The usage text in plugin.yml uses "<command>" as a placeholder, which is
                // replaced here by the command's own name.
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "    &6" + entry.getValue().get("usage").toString().replaceAll("<command>", entry.getKey())));
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "    &6Description: " + entry.getValue().get("description")));
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "    &6Alias: " + entry.getValue().get("aliases")));
            }
            if(stopDisplayingAt == i){
                break;
            }else{
                i++;
                entryAmount--;
            }
        }
        // When the loop runs out before reaching startDisplayingAt, validPage stays false and the
        // page is reported as not valid.
        if(entryAmount > 1 && validPage) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f" + "Next page: /cjlm " + (pageValue + 1)));
        }else if(!validPage){
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c" + "Not a valid page, try again."));
        }
    }

    private void listCustomMessage(CommandSender sender, String playerName, String playerUUIDString, String type){
        List<String> currentMessageList = messagesConfig.getStringList("PersonalCustomMessages." + playerUUIDString + "." + type);
        if(currentMessageList.size() > 0) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a" + type + "Messages defined for " + playerName));
            int i = 1;
            for (String message : currentMessageList) {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "   " +i+ ": " + plugin.getConfig().getString("Standard" + type.substring(0,1).toUpperCase() + type.substring(1).toLowerCase()  + "Symbol") + " " +  message));
                i++;
            }
        } else {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c" + "No messages defined for " + playerName));
        }
    }

    /**
     * Migrates from the old layout, which is detected by the presence of "StandardJoinMessage" in
     * config.yml. It reads every old value first, then rebuilds messages.yml with seeded lists and
     * per-player lists, and finally replaces config.yml with the default. messagesConfig must
     * already be loaded, because its old contents are captured before the file is deleted.
     */
    public void convertToNewFormat(){
        if(plugin.getConfig().contains("StandardJoinMessage")){
            // getValues(true) returns nested keys too, so a player's entries appear as both
            // "<uuid>" and "<uuid>.JOIN..." paths. This is the only copy of the old data once the
            // file is deleted below.
            Map<String, Object> messageValues = messagesConfig.getRoot().getValues(true);

            messagesFile = new File(plugin.getDataFolder(), "messages.yml");
            messagesFile.delete();
            try {
                messagesFile.createNewFile();
            } catch (IOException e) {
            }
            messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);

            String existingStandardJoinMessage = plugin.getConfig().getString("StandardJoinMessage");
            String existingStandardLeaveMessage = plugin.getConfig().getString("StandardLeaveMessage");
            // The three old values are read here, before config.yml is deleted and replaced
            // further down.
            String existingFirstJoinMessage = plugin.getConfig().getString("FirstJoinMessage");

            List<String> firstJoinMessages = new ArrayList<String>();
            firstJoinMessages.add(existingFirstJoinMessage);
            // The default welcome line is added only when the old first-join text differs from it,
            // so the same line is not stored twice.
            if(!existingFirstJoinMessage.equalsIgnoreCase("Say welcome to &l<player>&r&6, who just joined our community!"))
                firstJoinMessages.add("Say welcome to &l<player>&r&6, who just joined our community!");
            firstJoinMessages.add("Wuhoo! <player> joined the server for the first time!");
            messagesConfig.set("FirstJoinMessages", firstJoinMessages);

            List<String> globalJoinMessages = new ArrayList<String>();
            globalJoinMessages.add(existingStandardJoinMessage);
            globalJoinMessages.add("<player> is ready to dance!");
            globalJoinMessages.add("<player> is ready to rumble!");
            globalJoinMessages.add("Wuhoo! <player> just got on.");
            messagesConfig.set("GlobalCustomMessages.Join", globalJoinMessages);

            List<String> globalLeaveMessages = new ArrayList<String>();
            globalLeaveMessages.add(existingStandardLeaveMessage);
            globalLeaveMessages.add("Aww.. <player> had to go.");
            globalLeaveMessages.add("Aww.. <player> just went offline.");
            globalLeaveMessages.add("<player> had something else to do.");
            messagesConfig.set("GlobalCustomMessages.Leave", globalLeaveMessages);

            List<String> playerCustomJoinMessages = new ArrayList<String>();
            List<String> playerCustomLeaveMessages = new ArrayList<String>();

            String playerUUIDString = "";
            boolean readyToSave = false;
            // A key with no dot starts a new player. When it arrives, the previous player's
            // collected lists are written and new lists are started. This relies on each player's
            // nested keys coming after that player's top-level key. For example, "a", "a.JOIN",
            // "b" writes a's lists when "b" is seen.
            for(String key : messageValues.keySet()) {
                if(!key.contains(".")) {
                    if(readyToSave) {
                        messagesConfig.set("PersonalCustomMessages." + playerUUIDString + "." + "Join", playerCustomJoinMessages);
                        messagesConfig.set("PersonalCustomMessages." + playerUUIDString + "." + "Leave", playerCustomLeaveMessages);
                        playerCustomJoinMessages = new ArrayList<String>();
                        playerCustomLeaveMessages = new ArrayList<String>();
                        playerUUIDString = key;
                    }else{
                        playerUUIDString = key;
                        readyToSave = true;
                    }
                }

                // Matching uses contains, so any nested path that includes ".JOIN" or ".LEAVE" is
                // collected.
                if(key.contains(".JOIN")){
                    String message = messageValues.get(key).toString();
                    playerCustomJoinMessages.add(message);
                }

                if(key.contains(".LEAVE")){
                    String message = messageValues.get(key).toString();
                    playerCustomLeaveMessages.add(message);
                }
            }
            // No later top-level key flushes the last player, so that player's lists are written
            // here after the loop.
            messagesConfig.set("PersonalCustomMessages." + playerUUIDString + "." + "Join", playerCustomJoinMessages);
            messagesConfig.set("PersonalCustomMessages." + playerUUIDString + "." + "Leave", playerCustomLeaveMessages);

            File configFile = new File(plugin.getDataFolder(), "config.yml");
            configFile.delete();
            // saveDefaultConfig writes the bundled config.yml only when none exists, which is why
            // the old file is deleted first. reloadConfig then makes getConfig return the new
            // contents.
            plugin.saveDefaultConfig();
            plugin.reloadConfig();

            saveMessages();
            plugin.getServer().getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&a" + "Config and messages file converted."));
        }
    }

    /**
     * Seeds a new messages.yml with default first-join, join and leave lists when none exists. It
     * always ends by loading messagesConfig from the file, whether the file was just created or
     * already there.
     */
    public void ensureMessageFileCreated(){
        messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        if (!messagesFile.exists()) {
            try {
                messagesFile.createNewFile();
                // The empty new file is loaded so that the defaults can be set on it and saved
                // through saveMessages, which writes to messagesFile.
                messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);

                List<String> firstJoinMessages = new ArrayList<String>();
                firstJoinMessages.add("Say welcome to &l<player>&r&6, who just joined our community!");
                firstJoinMessages.add("Wuhoo! <player> joined the server for the first time!");
                messagesConfig.set("FirstJoinMessages", firstJoinMessages);

                List<String> globalJoinMessages = new ArrayList<String>();
                globalJoinMessages.add("<player> is ready to dance!");
                globalJoinMessages.add("<player> is ready to rumble!");
                globalJoinMessages.add("Wuhoo! <player> just got on.");
                messagesConfig.set("GlobalCustomMessages.Join", globalJoinMessages);

                List<String> globalLeaveMessages = new ArrayList<String>();
                globalLeaveMessages.add("Aww.. <player> had to go.");
                globalLeaveMessages.add("Aww.. <player> just went offline.");
                globalLeaveMessages.add("<player> had something else to do.");
                messagesConfig.set("GlobalCustomMessages.Leave", globalLeaveMessages);


                saveMessages();
                plugin.getServer().getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&a" + "Messagefile added."));
            } catch (IOException e) {
                // When creation fails, the error is only logged, and the final load below still
                // runs against the missing file.
                plugin.getServer().getLogger().severe(ChatColor.translateAlternateColorCodes('&', "&c" + "Could not create messages.yml!"));
            }
        }
        messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);
    }

    public FileConfiguration getMessages() {
        return messagesConfig;
    }

    /**
     * A failed write is logged and not thrown, so callers still send their success message to the
     * sender.
     */
    public void saveMessages() {
        try {
            messagesConfig.save(messagesFile);
        } catch (IOException e) {
            plugin.getServer().getLogger().severe(ChatColor.translateAlternateColorCodes('&', "&c" + "Could not save messages.yml!"));
        }
    }

    public void reloadMessages() {
        // Discards any unsaved changes in memory and re-reads messagesFile, so messagesFile must
        // already be set by ensureMessageFileCreated or convertToNewFormat.
        messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);
    }

}
