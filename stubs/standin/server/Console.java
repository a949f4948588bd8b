// Stand-in for the game's dedicated server: makes the overworld from a layer list and runs one command a line.
package standin.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import dev.dalnevik.entity.BatEcologyData;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

/**
 * Commands: setblock x y z block[prop=value,...] | fill x1 y1 z1 x2 y2 z2 block | time set N |
 * tick step N | forceload add x1 z1 [x2 z2] | gamerule randomTickSpeed N | data get block x y z | data get entity id | tab functional_blocks|natural_blocks|ingredients |
 * give item [count] | enchant enchantment [level] | gamemode survival|creative|spectator | use x y z | break x y z | items x y z [radius] |
 * summon entity x y z [data] | spawn entity x y z | interact id | swap | tp x y z | bats | stop.
 * The player's client is stood in for by use (the held item on a block), interact (on an entity), swap (the hands) and break;
 * spawn is a natural spawn attempt.
 */
public final class Console {
    /** The game's default flat world, bottom layer first, the bottom at y -64. */
    public static final String DEFAULT_LAYERS = "minecraft:bedrock,2*minecraft:dirt,minecraft:grass_block";
    private final ServerLevel level;
    private final List<String> events = new ArrayList<>();
    private final Player player;

    public Console(String layers) {
        // The game's own items and creative tabs exist before any world is made.
        Items.AIR.asItem();
        this.level = new ServerLevel(parseLayers(layers));
        level.setEventListener(events::add);
        this.player = EntityTypes.PLAYER.create(level, EntitySpawnReason.LOAD);
        level.addFreshEntity(player);
    }

    public static void main(String[] args) throws IOException {
        Console console = new Console(args.length > 0 ? args[0] : DEFAULT_LAYERS);
        System.out.println("World ready: " + (args.length > 0 ? args[0] : DEFAULT_LAYERS) + ", bottom at y " + console.level.getMinY());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (!line.isBlank()) {
                System.out.println(console.execute(line.trim()));
            }
        }
    }

    public ServerLevel level() {
        return level;
    }

    /** Runs the commands in order and returns what the last printed, after any level events it caused. */
    public String execute(String... commands) {
        String output = "";
        for (String command : commands) {
            String result;
            try {
                result = run(command.split("\\s+"));
            } catch (RuntimeException e) {
                result = "Error: " + e.getMessage();
            }
            events.add(result);
            output = String.join("\n", events);
            events.clear();
        }
        return output;
    }

    private String run(String[] words) {
        switch (words[0]) {
            case "setblock" -> {
                BlockPos pos = pos(words, 1);
                return level.setBlock(pos, parseState(words[4]), Block.UPDATE_ALL) ? "Changed the block at " + pos : "Could not set the block";
            }
            case "fill" -> {
                BlockState state = parseState(words[7]);
                int changed = 0;
                // No volume limit applies; the game's fill refuses an area larger than its block
                // limit, 32768 by default.
                for (BlockPos pos : BlockPos.betweenClosed(pos(words, 1), pos(words, 4))) {
                    changed += level.setBlock(pos, state, Block.UPDATE_ALL) ? 1 : 0;
                }
                return "Successfully filled " + changed + " block(s)";
            }
            case "time" -> {
                expect(words, 1, "set");
                // Takes a plain tick count only; the game's time set also takes names such as day
                // or noon, and values with a d, s or t unit.
                level.setOverworldClockTime(Long.parseLong(words[2]));
                return "Set the time to " + level.getOverworldClockTime();
            }
            case "tick" -> {
                expect(words, 1, "step");
                int ticks = Integer.parseInt(words[2]);
                // The ticks run at once; the game's tick step fails unless the game is frozen, and
                // then runs the steps over the following server ticks.
                for (int i = 0; i < ticks; i++) {
                    level.tick();
                }
                return "Stepped " + ticks + " tick(s); the time is " + level.getOverworldClockTime();
            }
            case "forceload" -> {
                expect(words, 1, "add");
                // The chunk coordinates of the corners: x1 z1, and x2 z2 if given.
                int[] corners = Arrays.stream(words, 2, words.length).mapToInt(word -> Integer.parseInt(word) >> 4).toArray();
                int last = corners.length - 2;
                int chunks = 0;
                // Any number of chunks is counted; the game's forceload add refuses an area of
                // more than 256 chunks.
                for (int x = Math.min(corners[0], corners[last]); x <= Math.max(corners[0], corners[last]); x++) {
                    for (int z = Math.min(corners[1], corners[last + 1]); z <= Math.max(corners[1], corners[last + 1]); z++) {
                        level.getChunk(x, z);
                        chunks++;
                    }
                }
                return "Marked " + chunks + " chunk(s) to be force loaded";
            }
            case "gamerule" -> {
                expect(words, 1, "randomTickSpeed");
                level.setRandomTickSpeed(Integer.parseInt(words[2]));
                return "Gamerule randomTickSpeed is now set to: " + words[2];
            }
            case "give" -> {
                Item item = lookup(BuiltInRegistries.ITEM, words[1], "item");
                // The stack replaces whatever the main hand held; the game's give names a target
                // player and adds to the inventory.
                player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, words.length > 2 ? Integer.parseInt(words[2]) : 1));
                return "Gave " + player.getMainHandItem();
            }
            case "gamemode" -> {
                // Adventure, a game mode in the game, is rejected here.
                if (!List.of("survival", "creative", "spectator").contains(words[1])) {
                    throw new IllegalArgumentException("Unknown game mode " + words[1]);
                }
                player.setCreative(words[1].equals("creative"));
                player.setSpectator(words[1].equals("spectator"));
                return "Set the game mode to " + words[1];
            }
            case "use" -> {
                BlockPos pos = pos(words, 1);
                String held = player.getMainHandItem().toString();
                InteractionResult result = use(new BlockHitResult(pos));
                return "Used " + held + " on " + pos + ": " + result + ", holding " + player.getMainHandItem();
            }
            case "break" -> {
                BlockPos pos = pos(words, 1);
                BlockState state = level.getBlockState(pos);
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                if (!player.isCreative()) {
                    // Drops are worked out without the held tool, so tool enchantments and harvest
                    // rules play no part, unlike a player's break in the game.
                    Block.dropResources(state, level, pos);
                }
                // Only the AFTER listeners are called, with a null block entity; in Fabric the
                // BEFORE listeners run first and can cancel the break, and the block's entity is
                // passed when it has one.
                PlayerBlockBreakEvents.AFTER.listeners().forEach(listener -> listener.afterBlockBreak(level, player, pos, state, null));
                return "Broke " + state + " at " + pos;
            }
            case "items" -> {
                BlockPos pos = pos(words, 1);
                AABB box = new AABB(pos).inflate(words.length > 4 ? Double.parseDouble(words[4]) : 0.0);
                List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class, box, item -> true);
                return "Items near " + pos + ": " + (items.isEmpty() ? "none"
                        : items.stream().map(item -> item.getItem().toString()).collect(Collectors.joining(", ")));
            }
            case "summon", "spawn" -> {
                EntityType<?> type = lookup(BuiltInRegistries.ENTITY_TYPE, words[1], "entity");
                boolean natural = words[0].equals("spawn");
                Entity entity = type.create(level, natural ? EntitySpawnReason.NATURAL : EntitySpawnReason.COMMAND);
                entity.setPos(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                if (words.length > 5) {
                    entity.load(new ValueInput(parseData(words[5])));
                }
                return level.addFreshEntity(entity) ? (natural ? "Spawned " : "Summoned ") + words[1] + " " + entity.getId() : "The spawn was refused";
            }
            case "interact" -> {
                Entity entity = entity(words[1]);
                InteractionResult result = use(InteractionHand.MAIN_HAND, entity);
                result = result != InteractionResult.PASS ? result : use(InteractionHand.OFF_HAND, entity);
                return "Used the held items on " + words[1] + ": " + result + ", holding " + player.getMainHandItem() + ", off hand " + player.getOffhandItem();
            }
            case "swap" -> {
                ItemStack main = player.getMainHandItem();
                player.setItemInHand(InteractionHand.MAIN_HAND, player.getOffhandItem());
                player.setItemInHand(InteractionHand.OFF_HAND, main);
                return "Holding " + player.getMainHandItem() + ", off hand " + player.getOffhandItem();
            }
            case "tp" -> {
                player.setPos(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                return String.format("Teleported the player to %s %s %s", words[1], words[2], words[3]);
            }
            case "bats" -> {
                List<Bat> bats = level.getEntitiesOfClass(Bat.class, new AABB(new BlockPos(0, 0, 0)).inflate(3.0E7), bat -> true);
                return bats.isEmpty() ? "No bats" : bats.stream().map(Console::describe).collect(Collectors.joining("\n"));
            }
            case "data" -> {
                expect(words, 1, "get");
                if (words[2].equals("entity")) {
                    Map<String, Object> values = new TreeMap<>();
                    entity(words[3]).saveWithoutId(new ValueOutput(values));
                    // Booleans print as true or false; the game's SNBT output writes them as 1b or
                    // 0b.
                    return words[3] + ": " + values.entrySet().stream()
                            .map(entry -> entry.getKey() + ":" + entry.getValue() + (entry.getValue() instanceof Long ? "L" : entry.getValue() instanceof Float ? "f" : ""))
                            .collect(Collectors.joining(",", "{", "}"));
                }
                expect(words, 2, "block");
                BlockPos pos = pos(words, 3);
                return pos + ": " + level.getBlockState(pos);
            }
            case "enchant" -> {
                Holder<Enchantment> enchantment = BuiltInRegistries.ENCHANTMENT.getOrThrow(ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse(words[1])));
                // Any enchantment at any level goes on; the game's enchant refuses one the item
                // cannot take, one clashing with its enchantments, or a level above the maximum.
                player.getMainHandItem().enchant(enchantment, words.length > 2 ? Integer.parseInt(words[2]) : 1);
                return "Applied " + enchantment.key().identifier() + " to " + player.getMainHandItem();
            }
            case "tab" -> {
                CreativeModeTab tab = lookup(BuiltInRegistries.CREATIVE_MODE_TAB, words[1], "creative tab");
                return words[1] + ": " + tab.buildContents().stream().map(ItemStack::getItem).map(String::valueOf).collect(Collectors.joining(", "));
            }
            default -> throw new IllegalArgumentException("Unknown command " + words[0]);
        }
    }

    /** A bat's id, position, home (from the mod's own data) and how it hangs. */
    private static String describe(Bat bat) {
        BatEcologyData data = (BatEcologyData) bat;
        BlockPos home = data.dalnevik$getHome();
        return String.format("bat %d at %.1f %.1f %.1f, home %s%s%s", bat.getId(), bat.getX(), bat.getY(), bat.getZ(),
                home == null ? "none" : home + (data.dalnevik$isNaturalHome() ? " (natural)" : ""),
                bat.isResting() ? ", resting" : "", bat.isInvisible() ? ", invisible" : "");
    }

    /** The held item on a block: the listeners first, then the block, then the item. */
    private InteractionResult use(BlockHitResult hit) {
        for (UseBlockCallback listener : UseBlockCallback.EVENT.listeners()) {
            InteractionResult result = listener.interact(player, level, InteractionHand.MAIN_HAND, hit);
            if (result != InteractionResult.PASS) {
                return result;
            }
        }
        // As in the game, the listeners come before the spectator check, and a spectator uses nothing.
        if (player.isSpectator()) {
            // The game still opens a block's menu, such as a chest's, for a spectator.
            return InteractionResult.PASS;
        }
        // Only the main hand is tried; the game moves on to the off hand when the main hand
        // passes, and skips the block while the player sneaks holding an item.
        ItemStack stack = player.getMainHandItem();
        BlockState state = level.getBlockState(hit.getBlockPos());
        if (stack.isEmpty()) {
            return state.useWithoutItem(level, player, hit);
        }
        InteractionResult result = state.useItemOn(stack, level, player, InteractionHand.MAIN_HAND, hit);
        return result != InteractionResult.PASS ? result : stack.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
    }

    /** A hand's item on an entity: the listeners, in turn, until one answers other than PASS. */
    private InteractionResult use(InteractionHand hand, Entity entity) {
        for (UseEntityCallback listener : UseEntityCallback.EVENT.listeners()) {
            InteractionResult result = listener.interact(player, level, hand, entity, new EntityHitResult(entity));
            if (result != InteractionResult.PASS) {
                return result;
            }
        }
        // In the game a PASS from every listener goes on to the entity's own interaction, which
        // never runs here.
        return InteractionResult.PASS;
    }

    private static <T> T lookup(Registry<T> registry, String id, String what) {
        T value = registry.getValue(Identifier.parse(id));
        if (value == null) {
            throw new IllegalArgumentException("Unknown " + what + " " + id);
        }
        return value;
    }

    private Entity entity(String id) {
        Entity entity = level.getEntity(Integer.parseInt(id));
        if (entity == null) {
            throw new IllegalArgumentException("No entity " + id);
        }
        return entity;
    }

    /** Entity data as data get entity prints it: {key:value,...}, a long ending in L and a float in f. */
    private static Map<String, Object> parseData(String text) {
        Map<String, Object> values = new TreeMap<>();
        for (String pair : text.substring(1, text.length() - 1).split(",")) {
            String[] parts = pair.split(":", 2);
            String value = parts[1];
            values.put(parts[0], value.endsWith("L") ? Long.valueOf(value.substring(0, value.length() - 1))
                    : value.endsWith("f") ? Float.valueOf(value.substring(0, value.length() - 1))
                    : value.equals("true") || value.equals("false") ? Boolean.valueOf(value) : (Object) Integer.valueOf(value));
        }
        return values;
    }

    private static void expect(String[] words, int index, String word) {
        if (words.length <= index || !words[index].equals(word)) {
            throw new IllegalArgumentException("Expected '" + word + "' after " + words[index - 1]);
        }
    }

    private static BlockPos pos(String[] words, int first) {
        return new BlockPos(Integer.parseInt(words[first]), Integer.parseInt(words[first + 1]), Integer.parseInt(words[first + 2]));
    }

    /** Layers as the game's flat-world presets write them, bottom first: [count*]block,... */
    static List<BlockState> parseLayers(String text) {
        List<BlockState> layers = new ArrayList<>();
        for (String layer : text.split(",")) {
            int star = layer.indexOf('*');
            int count = star < 0 ? 1 : Integer.parseInt(layer.substring(0, star));
            layers.addAll(Collections.nCopies(count, parseState(layer.substring(star + 1))));
        }
        return layers;
    }

    /** A block id with optional [property=value,...], as the game's commands take them. */
    static BlockState parseState(String text) {
        int bracket = text.indexOf('[');
        String id = bracket < 0 ? text : text.substring(0, bracket);
        Block block = lookup(BuiltInRegistries.BLOCK, id, "block");
        BlockState state = block.defaultBlockState();
        if (bracket >= 0) {
            for (String assignment : text.substring(bracket + 1, text.length() - 1).split(",")) {
                String[] parts = assignment.split("=", 2);
                Property<?> property = block.getStateDefinition().getProperties().stream()
                        .filter(candidate -> candidate.getName().equals(parts[0])).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException(id + " has no property " + parts[0]));
                state = withValue(state, property, parts[1]);
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        return state.setValue(property, property.getValue(value)
                .orElseThrow(() -> new IllegalArgumentException(property.getName() + " cannot be " + value)));
    }
}
