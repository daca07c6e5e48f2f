// Stand-in for LuckPerms: only getUserManager().getUser(uuid).getCachedData().getMetaData().getPrefix(),
// answered with the prefix set by the console line `prefix <name> <text>`.
package standin;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedMetaData;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;

import org.bukkit.entity.Player;

final class LuckPermsStandin {
    static final Map<UUID, String> PREFIXES = new ConcurrentHashMap<>();

    private LuckPermsStandin() {
    }

    static void register() throws ReflectiveOperationException {
        Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
        register.setAccessible(true);
        register.invoke(null, proxy(LuckPerms.class, "LuckPerms", (name, args) ->
                name.equals("getUserManager") ? proxy(UserManager.class, "UserManager", LuckPermsStandin::userManager) : null));
    }

    private static Object userManager(String name, Object[] args) {
        if (!name.equals("getUser")) return null;
        Player player = args[0] instanceof UUID id ? StandinServer.get().getPlayer(id) : StandinServer.get().getPlayerExact((String) args[0]);
        if (player == null) return null;
        UUID id = player.getUniqueId();
        return proxy(User.class, "User " + player.getName(), (m, a) -> switch (m) {
            case "getUniqueId" -> id;
            case "getUsername" -> player.getName();
            case "getCachedData" -> proxy(CachedDataManager.class, "CachedDataManager", (m2, a2) ->
                    m2.equals("getMetaData") ? proxy(CachedMetaData.class, "CachedMetaData", (m3, a3) ->
                            m3.equals("getPrefix") ? PREFIXES.get(id) : null) : null);
            default -> null;
        });
    }

    private interface Answer {
        Object answer(String method, Object[] args);
    }

    private static <T> T proxy(Class<T> type, String label, Answer answer) {
        Object proxy = Proxy.newProxyInstance(LuckPermsStandin.class.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
            switch (method.getName()) {
                case "toString":
                    if (method.getParameterCount() == 0) return "LuckPermsStandin " + label;
                    break;
                case "hashCode":
                    if (method.getParameterCount() == 0) return System.identityHashCode(self);
                    break;
                case "equals":
                    if (method.getParameterCount() == 1) return self == args[0];
                    break;
                default:
                    break;
            }
            Object result = answer.answer(method.getName(), args);
            // Every method the answers leave null, apart from getPrefix and getUser, throws
            // UnsupportedOperationException, where LuckPerms implements the whole API.
            if (result == null && !method.getName().equals("getPrefix") && !method.getName().equals("getUser")) {
                throw new UnsupportedOperationException("LuckPerms stand-in: " + type.getSimpleName() + "." + method.getName());
            }
            return result;
        });
        return type.cast(proxy);
    }
}
