// The example host: plays Forge and Minecraft 1.20.1 for one short session of the mod, through the stand-ins in stubs/.
package host;

import com.calsalix.WhereSkyRemembers;
import com.calsalix.client.ClientModEvents;
import com.calsalix.client.ClientShaderEvents;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

import org.joml.Matrix4f;

/**
 * Runs one scripted client session of the mod and exposes each step as a static method, so tests
 * can load, log in, die, tick, render and type commands in the order they need.
 */
public final class ExampleHost {
    /**
     * Receives login and logout, client ticks, deaths, render stages and command registration,
     * plus each subscriber whose annotation names the Forge bus.
     */
    public static final EventBus FORGE_BUS = new EventBus();
    /**
     * Holds subscribers whose annotation names the MOD bus; posting RegisterShadersEvent here
     * again later acts as a shader reload.
     */
    public static final EventBus MOD_BUS = new EventBus();
    public static final CommandDispatcher<CommandSourceStack> COMMANDS = new CommandDispatcher<>();
    /**
     * The dimension every logIn uses, so tests compare recorded DeathPoint dimensions against this
     * key.
     */
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));

    private ExampleHost() {
    }

    /**
     * The session runs in order: load, join a world under the game dir (first argument, else
     * "run"), die twice, print the history, render one frame, type four commands, log out.
     */
    public static void main(String[] args) throws IOException {
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run");
        Minecraft minecraft = load(gameDir);
        // nameUUIDFromBytes hashes a fixed name, so every run uses the same player id and reaches
        // the same history entry.
        LocalPlayer player = logIn(minecraft, gameDir.resolve("saves/Example World"),
                UUID.nameUUIDFromBytes("Example Player".getBytes(StandardCharsets.UTF_8)));
        die(minecraft, player, 120.5D, 64.0D, -40.5D);
        die(minecraft, player, 80.5D, 70.0D, 15.5D);
        System.out.println("History file after the deaths:");
        System.out.println(Files.readString(FMLPaths.CONFIGDIR.get().resolve("where_sky_remembers-history.json")));

        Camera camera = new Camera();
        camera.entity = player;
        camera.position = new Vec3(-220.0D, 80.0D, 260.0D);
        // Headings are taken from the camera: the first death lies at offsets x 340.5, z -300.5,
        // so atan2 gives about -41.4 degrees; the second, at 300.5 and -244.5, gives about -39.1.
        System.out.printf("Camera at (-220, 80, 260); the deaths lie at headings %.1f and %.1f degrees%n",
                heading(120.5D + 220.0D, -40.5D - 260.0D), heading(80.5D + 220.0D, 15.5D - 260.0D));
        // A 1.2 radian vertical field of view at 16:9 with near and far planes 0.05 and 512;
        // render tick 1 names this frame to every stage.
        for (BufferUploader.Draw draw : renderFrame(camera, new Matrix4f().perspective(1.2F, 16.0F / 9.0F, 0.05F, 512.0F), 1)) {
            double[] aim = aim(draw);
            System.out.printf("Draw: shader %s, texture %s, %d vertices, aimed at heading %.1f, %.1f degrees from the zenith%n",
                    draw.shader().name, draw.texture(), draw.vertices().size(), aim[0], aim[1]);
        }

        // clear is typed twice so the second reply shows the case of a world with no history left.
        for (String command : List.of("wtsr teststar", "wtsr clear", "wtsr clear", "wtsr importlegacy")) {
            System.out.println("> /" + command);
            runCommand(command).forEach(line -> System.out.println("[chat] " + line));
        }
        logOut(minecraft);
        System.out.println("Logged out");
    }

    /** Forge's part: the side and game dir first, then the mod, its subscribers on the bus each names, and its events. */
    public static Minecraft load(Path gameDir) {
        // The side is set before the mod is constructed and before the subscriber filter reads it;
        // with DEDICATED_SERVER the mod registers no client config.
        FMLEnvironment.dist = Dist.CLIENT;
        // FMLPaths.CONFIGDIR resolves under this directory, so the history file lives in
        // gameDir/config.
        FMLPaths.setGameDir(gameDir);
        ModList.get().loaded.add(WhereSkyRemembers.MOD_ID);
        Minecraft minecraft = new Minecraft();
        new WhereSkyRemembers();
        for (Class<?> subscriber : List.of(ClientModEvents.class, ClientShaderEvents.class)) {
            Mod.EventBusSubscriber annotation = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
            // A subscriber is registered only when its annotation lists the current side, and only
            // on the bus the annotation names.
            if (List.of(annotation.value()).contains(FMLEnvironment.dist)) {
                (annotation.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUS : FORGE_BUS).register(subscriber);
            }
        }
        // Posted after registration so the shader subscriber hears it; the Forge-bus command
        // registration follows the same way.
        MOD_BUS.post(new RegisterShadersEvent(minecraft.m_91098_()));
        FORGE_BUS.post(new RegisterClientCommandsEvent(COMMANDS));
        return minecraft;
    }

    /** Joins the singleplayer world in worldFolder as the player, in the overworld. */
    public static LocalPlayer logIn(Minecraft minecraft, Path worldFolder, UUID playerId) throws IOException {
        // The folder must exist because the mod keeps a world identity file inside it.
        Files.createDirectories(worldFolder);
        // A set singleplayerServer makes the session singleplayer and keys its history by this
        // folder; the normal sky keeps the star visible.
        minecraft.singleplayerServer = new IntegratedServer(worldFolder);
        minecraft.f_91073_ = new ClientLevel(OVERWORLD, new DimensionSpecialEffects(DimensionSpecialEffects.SkyType.NORMAL));
        minecraft.f_91074_ = new LocalPlayer(playerId);
        FORGE_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        // One tick after LoggingIn lets tick handlers run for the new world before the caller
        // continues.
        tick(minecraft);
        return minecraft.f_91074_;
    }

    public static void logOut(Minecraft minecraft) {
        // LoggingOut is posted while player, level and server are still set; clearing
        // currentServer too stops a test's server data from reaching the next logIn.
        FORGE_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        minecraft.f_91074_ = null;
        minecraft.f_91073_ = null;
        minecraft.singleplayerServer = null;
        minecraft.currentServer = null;
    }

    /** One client tick: the START phase, a game tick, the END phase. */
    public static void tick(Minecraft minecraft) {
        FORGE_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (minecraft.f_91073_ != null) {
            // The history tests expect a death to be taken on END with the time already advanced,
            // e.g. 500 becomes 501; with no level the time stays.
            minecraft.f_91073_.gameTime++;
        }
        FORGE_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** The player walks to (x, y, z) and dies there, then respawns where it stands. */
    public static void die(Minecraft minecraft, LocalPlayer player, double x, double y, double z) {
        player.x = x;
        player.y = y;
        player.z = z;
        // The first tick sees the player alive at the new spot; after the death event one tick
        // passes dead, and health returns to 20 so the next call counts as a fresh death.
        tick(minecraft);
        player.health = 0.0F;
        FORGE_BUS.post(new LivingDeathEvent(player));
        tick(minecraft);
        player.health = 20.0F;
        tick(minecraft);
    }

    /** Renders one frame through the three stages, the camera looking along its identity view; returns its draws. */
    public static List<BufferUploader.Draw> renderFrame(Camera camera, Matrix4f projection, int renderTick) {
        // DRAWS is shared, so it is emptied to hold only this frame's draws.
        BufferUploader.DRAWS.clear();
        PoseStack view = new PoseStack();
        for (RenderLevelStageEvent.Stage stage : List.of(RenderLevelStageEvent.Stage.AFTER_SKY,
                RenderLevelStageEvent.Stage.AFTER_PARTICLES, RenderLevelStageEvent.Stage.AFTER_LEVEL)) {
            FORGE_BUS.post(new RenderLevelStageEvent(stage, view, projection, renderTick, 0.0F, camera));
        }
        // A copy, so a later frame's clear leaves the caller's list intact.
        return List.copyOf(BufferUploader.DRAWS);
    }

    /** Types a command line into chat; returns the chat lines it gave. */
    public static List<String> runCommand(String line) {
        CommandSourceStack source = new CommandSourceStack();
        try {
            COMMANDS.execute(line, source);
        } catch (CommandSyntaxException exception) {
            // A parse failure becomes one chat line with the exception's message instead of
            // leaving the call.
            source.chat.add(exception.getMessage());
        }
        return source.chat;
    }

    /** Where a draw points from the camera: {heading in degrees from +x toward +z, degrees from the zenith}. */
    public static double[] aim(BufferUploader.Draw draw) {
        // Vertex positions, the first three floats of each, are summed rather than averaged; only
        // the direction matters, since dividing by the length removes the size.
        double[] centre = new double[3];
        for (float[] vertex : draw.vertices()) {
            for (int axis = 0; axis < 3; axis++) {
                centre[axis] += vertex[axis];
            }
        }
        double length = Math.sqrt(centre[0] * centre[0] + centre[1] * centre[1] + centre[2] * centre[2]);
        // Example: a sum along +x gives heading 0 and 90 degrees from the zenith; a sum straight
        // up +y gives 0 from the zenith.
        return new double[]{heading(centre[0], centre[2]), Math.toDegrees(Math.acos(centre[1] / length))};
    }

    private static double heading(double x, double z) {
        // Degrees from -180 to 180: (1, 0) gives 0 and (0, 1) gives 90.
        return Math.toDegrees(Math.atan2(z, x));
    }
}
