/*
 * Startup loader. load builds the renderer and its four render passes, game state, saved options,
 * the ten screens and the font, then registers every texture and model with AssetLoader under
 * sequential ids taken from nextId. Fixed textures take the first ids, then 18 track files are
 * parsed, and finally car parts and car effects are added. Each track file is a two-byte header
 * followed by three typed blocks. The block readers share the static blockStream and textureIds,
 * so they work only during loadTrack; texture blocks fill the table that mesh and object blocks
 * index into.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public final class ResourceLoader {
	public static String MESH_PATH = "/data/jsr/meshes/";
	/**
	 * textureIds maps a track's texture-block index to its AssetLoader id, blockStream is the
	 * track being parsed, and nextId is the next free AssetLoader id, incremented on each
	 * registration.
	 */
	public static String TEXTURE_PATH = "/data/jsr/textures/";	private static int[] textureIds;    private static DataInputStream blockStream;    private static String currentPath = "";
    private static int nextId;    public static int texture01Id;
    public static int texture02Id;
    /**
     * carIds holds eight texture ids in the order car1_a, car1_b, car2_a, up to car4_b; each
     * particle id names one texture under ps/.
     */
    public static int[] carIds;    public static int dirtParticleId;    public static int sdNormalParticleId;
    public static int sdSnowParticleId;
    public static int swParticleId;
    public static int syParticleId;    public static int skidParticleId;
	/**
	 * Cached Class used for getResourceAsStream, resolved on the first track load.
	 */
	public static Class resourceClass;

    /**
     * Loads all resources and sets up the screens.
     * @return load success
     */
    public static boolean load(GameHost host) {
    	try {
            // AssetLoader.ready is cleared before any registration starts.
            AssetLoader.ready = false;
            Game.renderer = Renderer.create();
            Game.renderPass = new RenderPass(Game.renderer);
            // Four passes are added, and only the first gets true.
            Game.renderPass.addPass(true);
            Game.renderPass.addPass(false);
            Game.renderPass.addPass(false);            Game.renderPass.addPass(false);            
            // Runs before OptionStore.load, whose readState writes into Game's score, grid, result
            // and slot arrays.
            Game.initState();
            Game.loadingImage = Resources.loadImage("/data/interface/interface240/pattern_loading5.png");
            Game.prepareLoading();
            // load saved options
            OptionStore.load();
            // create screen array
            Game.screens = new TimedScreen[10];
            Game.screens[0] = new SoundPromptScreen();
            Game.screens[1] = new SplashScreen();
            Game.screens[2] = new MainMenuScreen();
            Game.screens[3] = new PlayScreen();
            Game.screens[4] = new GameplayScreen();
            Game.screens[5] = new RaceScreen();
            Game.screens[6] = new OptionsScreen();
            Game.screens[7] = new CarChoiceScreen();
            Game.screens[8] = new RallyChoiceScreen();
            Game.screens[9] = new RecordsScreen();
            FontUtil.setGraphics(Game.graphics);
            FontUtil.load("/data/interface/interface240/font_small.png", (byte) 2, 10, 16);
            FontUtil.setSpacing(1, 0);
            Game.sceneRoot = new SceneRoot(null);
            host.setRoot(Game.sceneRoot);
            host.setRoot(Game.screens[0]);
            // setup asset loader
            nextId = 1;            registerFixedTextures();
            // Loads tracks t1.w3t to t18.w3t; loadTrack swallows its own errors, so a broken track
            // does not make load return false.
            for (int i = 0; i < 18; i++) {
                loadTrack(i);
            }
            // Must run after registerFixedTextures, because it looks up the car textures by path
            // with findTexture.
            registerCars();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void loadTextureBlock() {
        try {
            // Replaces textureIds with a new table sized by the block's unsigned 16-bit count.
            int count = blockStream.readUnsignedShort();            textureIds = new int[count];
            for (int j = 0; j < count; j++) {
                currentPath = blockStream.readUTF();
                currentPath = new StringBuffer().append(TEXTURE_PATH).append(currentPath).toString();
                textureIds[j] = AssetLoader.findTexture(currentPath);
                // A texture already registered by an earlier track or by registerFixedTextures
                // keeps its id, and only unseen paths use up nextId; for example, a track listing
                // textur01 maps that index to id 1.
                if (textureIds[j] == -1) {
                    AssetLoader.addTexture(nextId, currentPath);
                    textureIds[j] = nextId++;
                }
            }

        } catch (Exception e) {
        }
    }
    
    private static void loadMeshBlock() {
        try {
            currentPath = blockStream.readUTF();
            currentPath = new StringBuffer().append(MESH_PATH).append(currentPath).toString();
            // The index refers to the table built by the last texture block read, so the texture
            // block must come before this one in the file.
            int texId = blockStream.readUnsignedShort();
            if (AssetLoader.findMesh(currentPath, textureIds[texId]) == -1) {
                // A new mesh takes four consecutive ids, for the path itself and its _b, _s and
                // _s_b variants, all with the same texture.
                AssetLoader.addMesh(nextId++, currentPath, textureIds[texId]);
                AssetLoader.addMesh(nextId++, new StringBuffer().append(currentPath).append("_b").toString(), textureIds[texId]);
                AssetLoader.addMesh(nextId++, new StringBuffer().append(currentPath).append("_s").toString(), textureIds[texId]);
                AssetLoader.addMesh(nextId++, new StringBuffer().append(currentPath).append("_s_b").toString(), textureIds[texId]);
            }
        } catch (Exception e) {
        }
    }
    
    private static void loadObjectBlock() {
        try {
        	int count = blockStream.readUnsignedShort();
            for (int i = 0; i < count; i++) {
                currentPath = blockStream.readUTF();
                int flags = 0;
                // The name is matched without regard to case.
                if (currentPath.equalsIgnoreCase("etc_start")) {
                	flags = 3;
                } else {
                	flags = -1;
                }
                currentPath = new StringBuffer().append(MESH_PATH).append(currentPath).toString();
                // The boolean is read only to advance the stream; its value is not used.
                blockStream.readBoolean();                int texIndex = blockStream.readUnsignedShort();
                // Objects already registered with this texture are skipped, so an object shared by
                // several tracks keeps its first id.
                if (AssetLoader.findMesh(currentPath, textureIds[texIndex]) == -1) {
                    AssetLoader.addModel(nextId++, currentPath, 8000, textureIds[texIndex], flags);
                    // Objects on textur01 get a second model on textur02; a name ending in _t
                    // switches to a _tw mesh, so x_t gives x_tw.
                    if (textureIds[texIndex] == texture01Id) {
                        if (currentPath.endsWith("_t")) {
                            AssetLoader.addModel(nextId++, new StringBuffer()
                                    .append(currentPath).append("w").toString(), 8000, texture02Id, flags);
                        } else {
                            AssetLoader.addModel(nextId++, currentPath, 8000, texture02Id, flags);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private static void loadTrack(int id) {
        // id 0 opens /data/jsr/tracks/t1.w3t.
        String path = new StringBuffer().append("/data/jsr/tracks/t").append(id + 1).append(".w3t").toString();
        try {
        	// Resolves the class once through classForName and caches it in resourceClass.
        	InputStream is = (resourceClass == null ? (resourceClass = classForName("unnamed.ResourceLoader")) : resourceClass).getResourceAsStream(path);
            byte[] buf = Resources.readAll(is);
            is.close();            ByteArrayInputStream bais = new ByteArrayInputStream(buf);
            blockStream = new DataInputStream(bais);
            // The first two bytes of a track file are skipped unread.
            blockStream.skipBytes(2);
            // Every track file is read as exactly three blocks, each introduced by a one-byte
            // type: 1 mesh, 2 texture, 3 object. An unknown type throws and ends this track's
            // parsing.
            for (int i = 0; i < 3; i++) {
                int type = blockStream.readUnsignedByte();
                switch (type) {
                	case 1:
	                    loadMeshBlock();
	                    break;
	                case 2:
	                    loadTextureBlock();
	                    break;
	                case 3:
	                    loadObjectBlock();
	                    break;
	                default:
	                    throw new Exception("!-!-! UNKNOWN BLOCK TYPE !-!-!");
                }
            }
            blockStream.close();
            bais.close();
        } catch (Exception e) {
        }
        // Cleared whether or not parsing succeeded, so the buffer can be collected; System.gc
        // requests collection after each track.
        blockStream = null;
        System.gc();
    }
    
    private static void registerCars() {
        for (int i = 1; i <= 4; i++) {
            // First pass, textures car1_a to car4_a: meshId maps 1 and 2 to car01 and 3 and 4 to
            // car03, and each car gets seven body parts plus the shared car_tire mesh, eight ids
            // in all.
            int texId = AssetLoader.findTexture(new StringBuffer().append(TEXTURE_PATH).append("car").append(i).append("_a").toString());
            int meshId = i % 2 == 0 ? i - 1 : i;
            AssetLoader.addModel(nextId++, new StringBuffer().append(MESH_PATH).append("car0").append(meshId).append("_back_left").toString(), 2000, texId, 3);
            AssetLoader.addModel(nextId++, new StringBuffer().append(MESH_PATH).append("car0").append(meshId).append("_back_right").toString(), 2000, texId, 3);
            AssetLoader.addModel(nextId++, new StringBuffer().append(MESH_PATH).append("car0").append(meshId).append("_base_left").toString(), 2000, texId, 3);
            AssetLoader.addModel(nextId++, new StringBuffer().append(MESH_PATH).append("car0").append(meshId).append("_base_right").toString(), 2000, texId, 3);
            AssetLoader.addModel(nextId++, new StringBuffer().append(MESH_PATH).append("car0").append(meshId).append("_front_left").toString(), 2000, texId, 3);
            AssetLoader.addModel(nextId++, new StringBuffer().append(MESH_PATH).append("car0").append(meshId).append("_front_right").toString(), 2000, texId, 3);
            AssetLoader.addModel(nextId++, new StringBuffer().append(MESH_PATH).append("car0").append(meshId).append("_hood").toString(), 2000, texId, 3);
            AssetLoader.addModel(nextId++, new StringBuffer().append(MESH_PATH).append("car").append("_tire").toString(), 2000, texId, 3);
        }
        for (int i = 1; i <= 4; i++) {
            int texId = AssetLoader.findTexture(new StringBuffer().append(TEXTURE_PATH).append("car").append(i).append("_b").toString());
            // Second pass, textures car1_b to car4_b: modelId maps 1 and 2 to car02 and 3 and 4 to
            // car04, with six parts each and no tire.
            int modelId = i % 2 != 0 ? i + 1 : i;
            AssetLoader.addModel(nextId++, new StringBuffer().append(MESH_PATH).append("car0").append(modelId).append("_back_left").toString(), 2000, texId, 3);
            AssetLoader.addModel(nextId++, new StringBuffer().append(MESH_PATH).append("car0").append(modelId).append("_back_right").toString(), 2000, texId, 3);
            AssetLoader.addModel(nextId++, new StringBuffer().append(MESH_PATH).append("car0").append(modelId).append("_base_left").toString(), 2000, texId, 3);
            AssetLoader.addModel(nextId++, new StringBuffer().append(MESH_PATH).append("car0").append(modelId).append("_base_right").toString(), 2000, texId, 3);
            AssetLoader.addModel(nextId++, new StringBuffer().append(MESH_PATH).append("car0").append(modelId).append("_front_left").toString(), 2000, texId, 3);
            AssetLoader.addModel(nextId++, new StringBuffer().append(MESH_PATH).append("car0").append(modelId).append("_front_right").toString(), 2000, texId, 3);
        }
        // From here, each effect registers its texture first, taking one id, then its models; ids
        // follow call order, so inserting or reordering a registration shifts every later id.
        int shadowTex = nextId;
        nextId = shadowTex + 1;
        AssetLoader.addTexture(shadowTex, new StringBuffer().append(TEXTURE_PATH).append("car_shadow").toString());
        AssetLoader.addModel(nextId++, new StringBuffer().append(MESH_PATH).append("car_shadow").toString(), 2000, shadowTex, 2);
        int exhaustTex = nextId;
        nextId = exhaustTex + 1;
        AssetLoader.addTexture(exhaustTex, new StringBuffer().append(TEXTURE_PATH).append("car_exhaust").toString());
        AssetLoader.addModel(nextId++, new StringBuffer().append(MESH_PATH).append("car_exhaust").toString(), 2000, exhaustTex, 3);
        int backlightTex = nextId;
        nextId = backlightTex + 1;
        AssetLoader.addTexture(backlightTex, new StringBuffer().append(TEXTURE_PATH).append("car_backlights").toString());
        AssetLoader.addModel(nextId++, new StringBuffer().append(MESH_PATH).append("car_backlights").toString(), 2000, backlightTex, 3);
        AssetLoader.addModel(nextId++, new StringBuffer().append(MESH_PATH).append("car_backlights2").toString(), 2000, backlightTex, 3);
    }

    private static void registerFixedTextures() {
        texture01Id = nextId++;
        texture02Id = nextId++;
        AssetLoader.addTexture(texture01Id, new StringBuffer().append(TEXTURE_PATH).append("textur01").toString());
        AssetLoader.addTexture(texture02Id, new StringBuffer().append(TEXTURE_PATH).append("textur02").toString());
        carIds = new int[8];
        // (carNumber + 1) / 2 pairs the entries, so 1 and 2 give car1 and 3 and 4 give car2; odd
        // numbers take _a and even numbers take _b.
        for (int carNumber = 1; carNumber <= carIds.length; carNumber++) {
            carIds[carNumber - 1] = nextId++;
            AssetLoader.addTexture(carIds[carNumber - 1],
                    new StringBuffer().append(TEXTURE_PATH).append("car").append((carNumber + 1) / 2).append(
                            carNumber % 2 != 0 ? "_a" : "_b").toString());
        }
        dirtParticleId = nextId++;        AssetLoader.addTexture(dirtParticleId, new StringBuffer().append(TEXTURE_PATH).append("ps/ps_dirt").toString());
        sdNormalParticleId = nextId++;
        AssetLoader.addTexture(sdNormalParticleId, new StringBuffer().append(TEXTURE_PATH).append("ps/ps_sd_normal").toString());
        sdSnowParticleId = nextId++;
        AssetLoader.addTexture(sdSnowParticleId, new StringBuffer().append(TEXTURE_PATH).append("ps/ps_sd_snow").toString());
        swParticleId = nextId++;
        AssetLoader.addTexture(swParticleId, new StringBuffer().append(TEXTURE_PATH).append("ps/ps_sw").toString());
        syParticleId = nextId++;
        AssetLoader.addTexture(syParticleId, new StringBuffer().append(TEXTURE_PATH).append("ps/ps_sy").toString());
        skidParticleId = nextId++;
        AssetLoader.addTexture(skidParticleId, new StringBuffer().append(TEXTURE_PATH).append("ps/ps_skid").toString());
    }
    
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
     * caller needs no try block.
     */
    private static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
