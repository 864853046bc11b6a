// Stand-in for Minecraft's LootTable: reads data/<ns>/loot_table/blocks/<block>.json and rolls it for a broken block.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class LootTable {
    /** Item entries, block_state_property conditions and copy_components from the block entity. */
    public static List<ItemStack> drops(BlockState state, @Nullable BlockEntity be) {
        List<ItemStack> out = new ArrayList<>();
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        JsonObject table = read("data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json");
        if (table == null || !table.has("pools")) return out;
        for (JsonElement p : table.getAsJsonArray("pools")) {
            JsonObject pool = p.getAsJsonObject();
            if (!conditionsHold(pool, state)) continue;
            // Every item entry whose conditions hold drops once per pool; Minecraft rolls the pool
            // and picks entries by weight.
            for (JsonElement e : pool.getAsJsonArray("entries")) {
                JsonObject entry = e.getAsJsonObject();
                if (!"minecraft:item".equals(entry.get("type").getAsString()) || !conditionsHold(entry, state)) continue;
                ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString())));
                if (entry.has("functions")) {
                    // Only copy_components has an effect; other functions such as set_count are
                    // skipped, so each stack keeps a count of one.
                    for (JsonElement f : entry.getAsJsonArray("functions")) apply(f.getAsJsonObject(), stack, be);
                }
                out.add(stack);
            }
        }
        return out;
    }

    private static boolean conditionsHold(JsonObject o, BlockState state) {
        if (!o.has("conditions")) return true;
        for (JsonElement c : o.getAsJsonArray("conditions")) {
            JsonObject cond = c.getAsJsonObject();
            // Condition types other than block_state_property count as met here, whereas Minecraft
            // tests each one, for example survives_explosion.
            if (!"minecraft:block_state_property".equals(cond.get("condition").getAsString())) continue;
            if (!state.getBlock().equals(BuiltInRegistries.BLOCK.get(ResourceLocation.parse(cond.get("block").getAsString())))) return false;
            if (!cond.has("properties")) continue;
            for (Map.Entry<String, JsonElement> want : cond.getAsJsonObject("properties").entrySet()) {
                Property<?> prop = state.getValues().keySet().stream()
                        .filter(pr -> pr.getName().equals(want.getKey())).findFirst().orElse(null);
                if (prop == null || !want.getValue().getAsString().equals(valueName(prop, state))) return false;
            }
        }
        return true;
    }

    private static <T extends Comparable<T>> String valueName(Property<T> prop, BlockState state) {
        return prop.getName(state.getValue(prop));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void apply(JsonObject fn, ItemStack stack, @Nullable BlockEntity be) {
        if (!"minecraft:copy_components".equals(fn.get("function").getAsString()) || be == null) return;
        DataComponentMap components = be.collectComponents();
        JsonArray include = fn.getAsJsonArray("include");
        for (JsonElement i : include) {
            DataComponentType type = (DataComponentType) BuiltInRegistries.get(Registries.DATA_COMPONENT_TYPE)
                    .get(ResourceLocation.parse(i.getAsString()));
            Object value = type == null ? null : components.get(type);
            if (value != null) stack.set(type, value);
        }
    }

    @Nullable
    private static JsonObject read(String path) {
        try (InputStream in = LootTable.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private LootTable() {}
}
