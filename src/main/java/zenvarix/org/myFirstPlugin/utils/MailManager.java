/*
 * Stores each player's mailbox as a JSON array in mail/<uuid>.json, whose objects hold from,
 * message, timestamp and read. Nothing is cached: every public method loads the file, changes the
 * list and saves it back, and saving an empty list deletes the file. The index taken by markAsRead
 * and deleteMail is a position in that file order, which is oldest first because sendMail appends.
 * Mail older than the configured number of days is purged once at construction and then on a
 * repeating scheduler task.
 */
package zenvarix.org.myFirstPlugin.utils;

import zenvarix.org.myFirstPlugin.RPPlugin;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class MailManager {

    private static MailManager instance;
    private final File mailFolder;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");

    public static class Mail {
        public final String from;
        public final String message;
        public final long timestamp;
        /**
         * The only mutable field; markAsRead sets it and saves the whole list back.
         */
        public boolean read;

        public Mail(String from, String message, long timestamp, boolean read) {
            this.from = from;
            this.message = message;
            this.timestamp = timestamp;
            this.read = read;
        }

        public String getFormattedTime() {
            return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(timestamp));
        }
    }

    private MailManager() {
        this.mailFolder = new File("plugins/RPCplugin/mail");
        if (!mailFolder.exists()) {
            mailFolder.mkdirs();
        }
        deleteOldMails();
        // 72000 ticks is one hour at the nominal 20 ticks per second; RPPlugin.getInstance() must
        // already exist when the first getInstance call builds this.
        Bukkit.getScheduler().runTaskTimer(RPPlugin.getInstance(), () -> deleteOldMails(), 72000L, 72000L);
    }

    public static MailManager getInstance() {
        if (instance == null) {
            instance = new MailManager();
        }
        return instance;
    }

    private List<Mail> loadMails(UUID uuid) {
        File file = new File(mailFolder, uuid.toString() + ".json");
        if (!file.exists()) return new ArrayList<>();

        try (FileReader reader = new FileReader(file)) {
            JSONParser parser = new JSONParser();
            // json-simple reads JSON integers as Long, hence the Long cast; a missing file or any
            // parse or cast error yields an empty list, and deleteOldMails then saves that empty
            // list, which deletes the file.
            JSONArray jsonArray = (JSONArray) parser.parse(reader);
            List<Mail> mails = new ArrayList<>();

            for (Object obj : jsonArray) {
                JSONObject mailJson = (JSONObject) obj;
                Mail mail = new Mail(
                        (String) mailJson.get("from"),
                        (String) mailJson.get("message"),
                        (Long) mailJson.get("timestamp"),
                        (Boolean) mailJson.get("read")
                );
                mails.add(mail);
            }
            return mails;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    private void saveMails(UUID uuid, List<Mail> mails) {
        // Deleting rather than writing an empty array means an existing mailbox file always holds
        // at least one mail.
        if (mails == null || mails.isEmpty()) {
            File file = new File(mailFolder, uuid.toString() + ".json");
            if (file.exists()) file.delete();
            return;
        }

        JSONArray jsonArray = new JSONArray();
        for (Mail mail : mails) {
            JSONObject mailJson = new JSONObject();
            mailJson.put("from", mail.from);
            mailJson.put("message", mail.message);
            mailJson.put("timestamp", mail.timestamp);
            mailJson.put("read", mail.read);
            jsonArray.add(mailJson);
        }

        try (FileWriter writer = new FileWriter(new File(mailFolder, uuid.toString() + ".json"))) {
            writer.write(jsonArray.toJSONString());
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void sendMail(UUID to, String from, String message) {
        // Messages over 100 characters keep their first 100 plus "...", so a 150-character message
        // is stored as 103 characters.
        if (message.length() > 100) {
            message = message.substring(0, 100) + "...";
        }
        List<Mail> mails = loadMails(to);
        mails.add(new Mail(from, message, System.currentTimeMillis(), false));
        saveMails(to, mails);
    }

    public List<Mail> getUnreadMails(UUID uuid) {
        List<Mail> mails = loadMails(uuid);
        List<Mail> unread = new ArrayList<>();
        for (Mail mail : mails) {
            if (!mail.read) unread.add(mail);
        }
        return unread;
    }

    public List<Mail> getAllMails(UUID uuid) {
        return loadMails(uuid);
    }

    public void markAsRead(UUID uuid, int mailIndex) {
        List<Mail> mails = loadMails(uuid);
        // An out-of-range index changes nothing and writes nothing.
        if (mailIndex >= 0 && mailIndex < mails.size()) {
            mails.get(mailIndex).read = true;
            saveMails(uuid, mails);
        }
    }

    public void deleteMail(UUID uuid, int mailIndex) {
        List<Mail> mails = loadMails(uuid);
        if (mailIndex >= 0 && mailIndex < mails.size()) {
            mails.remove(mailIndex);
            saveMails(uuid, mails);
        }
    }

    public int getUnreadCount(UUID uuid) {
        return getUnreadMails(uuid).size();
    }

    public void deleteOldMails() {
        // Проверяем, включена ли очистка
        boolean enabled = RPPlugin.getInstance().getConfig().getBoolean("mail-cleanup.enabled", true);
        if (!enabled) return;

        int days = RPPlugin.getInstance().getConfig().getInt("mail-cleanup.days", 30);
        // days * 24L promotes the math to long; with the default of 30 the cutoff is now minus
        // 2,592,000,000 ms.
        long cutoffTime = System.currentTimeMillis() - (days * 24L * 60L * 60L * 1000L);

        File[] files = mailFolder.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) return;

        int deleted = 0;
        for (File file : files) {
            try {
                // The name without ".json" must parse as a UUID; other names throw, are printed
                // and skipped. Each file is rewritten even when no mail was removed.
                UUID uuid = UUID.fromString(file.getName().replace(".json", ""));
                List<Mail> mails = loadMails(uuid);
                List<Mail> newMails = new ArrayList<>();

                for (Mail mail : mails) {
                    // Mail stamped exactly at the cutoff is kept.
                    if (mail.timestamp >= cutoffTime) {
                        newMails.add(mail);
                    } else {
                        deleted++;
                    }
                }
                saveMails(uuid, newMails);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (deleted > 0) {
            Bukkit.getLogger().info("[RPPlugin] Удалено " + deleted + " старых писем (старше " + days + " дней)");
        }
    }
}
