// Stand-in for Curios: CuriosApi (slots per entity, assigned by the curios data on the classpath), written from how reAwakening calls it.
package top.theillusivec4.curios.api;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * Curio slots per living entity. Slot sizes come from {@code data/<ns>/curios/slots/<id>.json} ({@code "size"}),
 * and which entity types get which slots from {@code data/<ns>/curios/entities/*.json}; when no entity file exists
 * every living entity gets every slot that is asked for (size 1).
 */
public final class CuriosApi {
    private static final Map<LivingEntity, Inventory> INVENTORIES = new WeakHashMap<>();
    private static Map<String, Integer> slotSizes;
    private static Map<String, List<String>> slotsByEntity;

    private CuriosApi() {}

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        if (entity == null) return Optional.empty();
        // Curios syncs a player's slots to the clients: a client's player shows the slots of the server player it mirrors.
        if (entity instanceof net.minecraft.client.player.AbstractClientPlayer mirror) entity = mirror.serverPlayer();
        loadData();
        return Optional.of(INVENTORIES.computeIfAbsent(entity, Inventory::new));
    }

    private static final class Handler implements ICurioStacksHandler, IDynamicStackHandler {
        private final String id;
        private final NonNullList<ItemStack> stacks;
        private final NonNullList<Boolean> renders;

        Handler(String id, int size) {
            this.id = id;
            this.stacks = NonNullList.withSize(size, ItemStack.EMPTY);
            this.renders = NonNullList.withSize(size, Boolean.TRUE);
        }

        @Override public String getIdentifier() { return id; }
        @Override public int getSlots() { return stacks.size(); }
        @Override public IDynamicStackHandler getStacks() { return this; }
        @Override public NonNullList<Boolean> getRenders() { return renders; }
        @Override public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }
        @Override public void setStackInSlot(int slot, ItemStack stack) { stacks.set(slot, stack == null ? ItemStack.EMPTY : stack); }
        @Override public boolean isItemValid(int slot, ItemStack stack) {
            // Only membership in the item tag curios:<slot id> is tested in this stub; Curios
            // checks the slot's validators, of which that tag test is one.
            return !stack.isEmpty() && net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.ITEM,
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("curios", id))
                    .contains(net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem()));
        }
    }

    private static final class Inventory implements ICuriosItemHandler {
        private final LivingEntity entity;
        private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();

        Inventory(LivingEntity entity) {
            this.entity = entity;
            String type = EntityType.getKey(entity.getType()).toString();
            for (String slot : slotsByEntity.getOrDefault(type, List.of())) curios.put(slot, new Handler(slot, size(slot)));
        }

        @Override public Map<String, ICurioStacksHandler> getCurios() { return curios; }

        @Override
        public Optional<ICurioStacksHandler> getStacksHandler(String id) {
            // Curios answers an empty Optional for a slot id the entity lacks; this stub creates
            // that slot when no entity data was found.
            if (slotsByEntity.isEmpty()) return Optional.of(curios.computeIfAbsent(id, s -> new Handler(s, size(s))));
            return Optional.ofNullable(curios.get(id));
        }
    }

    private static int size(String slot) { return slotSizes.getOrDefault(slot, 1); }

    private static final Pattern SIZE = Pattern.compile("\"size\"\\s*:\\s*(\\d+)");
    private static final Pattern LIST = Pattern.compile("\"(entities|slots)\"\\s*:\\s*\\[([^\\]]*)\\]");
    private static final Pattern STRING = Pattern.compile("\"([^\"]*)\"");

    private static synchronized void loadData() {
        if (slotSizes != null) return;
        slotSizes = new HashMap<>();
        slotsByEntity = new HashMap<>();
        try {
            Enumeration<URL> roots = CuriosApi.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) scan(roots.nextElement().toURI());
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Can't read the curios data", e);
        }
    }

    private static void scan(URI root) throws IOException {
        if ("jar".equals(root.getScheme())) {
            try (FileSystem fs = FileSystems.newFileSystem(root, Map.of())) { walk(fs.provider().getPath(root)); }
        } else {
            walk(Path.of(root));
        }
    }

    private static void walk(Path data) throws IOException {
        try (Stream<Path> files = Files.walk(data)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path rel = data.relativize(f);
                if (rel.getNameCount() != 4 || !rel.getName(1).toString().equals("curios") || !f.toString().endsWith(".json")) continue;
                String json;
                try (InputStream in = Files.newInputStream(f)) { json = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
                String kind = rel.getName(2).toString(), file = rel.getName(3).toString().replace(".json", "");
                if (kind.equals("slots")) {
                    Matcher m = SIZE.matcher(json);
                    slotSizes.merge(file, m.find() ? Integer.parseInt(m.group(1)) : 1, Math::max);
                } else if (kind.equals("entities")) {
                    List<String> entities = new ArrayList<>(), slots = new ArrayList<>();
                    Matcher m = LIST.matcher(json);
                    while (m.find()) {
                        Matcher s = STRING.matcher(m.group(2));
                        while (s.find()) (m.group(1).equals("entities") ? entities : slots).add(s.group(1));
                    }
                    for (String e : entities) {
                        List<String> list = slotsByEntity.computeIfAbsent(e.contains(":") ? e : "minecraft:" + e, k -> new ArrayList<>());
                        for (String s : slots) if (!list.contains(s)) list.add(s);
                    }
                }
            }
        }
    }
}
