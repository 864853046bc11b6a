// Stand-in for the game and FML loading a mod: builds the buses, constructs the @Mod class, registers the
// @EventBusSubscriber classes, fills the registries, posts the setup events, reads the recipes and logs one player in.
package net.neoforged.fml.loading;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class StandInHost {
    static {
        // The event bus logs through Log4j; without an implementation it should stay quiet.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    public static final IEventBus MOD_BUS = BusBuilder.builder().build();
    public static final List<ModContainer> MODS = new ArrayList<>();
    public static final List<Class<?>> SUBSCRIBERS = new ArrayList<>();
    public static final Map<ResourceLocation, Recipe<?>> RECIPES = new LinkedHashMap<>();
    private static final List<Path> ROOTS = new ArrayList<>();
    private static boolean loaded;

    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    public final Minecraft client;

    private StandInHost(Path gameDir, Path worldDir) {
        server = new MinecraftServer(worldDir);
        level = new ServerLevel();
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes()), "Dev");
        player = new ServerPlayer(server, level, profile);
        client = new Minecraft(gameDir.toFile());
        client.player = new Player(level, profile);
        client.level = level;
        NetworkRegistry.connect(player);
    }

    /** Loads the mods once per process, then logs one player into a new world, whose server configs start at their defaults. */
    public static StandInHost start(Path gameDir, Path worldDir) {
        loadMods();
        // Configs of every type are reset to defaults on each start and none is read from a file;
        // FML loads them from the config folder and, for server configs, the world folder.
        MODS.forEach(m -> m.getConfigs().values().forEach(ModConfigSpec::load));
        return new StandInHost(gameDir, worldDir);
    }

    public void logout() {
        client.setScreen(null);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        NetworkRegistry.disconnect();
    }

    public static synchronized void loadMods() {
        if (loaded) return;
        loaded = true;
        try {
            List<Class<?>> classes = scanModClasses();
            for (Class<?> c : classes) {
                Mod mod = c.getAnnotation(Mod.class);
                if (mod == null) continue;
                ModContainer container = new ModContainer(mod.value());
                MODS.add(container);
                // Only a public (IEventBus, ModContainer) constructor is looked up; FML also
                // accepts other combinations of its loader arguments, such as no arguments or a
                // Dist.
                c.getConstructor(IEventBus.class, ModContainer.class).newInstance(MOD_BUS, container);
            }
            for (Class<?> c : classes) {
                // The annotation's Dist list and modid are ignored, so every subscriber is
                // registered on both sides; FML skips classes whose Dist does not match.
                EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                if (sub == null) continue;
                (sub.bus() == EventBusSubscriber.Bus.MOD ? MOD_BUS : NeoForge.EVENT_BUS).register(c);
                SUBSCRIBERS.add(c);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        BuiltInRegistries.REGISTRIES.keySet().forEach(key -> MOD_BUS.post(new RegisterEvent((net.minecraft.resources.ResourceKey) key)));
        MOD_BUS.post(new RegisterPayloadHandlersEvent());
        // Client setup events run in the same process as the server here, while FML posts them
        // only on the physical client.
        MOD_BUS.post(new FMLClientSetupEvent());
        MOD_BUS.post(new EntityRenderersEvent.RegisterRenderers());
        MOD_BUS.post(new RegisterClientExtensionsEvent());
        loadRecipes();
    }

    /** Every class of each mod root: a folder or jar of the class path that holds META-INF/neoforge.mods.toml. */
    private static List<Class<?>> scanModClasses() throws ReflectiveOperationException {
        List<Class<?>> out = new ArrayList<>();
        ClassLoader cl = StandInHost.class.getClassLoader();
        try {
            for (URL url : Collections.list(cl.getResources("META-INF/neoforge.mods.toml"))) {
                URI uri = url.toURI();
                if ("jar".equals(uri.getScheme())) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException ignored) {
                    }
                }
                Path root = Path.of(uri).getParent().getParent();
                ROOTS.add(root);
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path p : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                        String name = root.relativize(p).toString().replace('/', '.').replace('\\', '.');
                        out.add(Class.forName(name.substring(0, name.length() - 6), false, cl));
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** Each data/<ns>/recipe/*.json whose type has a registered serializer; other types are skipped. */
    private static void loadRecipes() {
        Registry<RecipeSerializer<?>> serializers = BuiltInRegistries.get(Registries.RECIPE_SERIALIZER);
        for (Path root : ROOTS) {
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> files = Files.walk(data)) {
                for (Path p : files.filter(f -> f.getParent().getFileName().toString().equals("recipe")
                        && f.toString().endsWith(".json")).sorted().toList()) {
                    JsonObject json = JsonParser.parseString(Files.readString(p)).getAsJsonObject();
                    RecipeSerializer<?> serializer = serializers.get(ResourceLocation.parse(json.get("type").getAsString()));
                    if (serializer == null) continue;
                    String ns = data.relativize(p).getName(0).toString();
                    // The id is the namespace plus the file name. Minecraft keeps subfolders under
                    // recipe/ in the id, but the filter above takes only files sitting directly in
                    // a recipe folder.
                    String name = p.getFileName().toString().replace(".json", "");
                    RECIPES.put(ResourceLocation.fromNamespaceAndPath(ns, name),
                            serializer.codec().codec().parse(NbtOps.INSTANCE, toTag(json)).getOrThrow());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private static Tag toTag(JsonElement e) {
        if (e.isJsonObject()) {
            CompoundTag t = new CompoundTag();
            e.getAsJsonObject().entrySet().forEach(en -> {
                // JSON arrays are left out of the tag, unlike Minecraft, which parses the whole
                // recipe JSON with its codec.
                if (!en.getValue().isJsonArray()) t.put(en.getKey(), toTag(en.getValue()));
            });
            return t;
        }
        var p = e.getAsJsonPrimitive();
        // Every number becomes an int tag, so a decimal value loses its fraction.
        return p.isBoolean() ? ByteTag.valueOf(p.getAsBoolean()) : p.isNumber() ? IntTag.valueOf(p.getAsInt()) : StringTag.valueOf(p.getAsString());
    }

    /** Loads the mod, logs a player in, prints what the mod registered, and logs out. */
    public static void main(String[] args) throws IOException {
        Path tmp = Files.createTempDirectory("flaged-host");
        StandInHost host = start(tmp.resolve("game"), tmp.resolve("world"));
        for (ModContainer mod : MODS) {
            String ns = mod.getModId();
            System.out.println("Loaded mod " + ns);
            BuiltInRegistries.REGISTRIES.forEach((key, reg) -> reg.keySet().stream()
                    .filter(id -> id.getNamespace().equals(ns))
                    .forEach(id -> System.out.println("  " + key.location().getPath() + " " + id)));
            mod.getConfigs().forEach((type, spec) -> spec.getValues().forEach((path, v) ->
                    System.out.println("  config " + type + " " + path + " = " + v.get())));
        }
        Registry<CreativeModeTab> tabs = BuiltInRegistries.get(Registries.CREATIVE_MODE_TAB);
        for (ResourceLocation id : tabs.keySet()) {
            List<ItemStack> items = tabs.get(id).getDisplayItems();
            System.out.println("  creative tab " + id + " \"" + tabs.get(id).getDisplayName().getString() + "\": " + items.size() + " entries");
            items.forEach(s -> System.out.println("    " + s.getItem() + " " + s.getComponents().values()));
        }
        NetworkRegistry.payloads().forEach((id, toServer) ->
                System.out.println("  payload " + id + (toServer ? " (to server)" : " (to client)")));
        RECIPES.forEach((id, r) -> System.out.println("  recipe " + id + " " + r.getClass().getName()));
        SUBSCRIBERS.forEach(c -> System.out.println("  subscriber " + c.getName()));
        System.out.println("Player " + host.player.getGameProfile().getName() + " logged in at " + host.server.getWorldPath(net.minecraft.world.level.storage.LevelResource.ROOT));
        host.logout();
        System.out.println("Player logged out");
    }
}
