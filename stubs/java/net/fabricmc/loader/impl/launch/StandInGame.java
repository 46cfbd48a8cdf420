// Game stand-in: a client and its server in one process, loading the mod as Fabric Loader does
// and driven by typed actions, one a line.
package net.fabricmc.loader.impl.launch;

import java.io.*;
import java.lang.reflect.*;
import java.nio.file.Path;
import java.util.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.api.*;
import net.fabricmc.fabric.api.client.command.v2.*;
import net.fabricmc.fabric.api.client.networking.v1.*;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.networking.v1.*;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.WorldOptionsScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;

public final class StandInGame {
    private static final String LOCAL_PLAYER = "Player";
    private static final Map<String, Block> BLOCKS = Map.of(
            "air", Blocks.AIR, "farmland", Blocks.FARMLAND, "mud", Blocks.MUD, "water", Blocks.WATER);

    private final PrintStream out;
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Minecraft client;
    private final RandomSource random = RandomSource.create(0);
    private final Map<String, CustomPacketPayload> received = new HashMap<>();
    private CommandDispatcher<FabricClientCommandSource> dispatcher;

    private StandInGame(boolean dedicated, PrintStream out) {
        this.out = out;
        server = new MinecraftServer(dedicated ? null : LOCAL_PLAYER);
        level = new ServerLevel(server);
        client = new Minecraft(new LocalPlayer(out));
    }

    // Loads the mod as Fabric Loader does, then connects the local player. Options: --server, --gameDir DIR.
    public static StandInGame start(String[] args, PrintStream out) throws ReflectiveOperationException {
        List<String> options = Arrays.asList(args);
        int gameDir = options.indexOf("--gameDir");
        FabricLoader.getInstance().gameDir = Path.of(gameDir >= 0 ? options.get(gameDir + 1) : ".");
        Knot.bootstrap();
        // A game started again in one process (the tests do) drops what the last one registered.
        Event.ALL.forEach(event -> event.listeners.clear());
        ClientPlayNetworking.RECEIVERS.clear();
        ServerPlayNetworking.RECEIVERS.clear();
        PayloadTypeRegistry.serverboundPlay().codecs.clear();
        PayloadTypeRegistry.clientboundPlay().codecs.clear();
        JsonObject entrypoints = Knot.modJson().getAsJsonObject("entrypoints");
        // Both lists must be present, and each entry must be a plain class name with a public
        // no-argument constructor; Fabric Loader also accepts object entries with an adapter, and
        // on a dedicated server it skips client entrypoints, which run here even with --server.
        for (String kind : List.of("main", "client")) {
            for (JsonElement name : entrypoints.getAsJsonArray(kind)) {
                Object entrypoint = Class.forName(name.getAsString()).getConstructor().newInstance();
                if (entrypoint instanceof ModInitializer initializer) {
                    initializer.onInitialize();
                } else {
                    ((ClientModInitializer) entrypoint).onInitializeClient();
                }
            }
        }
        StandInGame game = new StandInGame(options.contains("--server"), out);
        game.act("connect");
        return game;
    }

    public void run(BufferedReader input) throws IOException {
        for (String line; (line = input.readLine()) != null && !line.trim().equals("quit"); ) {
            act(line.trim());
        }
    }

    // Does one action, runs the client's queued tasks, and prints the screen when it changed.
    public void act(String line) {
        String[] words = line.split("\\s+");
        Screen before = client.gui.screen;
        try {
            switch (words[0]) {
                case "setblock" -> {
                    // Farmland is placed fully hydrated unless a moisture is given.
                    int moisture = words.length > 5 ? Integer.parseInt(words[5]) : 7;
                    level.setBlock(position(words), BLOCKS.get(words[4]).defaultBlockState().setValue(FarmlandBlock.MOISTURE, moisture), 3);
                    out.println(describe(position(words)));
                }
                case "tick" -> {
                    // Each count is one direct randomTick call on that block; a real level instead
                    // picks a few random blocks per chunk section every game tick, so here the
                    // count is of random ticks, not of game ticks.
                    for (int i = words.length > 4 ? Integer.parseInt(words[4]) : 1; i > 0; i--) {
                        BlockState state = level.getBlockState(position(words));
                        state.getBlock().randomTick(state, level, position(words), random);
                    }
                    out.println(describe(position(words)));
                }
                case "block" -> out.println(describe(position(words)));
                case "op", "deop" -> {
                    String name = words.length > 1 ? words[1] : LOCAL_PLAYER;
                    boolean operator = words[0].equals("op");
                    server.operators.remove(name);
                    if (operator) {
                        server.operators.add(name);
                    }
                    out.println(name + (operator ? " is an operator" : " is not an operator"));
                }
                case "connect" -> connect();
                case "disconnect" -> disconnect();
                case "join" -> join(words[1]);
                case "screen" -> printScreen();
                case "click" -> click(line.substring("click".length()).trim());
                case "options" -> client.gui.setScreen(new WorldOptionsScreen());
                default -> {
                    if (line.startsWith("/")) {
                        out.println(dispatcher == null ? "Not connected"
                                : line + " returned " + dispatcher.execute(line.substring(1), () -> client));
                    } else if (words.length == 2 && words[1].equals("apply")) {
                        remoteApply(words[0]);
                    } else if (!line.isEmpty()) {
                        out.println("Unknown action: " + line);
                    }
                }
            }
        } catch (RuntimeException | ReflectiveOperationException e) {
            out.println("Failed: " + e);
        }
        client.runTasks();
        if (client.gui.screen != before || words[0].equals("click")) {
            printScreen();
        }
    }

    private static BlockPos position(String[] words) {
        return new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    private String describe(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.getBlock() + " at " + pos.x() + " " + pos.y() + " " + pos.z()
                + (state.is(Blocks.FARMLAND) ? " moisture " + state.getValue(FarmlandBlock.MOISTURE) : "");
    }

    // The client's INIT, then its command registration, then the server's JOIN.
    private void connect() {
        if (client.connection != null) {
            throw new IllegalStateException("already connected");
        }
        ServerPlayer player = new ServerPlayer(LOCAL_PLAYER, level, ClientPlayNetworking.RECEIVERS::containsKey,
                payload -> {
                    out.println(describe(LOCAL_PLAYER, payload));
                    ClientPlayNetworking.receive(payload);
                });
        client.connection = new Connection(player);
        ClientPlayConnectionEvents.INIT.listeners.forEach(listener -> listener.onPlayConnection(client.connection, client));
        dispatcher = new CommandDispatcher<>();
        // The second argument, the registry-backed CommandBuildContext that Fabric passes, is null
        // here.
        ClientCommandRegistrationCallback.EVENT.listeners.forEach(listener -> listener.register(dispatcher, null));
        join(player);
    }

    private void disconnect() {
        Connection connection = Objects.requireNonNull(client.connection, "not connected");
        ClientPlayConnectionEvents.DISCONNECT.listeners.forEach(listener -> listener.onPlayConnection(connection, client));
        // No server-side disconnect event fires here, unlike Fabric, whose
        // ServerPlayConnectionEvents.DISCONNECT runs when a player leaves.
        server.getPlayerList().getPlayers().remove(connection.getPlayer());
        client.connection = null;
        dispatcher = null;
        out.println(LOCAL_PLAYER + " left");
    }

    // Another player with the mod: its client takes every clientbound payload the mod registered.
    private void join(String name) {
        join(new ServerPlayer(name, level, PayloadTypeRegistry.clientboundPlay().codecs::containsKey, payload -> {
            received.put(name, payload);
            out.println(describe(name, payload));
        }));
    }

    private void join(ServerPlayer player) {
        Connection handler = new Connection(player);
        out.println(player.nameAndId().name() + " joined");
        server.getPlayerList().getPlayers().add(player);
        ServerPlayConnectionEvents.JOIN.listeners.forEach(listener -> listener.onPlayReady(handler, handler, server));
    }

    // The payload record's own text, less the values that only print as an object's address.
    private static String describe(String player, CustomPacketPayload payload) {
        return player + ": " + payload.toString().replaceAll("\\w+=[\\w.$]+@\\p{XDigit}+, ", "");
    }

    // A remote player sends back what it last received: each serverbound payload record the mod
    // registered (a loaded class with that type in a static field) is filled with those values.
    private void remoteApply(String name) throws ReflectiveOperationException {
        ServerPlayer player = server.getPlayerList().getPlayers().stream()
                .filter(candidate -> candidate.nameAndId().name().equals(name)).findFirst().orElseThrow();
        CustomPacketPayload last = received.get(name);
        for (Class<?> payloadClass : Knot.instrumentation.getAllLoadedClasses()) {
            if (!payloadClass.isRecord() || !CustomPacketPayload.class.isAssignableFrom(payloadClass)) {
                continue;
            }
            for (Field field : payloadClass.getFields()) {
                if (!PayloadTypeRegistry.serverboundPlay().codecs.containsKey(field.get(null))) {
                    continue;
                }
                RecordComponent[] wanted = payloadClass.getRecordComponents();
                Object[] values = new Object[wanted.length];
                for (int i = 0; i < wanted.length; i++) {
                    for (RecordComponent have : last.getClass().getRecordComponents()) {
                        values[i] = have.getType() == wanted[i].getType() ? have.getAccessor().invoke(last) : values[i];
                    }
                }
                Class<?>[] types = Arrays.stream(wanted).map(RecordComponent::getType).toArray(Class<?>[]::new);
                CustomPacketPayload request = (CustomPacketPayload) payloadClass.getConstructor(types).newInstance(values);
                ServerPlayNetworking.receive(player, PayloadTypeRegistry.serverboundPlay().cross(request));
            }
        }
    }

    // The open screen as drawn: its title and texts, then each widget.
    private void printScreen() {
        Screen screen = client.gui.screen;
        out.println("[screen] " + (screen == null ? "none" : screen.getTitle().getString()));
        if (screen != null) {
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
            screen.extractRenderState(graphics, 0, 0, 0);
            graphics.texts.forEach(text -> out.println("  text " + text));
            for (AbstractWidget widget : graphics.widgets) {
                out.printf("  widget %d,%d %dx%d \"%s\"%s%n", widget.getX(), widget.getY(), widget.getWidth(),
                        widget.getHeight(), widget.getMessage().getString(), widget.active ? "" : " inactive");
            }
        }
    }

    // Presses the first visible widget whose label starts with the given text.
    private void click(String label) {
        AbstractWidget widget = client.gui.screen.widgets.stream()
                .filter(candidate -> candidate.visible && candidate.getMessage().getString().startsWith(label))
                .findFirst().orElseThrow();
        if (widget.active) {
            widget.onPress();
        } else {
            out.println(label + " is inactive");
        }
    }
}
