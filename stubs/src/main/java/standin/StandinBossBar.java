// Stand-in for the Minecraft server: a boss bar that prints when it is shown to or removed from a player.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

final class StandinBossBar implements BossBar {
    private final List<Player> players = new CopyOnWriteArrayList<>();
    private volatile String title;
    private volatile BarColor color;
    private volatile BarStyle style;
    private volatile double progress = 1.0;
    private volatile boolean visible = true;

    StandinBossBar(String title, BarColor color, BarStyle style) {
        this.title = title;
        this.color = color;
        this.style = style;
    }

    private void shown(Player player) {
        Console.out("[" + player.getName() + "] (bossbar) " + title + " (shown: " + color + " " + style + " " + progress + ")");
    }

    private void removed(Player player) {
        Console.out("[" + player.getName() + "] (bossbar) " + title + " (removed)");
    }

    // The player left the server: the bar forgets them without a word.
    void forget(Player player) {
        players.remove(player);
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Changing the title, colour, style or progress prints nothing here, while the real server
     * sends each change to the players who see the bar.
     */
    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public BarColor getColor() {
        return color;
    }

    @Override
    public void setColor(BarColor color) {
        this.color = color;
    }

    @Override
    public BarStyle getStyle() {
        return style;
    }

    @Override
    public void setStyle(BarStyle style) {
        this.style = style;
    }

    @Override
    public void setProgress(double progress) {
        if (progress < 0.0 || progress > 1.0) {
            throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        }
        this.progress = progress;
    }

    @Override
    public double getProgress() {
        return progress;
    }

    @Override
    public void addPlayer(Player player) {
        // A player who is not online is skipped silently here, while the real server rejects a
        // player who is not fully connected with IllegalArgumentException.
        if (players.contains(player) || !player.isOnline()) return;
        players.add(player);
        if (visible) shown(player);
    }

    @Override
    public void removePlayer(Player player) {
        if (players.remove(player) && visible) removed(player);
    }

    @Override
    public void removeAll() {
        for (Player player : new ArrayList<>(players)) removePlayer(player);
    }

    @Override
    public List<Player> getPlayers() {
        return List.copyOf(players);
    }

    @Override
    public void setVisible(boolean visible) {
        if (this.visible == visible) return;
        this.visible = visible;
        for (Player player : players) {
            if (visible) shown(player);
            else removed(player);
        }
    }

    @Override
    public boolean isVisible() {
        return visible;
    }
}
