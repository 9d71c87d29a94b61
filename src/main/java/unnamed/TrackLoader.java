/*
 * Parses a track file read from the classpath into the scene, collision and camera data of a race
 * track, either step by step through advanceLoading or in one pass through loadTrack.
 * advanceLoading is called repeatedly. The first call opens the file. Each later call reads one
 * block, or one record of a block that spans several calls. The returned stage falls from 100
 * toward 0, and at 0 the finished Track has been built and the parse buffers cleared. All state
 * lives in static fields shared by the block readers, so blocks 4, 5 and 6 must come in that
 * order, and a new step-by-step load starts only when the stage is 100, which reset restores. Each
 * node's collision shapes come from a separate file and are turned to the cell's rotation by the
 * Polygon, Quad, Sloped, Arc and Corner helpers, while attachCameras and updateCamera use the
 * per-cell camera data left after loading.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Retrieves track data like texture sets, models, collision shapes and cameras from the carrying JAR.
 */
public final class TrackLoader
{
     /* Datei-Reader und Puffer */
     private static DataInputStream  reader,
                                     sColC;
     /**
      * Shared by the track parse and by LoadCollisionShapes, which replaces it with each collision
      * file's buffer; reader keeps its own reference to the track stream, so track parsing goes on
      * after a shape file is loaded.
      */
     private static ByteArrayInputStream streamBuffer;

    /* Arrays für Model-, Texturen- und Knotennamen */
    private static String[]         modelNames,
                                    texSets,
                                    nodeNames;
    /**
     * Per model name, the texture set index read as a short and narrowed to a byte; buildMap
     * passes it to getTextureId as an index into texSets.
     */
    private static byte[]			modF;

    /* Model-Einträge und Kartengröße */
    private static int[]            modErr;
    /**
     * Grid size in cells, one more than the largest x and y found among the model entries; cell
     * (x, y) has the flat index x + y*mapWidth in every per-cell array.
     */
    private static short			mapWidth,
    								mapHeight;

    /* Model-Cache */
    private static SceneNode[]            map;

    /* Map-Arrays */
    private static Collider[][]        collisions;
    /**
     * Per cell, the index into collisions used by that cell: NodeID*4 + rotation for a placed
     * segment, or by default the last slot, which holds the shared empty-cell shape.
     */
    private static short[]             mapStyleAsoc;
    /**
     * Per cell height offset from the segment block, 0 where no segment is placed.
     */
    private static int[]               mapHeight2;

    /* Weg-Informationen */
    public static Track                  track;
    /**
     * Set by dlg_Start from block 7.
     */
    private static Vector2               trackStart,
                                         trackEnd;
    /**
     * Flat pairs of x and y values from block 8, two ints per point.
     */
    private static int[]                 way;

    /* Kamera-Analyse */
    private static Camera                 MapCam;
    /**
     * Scene that owns MapCam and the camera controllers registered by attachCameras; updateCamera
     * refreshes it.
     */
    private static SceneGroup				  js3dMapScene;
    /**
     * Per cell camera type 0 to 3 from block 9; cells without a camera record keep type 0.
     */
    private static byte[]				  camTypes;
    /**
     * One controller per camera type, indexed by the type value, created by attachCameras.
     */
    private static CameraController[]             camAgents;
    /**
     * Per cell: for type 1 a normalized view direction, for type 3 the camera position.
     */
    private static Vector2[]                camPos;
    /**
     * Per cell: for type 1 the unnormalized direction, for types 2 and 3 the point to look at.
     */
    private static Vector2[]                camZiel;
    /**
     * Node that the type 3 controller follows; updateCamera moves it to the current cell's camera
     * position. It is created on the first type 3 record.
     */
    private static NodeGroup			  camPath;

    /* Kamera-Hilfsvektoren */
    private static Vector2               up,
                                back,
                                right;
    /**
     * Path points from block 10, added between begin and end in dlg_Wege; loadTrack also passes it
     * to the TrackMap.
     */
    private static PathBuilder            dijPi;

    /* Zeichenreihenfolge */
    private static short[]               order;

    /* Hintergrund */
    public static SceneNode                  backModel;

    /* Statusvariablen */
    private static int				  sta  = 100,
                                      sec,
                                      subSec,
                                      comp,
                                      prog,
                                      map_progress;
    /**
     * Together with sta, the load stage that starts at 100: running is true while a block spanning
     * several advanceLoading calls (nodes or segments) is unfinished, so the next call continues
     * that block instead of reading a new type byte; fertig is set once buildMap has passed the
     * last cell.
     */
    private static boolean            running,
                                      fertig;

    /* Aktueller Blocktyp */
    private static int blockType;

    /**
     * Drops the data needed only while parsing: streams, model names and entries, node names, and
     * texture set names (the texSets array itself is kept with empty slots). Map, collision,
     * track, camera and path data stay, so the Track, attachCameras and updateCamera can still use
     * them after advanceLoading calls this at the end.
     */
    private static void clearBuffers()
    {
    	streamBuffer         = null;
    	reader           	 = null;
    	sColC      = null;
    	modErr      	 = null;
    	if(modelNames != null)
    	{
	    	for(int i = 0; i < modelNames.length; i++)
	    	{
	    		modelNames[i] = null;
	    	}
    	}
    	modelNames = null;

    	if(modF != null)
    	{
    		modF = null;
    	}

    	if(nodeNames != null)
    	{
    		for(int i = 0 ; i < nodeNames.length; i++)
    		{
    			nodeNames[i] = null;
    		}
    	}
    	nodeNames = null;

    	if(texSets != null)
    	{
    		for(int i = 0; i < texSets.length; i++)
    		{
    			texSets[i] = null;
    		}
    	}

    	System.gc();
    }

    /**
     * Returns the loader to its starting state. It clears the parse buffers, releases the TrackMap
     * and path builder, clears map, collision, camera and track data, sets the grid size to 0 and
     * sets the stage back to 100, so the next advanceLoading call opens a file again.
     */
    public static void reset()
    {
    	clearBuffers();

    	if(tM != null)
    	{
    		tM.release();
    	}
    	tM = null;

    	if(collisions != null)
    	{
	    	for(int i = 0; i < collisions.length; i++)
	    	{
	    		if(collisions[i] != null)
	    		{
		    		for(int j = 0; j < collisions[i].length; j++)
		    		{
		    			collisions[i][j] = null;
		    		}
		    		collisions[i] = null;
	    		}
	    	}
    	}
    	collisions = null;

    	mapStyleAsoc  = null;
    	mapHeight2   = null;

    	if(map != null)
    	{
		    for(int i = 0; i < map.length; i++)
		    {
		    	map[i] = null;
		    }
    	}
    	map = null;

    	mapHeight = 0;
    	mapWidth  = 0;

    	trackStart         = null;
    	trackEnd           = null;
    	way                = null;

    	if(dijPi != null)
    	{
    		dijPi.release();
    	}
    	dijPi = null;
    	order      = null;

    	if(camAgents != null)
    	{
    		for(int i = 0 ; i < camAgents.length; i++)
    		{
    			camAgents[i] = null;
    		}
    	}

    	if(camPos != null)
    	{
		    for(int i = 0; i < camPos.length; i++)
		    {
		    	camPos[i] = null;
		    }
    	}

    	if(camZiel != null)
    	{
    		for(int i = 0; i < camZiel.length; i++)
    		{
    			camZiel[i] = null;
    		}
    	}

    	up = null;
    	back = null;
    	right = null;

    	MapCam = null;
    	js3dMapScene = null;
    	camTypes = null;
    	camPath = null;

    	track= null;
    	backModel           = null;

    	// Stage 100 is the value advanceLoading checks to start a new load; readNodes relies on
    	// prog being 0 here, as it does not reset the counter itself.
    	sta  = 100;
    	map_progress = 0;
    	prog  = 0;
    	fertig   = false;
    	running  = false;

    	System.gc();
    }

    public static Vector2 getStartPosition()
    {
		return trackStart;
    }

    public static Vector2 getEndPosition(){return trackEnd;}

    /**
     * Returns the loader's own array, not a copy; reset drops the field.
     */
    public static int[] getWay(){return way;}
    public static PathBuilder getWays(){return dijPi;}
    public static short[] getOrder(){return order;}


    /**
     * Called at the start of each step-by-step load: a full reset, then fresh helper vectors for
     * updateCamera, since reset set them to null.
     */
    private static void initialize() {
    	// Zurücksetzen des Loaders für die Benutzung
		TrackLoader.reset();

		up = new Vector2();
		back = new Vector2();
		right = new Vector2();
	}


    /**
     * Block 2: an unsigned short count, then one UTF name per set, stored with the texture path
     * prefix; a failure part way through leaves the later slots null.
     */
    private static void dlg_Textur_Namen()
    {
    	try {
	        // Lade die Anzahl an Texturensets
	        int TextureSetCount = reader.readUnsignedShort();
	        texSets = new String[TextureSetCount];
            // Für alle Texturensets
	        for (int i = 0; i < TextureSetCount; i++) {
	        	texSets[i] = ResourceLoader.TEXTURE_PATH + reader.readUTF();
	        }
        }
        catch(Exception e)
        {

        }
    }

    /**
     * Block 1: in winter the sky mesh name gets _s appended, then at night _b, so a name sky
     * becomes sky_s_b when both are set; the two bytes after the name are skipped.
     */
    private static void dlg_Skybox(boolean night, boolean winter)
    {
    	try {
    		// Lade Skybox und überspringe die Skybox-Dim
    		backModel = AssetLoader.toNode(AssetLoader.loadSky(ResourceLoader.MESH_PATH + reader.readUTF()
    				+ (winter ? "_s" : "") + (night ? "_b" : "")));
    		reader.skipBytes(2);
    	}
    	catch(Exception e)
    	{

    	}
    }

    /**
     * Block 3: per model a UTF name, one boolean that is read and discarded, and a short texture
     * set index; these are the 3 bytes after each name that loadTrack skips.
     */
    private static void dlg_Model_Namen()
    {
    	try {
        // Lade die Anzahl an Modell-Namen
        int ModelCount = reader.readUnsignedShort();
        modelNames = new String[ModelCount];
        modF = new byte[ModelCount];

        // Für alle Modelle
        for (int i = 0; i < ModelCount; i++) {
                // Lade den Namen des Models.
           modelNames[i] = reader.readUTF();
           reader.readBoolean();
           modF[i] = (byte)reader.readShort();
        }
    	}
    	catch(Exception e)
    	{

    	}
    }

    /**
     * Block 4: model placements, flattened into modErr with 9 ints per entry: model index, cell x,
     * cell y, two translation offsets, a height and three orientation values. Each entry takes 20
     * bytes: three unsigned shorts, a short, an int and four shorts. mapWidth and mapHeight grow
     * from their current value, which initialize has set to 0.
     */
    private static void dlg_Eintrag_Modelle()
    {
    	try {
        // Lade die Anzahl an Model-Einträgen
        int Modeleintraege = reader.readUnsignedShort();

        modErr = new int[Modeleintraege*9];

        // Für alle Einträge
        for (int i = 0; i < Modeleintraege; i++) {
            modErr[i*9+0] = reader.readUnsignedShort();		// Id
            modErr[i*9+1] = reader.readUnsignedShort();		// x
            modErr[i*9+2]  = reader.readUnsignedShort();		// y
            modErr[i*9+3]  = reader.readShort();
            // The int is read before the second short but stored at index 5, so slot 4 holds the
            // short that follows; buildMap uses slot 5 as the height and slot 4 as the z offset.
            modErr[i * 9 + 5] = reader.readInt();
            modErr[i*9+4]  = reader.readShort();
            modErr[i*9+6]  = reader.readShort();
            modErr[i*9+7]  = reader.readShort();
            modErr[i*9+8]  = reader.readShort();

            // Finde die maximale x und y Koordinate
            mapWidth  = (short)Math.max(modErr[i * 9 + 1], mapWidth);
            mapHeight = (short)Math.max(modErr[i * 9 + 2], mapHeight);
        }
        // Die letzte Modell-Eintrag liegt demnach an (MapX-1, Mapy-1)

        mapWidth ++;
        mapHeight ++;
    	}
    	catch(Exception e)
    	{

    	}
    }

    /**
     * Block 5 over several calls. The first call, at the stage equal to for_stage, reads the node
     * count and allocates collisions with four slots per node, one per rotation, plus a last slot
     * for empty cells; 3 nodes give 13 slots, and node 2 with rotation 1 sits at index 9. Each
     * later call reads one node name, loads its rotation 0 shapes and returns a stage between
     * for_stage and nxt_stage. Once every node is read, one more call fills the empty-cell slot,
     * clears running and returns nxt_stage.
     */
    private static int readNodes(int for_stage, int nxt_stage){


    	running = true;

    	try{
    		if(sta != for_stage)
    		{
    			if(prog < sec)
    			{
    				nodeNames[prog] = reader.readUTF();
    			    collisions[prog*4] = LoadCollisionShapes(nodeNames[prog], (byte)0);
    			    prog ++;
    			    // With for_stage 90, nxt_stage 82 and 4 nodes, the calls return 87, 85, 83 and
    			    // 81; 81 is still above 60, so advanceLoading calls again with running set and
    			    // the final branch runs.
    			    return(for_stage-(for_stage-nxt_stage)*(prog)/(sec)-1);
    			}
    			// Letzter Eintrag: Kollision für leere Zellen
    			collisions[comp-1] = new Collider[1];
    			// Every cell without a segment record points at this slot, because readSegments
    			// fills the grid with collisions.length-1 by default.
    			collisions[comp-1][0] = new ArcShape(-2048.0F, 2048.0F, -2048.0F, 2048.0F, 0.0F, (byte)100);
    			running = false;
    			return(nxt_stage);
    		}

    		//dlg_Nodes ---------------------------------------------------------
        	// Lade die Anzahl an Modell-Einträgen

                sec = reader.readUnsignedShort();


        	comp   = sec * 4 + 1;

            nodeNames = new String[sec];

            collisions = new Collider[comp][];


            for(int i = 0; i < (comp); i++)
            {
            	collisions[i] = null;
            }

    	}
    	catch(Exception e)
    	{
    		// On a read failure the block is abandoned and loading moves on to nxt_stage.
    		return(nxt_stage);
    	}

    	//--------------------------------------------------------------------
    	return(for_stage-1);
    }

    /**
     * Block 6 over several calls, after blocks 4 and 5. The first call, at for_stage, which
     * readNodes returns as its nxt_stage, allocates the per-cell grids, points every cell at the
     * empty-cell collider and reads the record count. Each later call reads one 12-byte record
     * that places a node in a cell with a rotation and height offset, loading the turned collision
     * shapes the first time that node and rotation occur. After the last record, one more call
     * clears running and returns nxt_stage.
     */
    private static int readSegments(int for_stage, int nxt_stage){

    	running = true;

    	try{
    		if(sta == for_stage)
    		{
    			mapStyleAsoc = new short[mapWidth*mapHeight];
    		    mapHeight2 = new int[mapWidth*mapHeight];

    		    for(int i = 0; i < mapStyleAsoc.length; i++)
    		    {
    		    	mapStyleAsoc[i] = (short)(collisions.length-1);
    		    	mapHeight2[i] = 0;
    		    }

    			subSec = reader.readUnsignedShort();

    			prog = 0;

    			return(for_stage-1);
    		}


    	//dlg_Segmente ------------------------------------------------------
    		if(prog < subSec)
    		{
    			int NodeID = reader.readUnsignedShort(),
    			    x      = reader.readUnsignedShort(),
    			    y      = reader.readUnsignedShort(),
    			    hDelta = reader.readInt(),
    			    rot    = reader.readUnsignedByte();
    			// The skipped byte is the module type, which only the metric grid in loadTrack
    			// uses.
    			reader.skipBytes(1);
    		    // readNodes fills the rotation 0 slots; the other rotations load on first use, and
    		    // a slot left null by a failed load is tried again by the next record that needs
    		    // it.
    		    if(collisions[NodeID*4+rot] == null)
    		    {
    		    	collisions[NodeID*4+rot] = LoadCollisionShapes(nodeNames[NodeID], (byte)rot);
    		    }
    		    // Node 2 with rotation 3 at cell (1, 4) in a 10-wide map stores index 11 at
    		    // position 41.
    		    mapStyleAsoc[x+y*mapWidth] = (short)(NodeID*4+rot);
    		    mapHeight2 [x+y*mapWidth] = hDelta;

    		    prog++;
    		    // With for_stage 82, nxt_stage 65 and 17 records, record k returns 81 - k; after
    		    // the last record the call returns 64, and the next call ends the block.
    		    return(for_stage-(for_stage-nxt_stage)*(prog)/(subSec)-1);
    		}


    	//--------------------------------------------------------------------
    		}
    		catch(Exception e){}
    	running = false;
		return(nxt_stage);
    	//--------------------------------------------------------------------
    }


    /**
     * Block 7: the start is three ints, with 2048 subtracted from the first and third; the end is
     * three shorts, with 2048 added to the second.
     */
    private static void dlg_Start(){

    	/* dlg_Start -> Ende */

    	try {
            // Lade die Startposition
            trackStart = new Vector2
            (
                    reader.readInt()-2048,
                    reader.readInt(),
                    reader.readInt()-2048
            );

            // Lade die Zielposition
            trackEnd = new Vector2
            (
                    reader.readShort(),
                    reader.readShort()+2048,
                    reader.readShort()
            );
    	}
    	catch(Exception e)
    	{

    	}
    	/* ende dlg_Start -> Ende */
    }

    /**
     * Dialogblock: Weg
     */
    private static void dlg_Weg()
    {
    	try {
        //----------------------------------------------------------------------------------------------
        //             Ergebnis: way
        //----------------------------------------------------------------------------------------------

        // Lade die Anzahl an Stutzpunkten auf dem Weg
        int Stutzpunkte = reader.readUnsignedShort();

        // A count of n gives 2n values, read as unsigned shorts x then y.
        way = new int[Stutzpunkte*2];
        // Für alle Stutzpunkte
        for (int i = 0; i < way.length; i+=2)
        {
            // Lade ihre Position
            way[i+0] = reader.readUnsignedShort();
            way[i+1] = reader.readUnsignedShort();
        }

    	}
    	catch(Exception e)
    	{

    	}
        //----------------------------------------------------------------------------------------------
    }

    /**
     * Dialogblock: Kameraverhalten
     */
    private static void dlg_Kameras()
    {
    	// Block 9: creates the map camera and its scene, sizes the per-cell camera arrays from the
    	// grid, so block 4 must come first, then reads one 21-byte record per camera: a type byte,
    	// the cell x and y, a source point and a target point. Each record writes into its cell's
    	// slot, so a later record for the same cell replaces the type set by an earlier one.
    	try {
            // Lade die Anzahl an Kameras
            int Stutzpunkte = reader.readUnsignedShort();
            
            MapCam = Camera.create(Game.screenWidth, Game.screenHeight, 512, Track.nearPlane, 12288);
            js3dMapScene = new SceneGroup();
            js3dMapScene.setCamera(MapCam);
            

            // One slot per camera type 0 to 3; attachCameras fills them.
            camAgents = new CameraController[4];

            // Wunschpositionen und Wunschzielpunkte für die Kamera
            camPos  = new Vector2[mapWidth*mapHeight];
            camZiel = new Vector2[mapWidth*mapHeight];

            camTypes = new byte[mapWidth*mapHeight];

            for(int i = 0; i < camTypes.length; i++)
            {
            	camTypes[i] = (byte)0;
            }

            // Für alle Kamerapositionen
            for (int i = 0; i < Stutzpunkte; i++)
            {
                // Kameratyp, Kamerazelle, Kameraposition, Blickrichtung
                int  KamerTyp = reader.readUnsignedByte();
                int  CamQu_x   = reader.readUnsignedShort(),
                     CamQu_y   = reader.readUnsignedShort();
                // The local x and z values are shifted by the cell coordinate times 4096 (<<12),
                // so cell x 3 adds 12288 to both x1 and x2; the y values are full ints and are not
                // shifted.
                int    x1      = reader.readShort()+(CamQu_x<<12),
                       y1      = reader.readInt(),
                       z1      = reader.readShort()+(CamQu_y<<12),
                       x2      = reader.readShort()+(CamQu_x<<12),
                       y2      = reader.readInt(),
                       z2      = reader.readShort()+(CamQu_y<<12),
                       CamID   = CamQu_x + CamQu_y * mapWidth;

                // Trage Kameraposition in Array ein

                switch(KamerTyp)
                {
                	case 0: camTypes [CamID] = 0;
                	 		break;

                    case 1: // Agentenkameras
                    		// Type 1 keeps the direction from source to target: camPos as a unit
                    		// vector for the camera basis, and camZiel unnormalized as the offset
                    		// passed to updateWithOffset.
                    		camPos  [CamID] = new Vector2(x2-x1, y2-y1, z2-z1);
                    		camPos  [CamID].normalize();
                    		// Zielrichtung für Agentenkameras, damit
                    		// bei einem Kameraschwenk weiter in die selbe Richtung observiert wird
                    		camZiel [CamID] = new Vector2(x2-x1, y2-y1, z2-z1);

                    		camTypes[CamID] = (byte)1;
                    		break;

                    case 2: // Starre Kameras
                    		// Type 2 stores only the target; updateCamera turns MapCam toward it.
                    		camZiel [CamID] = new Vector2(x2, y2, z2);
                    		camTypes[CamID] = (byte)2;
                    		break;

                    case 3: // Bewegte Kamera
                    		// Kameraaufnahmeposition
                            camPos [CamID] = new Vector2(x1, y1, z1);
                            // Kameraziel
                            camZiel[CamID] = new Vector2(x2, y2, z2);

                            // All type 3 cells share one path node, and each record moves it, so
                            // after loading it sits at the last type 3 position read.
                            if(camPath == null)
                            {
                            	camPath = new NodeGroup();
                            }
                            camPath.setPosition(camPos[CamID]);

                            camTypes[CamID] = (byte)3;
                            break;

                    default:
                    		 // An unknown type stops the rest of the block; cameras read before it
                    		 // stay set, and the catch below prints the error.
                    		 throw(new Exception("+++ ERROR -> Unknown Cam-Type! +++"));
                }
            }
            //-----------------------------------------------------------------------------------------
            //         Ergebnis: camPos
            //                   camZiel
            //-----------------------------------------------------------------------------------------
    	}
    	catch(Exception e)
    	{
            System.out.println("+++ ERROR Reading CAMERAS !!! +++");
            e.printStackTrace();
    	}
    }
    /**
     * Dialogblock: Wege
     */
    private static void dlg_Wege()
    {
    	// Block 10: points of three ints, with 2048 subtracted from the first and third, added
    	// between begin and end on a new PathBuilder.
    	try {
            // Lade die Anzahl an Wegpunkten
            int Wegpunkte = reader.readUnsignedShort();

            dijPi = new PathBuilder();

            dijPi.begin();
            // Für alle Wegpunkte
            for (int i = 0; i < Wegpunkte; i++)
            {
                // Lade den Punkt als Fahrbahn-Wegpunkt
                dijPi.addPoint
                (
                     (reader.readInt()-2048.0F),
                     (reader.readInt()),
                     (reader.readInt()-2048.0F)
                );
            }
            dijPi.end();
            //-----------------------------------------------------------------------------------------
            //         Ergebnis: wege
            //-----------------------------------------------------------------------------------------
        }
    	catch(Exception e)
    	{

    	}
    }

    /**
     * Dialogblock: Zeichenreihenfolge
     */
    private static void dlg_Verlauf()
    {
    	// Block 11: draw order entries of 5 bytes each, an unsigned byte and two unsigned shorts,
    	// stored as three shorts per entry; loadTrack skips count*5 bytes for the same block.
    	try {
            // Lade die Anzahl an Eingaben für die Verlaufstiefe
            int VerlaufsTiefen = reader.readUnsignedShort();

            order = new short[VerlaufsTiefen*3];

            // Wiederhole für jede Eingabe der Verlaufstiefe
            for (int i = 0; i < order.length; i+=3)
            {
                order[i+0] = (short)(reader.readUnsignedByte());
                order[i+1] = (short)(reader.readUnsignedShort());
                order[i+2] = (short)(reader.readUnsignedShort());
            }
            //-----------------------------------------------------------------------------------------
            //         Ergebnis: order
            //-----------------------------------------------------------------------------------------
        }
    	catch(Exception e)
    	{

    	}
    }

    /**
     * Liefert die Textur des Texturensets, oder die zu winter passende Standardtextur,
     * wenn das Set selbst eine der Standardtexturen liefert.
     */
    private static int getTextureId(boolean winter, int texSet)
    {
    	// Looks up the set's texture. If it resolves to either default texture, the default for
    	// the season is returned instead, so a set resolving to texture01Id in winter yields
    	// texture02Id. texSet must be a valid index into texSets.
    	int fallback = winter ? ResourceLoader.texture02Id : ResourceLoader.texture01Id;
    	if(AssetLoader.findTexture(texSets[texSet]) != ResourceLoader.texture01Id
    			&& AssetLoader.findTexture(texSets[texSet]) != ResourceLoader.texture02Id)
    	{
    		return AssetLoader.findTexture(texSets[texSet]);
    	}
    	return fallback;
    }

    /**
     * Erzeugt pro Aufruf die Modelle einer Kartenzelle.
     */
    private static int buildMap(boolean winter, boolean SSB, int for_stage, int nxt_stage)
    {
    	// Called on each advanceLoading step after all blocks are read. The first call, at the
    	// stage block 11 leaves (60), allocates one scene node slot per cell and returns 59. Each
    	// later call fills the cell whose flat index is map_progress from every model entry placed
    	// there, then advances map_progress. Once all cells are done, it sets fertig and returns
    	// nxt_stage.
    	if(sta == for_stage)
    	{
    		map = new SceneNode[mapWidth*mapHeight];
    		for(int i = 0; i < map.length; i++)
    		{
    			map[i] = null;
    		}
    		return(for_stage-1);
    	}

    	if(map_progress < map.length)
    	{
    		// All entries are scanned for every cell, and each entry's mesh is loaded before the
    		// cell test; a loadMesh result of -1 skips the entry.
    		for(int i = 0; i < modErr.length; i += 9)
    		{
    			int modelId;
    			// Bei winter werden "_t"-Modelle durch ihre "w"-Variante ersetzt
    			if(winter && modelNames[modErr[i]].endsWith("_t"))
    			{
    				modelId = AssetLoader.loadMesh(ResourceLoader.MESH_PATH + modelNames[modErr[i]] + "w",
    						getTextureId(winter, modF[modErr[i]]));
    			}
    			else
    			{
    				modelId = AssetLoader.loadMesh(ResourceLoader.MESH_PATH + modelNames[modErr[i]],
    						getTextureId(winter, modF[modErr[i]]));
    			}

    			// An entry belongs to this cell when its x + y*mapWidth equals map_progress.
    			if(modelId != -1 && map_progress == modErr[i+1] + modErr[i+2]*mapWidth)
    			{
    				if(map[map_progress] == null)
    				{
    					map[map_progress] = AssetLoader.toNode(modelId);
    					map[map_progress].setStyle((short)0);
    					map[map_progress].setOrientation(modErr[i+6], modErr[i+7], modErr[i+8]);
    					// The translation is cell x times 4096 plus slot 3, the height from slot
    					// 5, and cell y times 4096 plus slot 4; cell (2, 1) with offsets 100 and
    					// 50 gives x 8292 and z 4146.
    					map[map_progress].setTranslation(4096*modErr[i+1] + modErr[i+3], modErr[i+5], 4096*modErr[i+2] + modErr[i+4]);
    				}
    				else
    				{
    					// Mehrere Modelle in einer Zelle werden gruppiert
    					SceneNode previous = map[map_progress];
    					// A second model in the cell wraps the existing node in a new group
    					// together with the new one; a third model wraps that group again, so the
    					// groups nest instead of growing.
    					map[map_progress] = new NodeGroup();
    					((NodeGroup)map[map_progress]).add(previous);
    					Entity node = AssetLoader.toNode(modelId);
    					node.setStyle((short)0);
    					node.setOrientation(modErr[i+6], modErr[i+7], modErr[i+8]);
    					node.setTranslation(4096*modErr[i+1] + modErr[i+3], modErr[i+5], 4096*modErr[i+2] + modErr[i+4]);
    					((NodeGroup)map[map_progress]).add(node);
    				}
    			}
    		}
    		map_progress++;
    		// Progress runs from 59 down to 1: with 100 cells, after cell 50 the call returns 60 -
    		// 58*50/100 - 1 = 30. The call after the last cell sets fertig.
    		return(for_stage-(for_stage-nxt_stage)*map_progress/map.length-1);
    	}
    	fertig = true;
    	return(nxt_stage);
    }

    /**
     * Set only by loadTrack; reset, and so the start of advanceLoading, clears it.
     */
    public static TrackMap getTrackMap(){return(tM);}
    /************************************************************************************************
    *     Liest alle Blöcke der .w3t Datei ein und erstellt daraus die TrackMap.                    *
    ************************************************************************************************/
    private static TrackMap tM;
    /**
     * Reads the whole file in one call and builds only a TrackMap. Block 4 is skimmed for the grid
     * size and block 6 for a module type per cell, while blocks 2, 7, 8 and 10 are parsed fully
     * and the other blocks are skipped by their known sizes. It replaces reader and streamBuffer,
     * which a step-by-step load also uses. The return value is always 0, and any failure leaves tM
     * null.
     */
    public static int loadTrack(int trackID)
    {
    	if(tM != null)
    	{
    		tM.release();
    	}
    	tM = null;

        // Dateiname der aktuell zu ladenden Datei
        String      szipFileName  = null;

        byte[] szipBuffer = null;

		// Setze zu öffnende Datei
        if(trackID > 18)
        {
        	// IDs above 18 map nine lower, so track 20 opens t11.w3t.
        	trackID -= 9;
        }

        // Rückgabewert
        int darstellung = 0;

        // Die Kartengröße wird aus den Einträgen neu bestimmt
        mapWidth = 0;
        // The size is rebuilt from block 4 on each call, because the Math.max below starts from
        // the current value.
        mapHeight = 0;

        szipFileName = "/data/jsr/tracks/t" + trackID + ".w3t";

        InputStream IS = null;
		try {
			 // Loads the file as a classpath resource relative to this class; the Class object is
			 // kept in loaderClass after the first lookup.
			 IS = (loaderClass==null?(loaderClass = loadClass("unnamed.TrackLoader")):loaderClass).getResourceAsStream(szipFileName);
			byte[] data = Resources.readAll(IS);
			IS.close();
			 streamBuffer = (new ByteArrayInputStream(data));
			 reader   = (new DataInputStream(streamBuffer));
			 
			 
			 // Number of blocks that follow, each starting with its one-byte type.
			 int BlockAnz  		      = reader.readUnsignedShort();	
			 		
			 
			 for (int block = 0; block < BlockAnz; block++) {
				 switch(reader.readUnsignedByte()) {

				case 1:  // Skybox
					// A skipped block is consumed by its layout: here a UTF name and 2 bytes.
					reader.readUTF();
					reader.skipBytes(2);
					break;   //dlg Skybox end -----------

				case 2:  // Texturen
					dlg_Textur_Namen();
					break;   //dlg Textur end ------------

				case 3:  // Modelle
				{
					int Modelanzahl = reader.readUnsignedShort();
					for(int m = 0; m < Modelanzahl; m++)
					{
						reader.readUTF();
						// The 3 bytes are the boolean and the texture set short that
						// dlg_Model_Namen reads.
						reader.skipBytes(3);
					}
					break;   //dlg Modell end -----------
				}
				case 4:  // Eintraege_Modelle
				{
				  int Modelanzahl = reader.readUnsignedShort();
				  int x, y;

				  for (int m = 0; m < Modelanzahl; m++)
				  {
				  	// Modellindex
				    reader.skipBytes(2);
				    x = reader.readUnsignedShort();
				    y = reader.readUnsignedShort();
				    // The 14 bytes skip the rest of the 20-byte entry after the index, x and y.
				    reader.skipBytes(14);

				    // Finde die maximale x und y Koordinate
				    mapWidth  = (short)Math.max(x, mapWidth);
				    mapHeight = (short)Math.max(y, mapHeight);
				  }
				  //Die letzte Moduleintrag liegt demnach an (MapX-1, Mapy-1)

				  mapWidth  ++;
				  mapHeight ++;
				  break;   //dlg Eintrag end -----------
				}
				case 5: //Nodes
				{
					int NodeCount = reader.readUnsignedShort();
					for (int i = 0; i < NodeCount; i++){
						reader.readUTF();
					}
					break;//dlg Knoten end ----------
				}
				case 6: //Metric
				{
					// One module code per cell, 0 where no segment is placed or its type is 0; the
					// size needs mapWidth and mapHeight from block 4.
					szipBuffer = new byte[mapWidth*mapHeight];

				    for(int i = 0; i < szipBuffer.length; i++)
				    {
				    	szipBuffer[i] = (byte)0;
				    }

					int NodeCount = reader.readUnsignedShort();
					for (int i = 0; i < NodeCount; i++)
					{
					    reader.readUnsignedShort();
					    int
					            x  = reader.readUnsignedShort(),
					            y  = reader.readUnsignedShort();
					    // Skips the int height offset; each record is the same 12 bytes that
					    // readSegments reads.
					    reader.skipBytes(4);
					    int
					            rot  = reader.readUnsignedByte(),
					            t   = reader.readUnsignedByte();

					   // Any type above 36 stops the whole load.
					   if(t < 0 || t >36)
					   {
						   throw(new Exception("--- ERROR: UNKNOWN MODUL-TYPE!!! ---"));
					   }

					   // Types come in groups of four starting at 1, and the cell rotation shifts
					   // the type within its group: t 6 with rotation 1 gives base 5 and offset (5
					   // + 3) % 4 = 0, so 5, while with rotation 0 it stays 6.
					   if(t != 0)
					   {
						   // Modultyp mit der Rotation der Zelle verrechnen
						   szipBuffer[x + y*mapWidth] =(byte)((((t-1)/4)*4+1+(t-1+((4-rot)%4))%4));
					   }
					}
					break; //dlg Metric end ----------
				}
				 case 7:
					 dlg_Start();
					 break;   //dlg Start end -------------
				 case 8:
					 dlg_Weg();
					 break;   //dlg Weg end ---------------
				 case 9: // Kameras
					 // 21 bytes per camera record, the size dlg_Kameras reads.
					 reader.skipBytes(reader.readUnsignedShort()*21);
					 break;   //dlg Kameras end -----------
				 case 10: // Wege
					 dlg_Wege();
					 break;   //dlg Wege end ---------------
				 case 11: //Verlauf
					 // 5 bytes per draw order entry, as in dlg_Verlauf.
					 reader.skipBytes(reader.readUnsignedShort()*5);
					 break;   //dlg Verlaufstiefe end -----
				 // An unknown type ends the load through the catch below, leaving tM null.
				 default: throw(new Exception("!-!-! UNKNOWN BLOCK TYPE !-!-!"));
				 }
			 }

			 // way and dijPi are the results of dlg_Weg and dlg_Wege above.
			 tM = new TrackMap(szipBuffer, dijPi, way, mapWidth,mapHeight);
			 reader.close();
			 streamBuffer.close();
		}
		catch(Exception e)
		{

		}

    	return(darstellung);
    }
    /************************************************************************************************
     * Liest schrittweise die Blöcke der .w3t Datei ein und erstellt daraus den Track.              *
     * Liefert den aktuellen Ladestand (100 bis 0).                                                  *
     ************************************************************************************************/
    public static int advanceLoading(int trackID, boolean night, boolean winter, boolean SSB){
		//******************************************************************************************
        //                                       Vorbereitung
        //******************************************************************************************

        if(sta == 100)
        {
        	// Stage 100 starts a load. After initialize resets every field, the file is read fully
        	// into memory and the block count is read and discarded, since block reading stops at
        	// stage 60 instead; the stage then becomes 95. If anything fails, the stage stays 100
        	// and the next call tries again.
        	try {
                initialize();
                    // Setze zu öffnende Datei
                    if(trackID > 18)
                    {
                    	// Same ID mapping as loadTrack: IDs above 18 open the file nine lower.
                    	trackID -= 9;
                    }
                    String szipFileName = "/data/jsr/tracks/t" + trackID + ".w3t";
                    InputStream IS = (loaderClass==null?(loaderClass = loadClass("unnamed.TrackLoader")):loaderClass).getResourceAsStream(szipFileName);
        			byte[] data = Resources.readAll(IS);
        			IS.close();
                    reader = new DataInputStream((streamBuffer = (new ByteArrayInputStream(data))));
                    reader.readUnsignedShort();
                    sta = 95;
         		}
        	catch(Exception e)
        	{}
        }
        else
        {
        	try
        	{
	            // Above 60, each call handles one block or one step of block 5 or 6. The fixed
	            // stages assume the file lists blocks 1 to 11 in order: block 4 leaves 90 for
	            // readNodes, readNodes ends at 82 where readSegments begins, and block 11 sets 60,
	            // which ends block reading.
	            if(sta > 60){
	            	// Ein Block, der über mehrere Aufrufe gelesen wird, behält seinen Typ
	            	if(!running)
	            	{
	            		// While running is set, blockType from the earlier call is reused and no
	            		// type byte is read.
	            		blockType = reader.readUnsignedByte();
	            	}

	            	switch(blockType)
	            	{
	            		case 1://dlg Skybox
	            			dlg_Skybox
	            			(
	            			        night,
	            			        winter
	            			);
	            			sta = 94;
	            			break;
	            		case 2://dlg Textur
	            			dlg_Textur_Namen();
	            			sta = 93;
	            			break;
	            		case 3://dlg Modell
	            			dlg_Model_Namen();
	            			sta = 92;
	            			break;
	            		case 4://dlg Eintrag
	            			dlg_Eintrag_Modelle();
	            			sta = 90;
	            			break;
	            		case 5://dlg Knoten
	            			sta = readNodes(90, 82);
	            			break;
	            		case 6://dlg Metric
	            			sta = readSegments(82, 65);
	            			break;
	            		case 7://dlg Start
	            			dlg_Start();
	            			sta = 64;
	            			break;
	            		case 8://dlg Weg
	            			dlg_Weg();
	            			sta = 63;
	            			break;
	            		case 9://dlg Kameras
	            			dlg_Kameras();
	            			sta = 62;
	            			break;
	            		case 10://dlg Wege
	            			dlg_Wege();
	            			sta = 61;
	            			break;
	            		case 11://dlg Verlaufstiefe
	            			dlg_Verlauf();
	            			sta = 60;
	            			break;
	            		default:
	            			throw(new Exception("!-!-! UNKNOWN BLOCK TYPE !-!-!"));
	            	}
	            }
	            else
	            {
	            	// At 60 and below, buildMap runs until it sets fertig and returns 2, and the
	            	// call after that builds the Track.
	            	if(!fertig)
	            	{
	            		sta = buildMap
		                (
		                     winter,
		                     SSB,
		                     60,
		                     2
		                );
	            	}
	            	else
	            	{
	            		// Erzeuge den Track aus den geladenen Daten
		                track = new Track
		                (
		                     map,
		                     mapStyleAsoc,
		                     collisions,
		                     mapHeight2,
		                     mapWidth,
		                     mapHeight
		                );
		                // Stage 0 marks completion; clearBuffers keeps the map, collision and
		                // camera data used by the Track, attachCameras and updateCamera.
		                sta = 0;
		                reader.close();
		                streamBuffer.close();
		                clearBuffers();
	            	}
	            }
        	}
        	catch(Exception e)
        	{
        	}
        }

        //------------------------------------------------------------------------------------------
		return(sta);
    }

    /**
     * Creates one controller per camera type that occurs in the map, scanning cells in index
     * order. Type 0 follows target with a fixed offset, type 1 follows target with the first such
     * cell's direction, type 2 follows target with no offset, and type 3 follows camPath. Each
     * controller is added to the scene disabled, and updateCamera enables the one for the current
     * cell. dlg_Kameras must have run first, and a type with no cell gets no controller.
     */
    public static void attachCameras(SceneNode target)
	{
	    // Lade Kameras und teile sie regionalen Bereichen zu ----------------------------------
	      boolean[] gesetzt  = new boolean[]{false,
	                                        false,
	                                        false,
	                                        false};

	      for(int i = 0; i < camTypes.length; i++)
	      {
	    	  // gesetzt marks the types already created, so the first cell of each type decides
	    	  // its controller.
	    	  if(!gesetzt[(int)camTypes[i]])
	          {
	        	  switch(camTypes[i])
	        	  {
	        	  	case 0:
				  			    camAgents[0] = new ChaseCamera(target, MapCam, new Vector2(850, 250, 88));
				                  break;
	        	  	case 1:
				  			    camAgents[1] = new ChaseCamera(target, MapCam, camPos[i]);
				                  break;
	        	  	case 2:
				  			    camAgents[2] = new ChaseCamera(target, MapCam, null);
				                  break;
	        	  	case 3:
				  			    camAgents[3] = new ChaseCamera(camPath, MapCam, null);
				                  break;
	        	  }
	        	  camAgents[camTypes[i]].setEnabled(false);
	        	  js3dMapScene.addController(camAgents[camTypes[i]]);
	        	  gesetzt[camTypes[i]] = true;
	        	  // Scanning stops once all four types exist.
	        	  if(gesetzt[2] && gesetzt[1] && gesetzt[3] && gesetzt[0])
	        	  {
	        		  break;
	        	  }
	          }
	      }

	    // -------------------------------------------------------------------------------------

	}

	/**
	 * Picks the camera for the cell under (xQP, yQP), disables every controller, sets up the one
	 * for that cell's type and enables it, then refreshes the scene and returns MapCam. Positions
	 * are shifted by 2048 and divided by 4096 with >> 12: x 5000 and y -1000 in an 8-wide map give
	 * (7048 >> 12) + (1048 >> 12) * 8 = 1. The index goes through EffectUtil.clamp with the last
	 * cell as bound, and attachCameras must already have created the controller for the cell's
	 * type.
	 */
	public static Camera updateCamera(int xQP, int yQP){

	      // Hole Zellenindex der Quadro-Position
	      int ind = EffectUtil.clamp((((xQP+2048) >> 12) +((yQP+2048) >> 12) * mapWidth), camTypes.length-1);

	      for(int i = 0; i < camAgents.length; i++)
	      {
	    	  if(camAgents[i] != null)
	    	  {
	    		  camAgents[i].setEnabled(false);
	    	  }
	      }

		  switch(camTypes[ind])
		  {
		  	case 0: // Kamera aus dem Auto
		  			up.set(-1160, 3758, -127);
		  			back.set(3900, 1218, 429);
		  			right.set(429, 0, -3900);
		  			camAgents[0].update(right, up, back);
		  			break;

		  	case 1: // Agentenkamera
		  			// Type 1 builds a basis from the stored direction, starting from a vertical up
		  			// of length 4096: right from up and back, then up from back and right, through
		  			// Vector2.cross. The results are kept in the shared right and up fields, which
		  			// the next call sets again.
		  			up.set(0, 4096, 0);
		  			back.set(camPos[ind]);
		  			right.set(0, 0, 0);

		  			right = (up.cross(back, right));
		  			up = (back.cross(right, up));

				    camAgents[1].updateWithOffset
				    (
				                 right,
				                 up,
				                 back,
				                 camZiel[ind]
				    );
	  				break;

		  	case 2:	// Starre Kamera
				    MapCam.lookAt(camZiel[ind]);
					// worldTranslation hat hier nichts verloren
				    MapCam.setTranslation(0,0,0);
				    // Wird nicht benötigt
					MapCam.refresh(false);
					break;

		  	case 3: // Bewegte Kamera
				    // Type 3 aims at the cell's target and moves the shared path node, which the
				    // type 3 controller follows, to the cell's camera position.
				    MapCam.lookAt(camZiel[ind]);
				    camPath.setPosition(camPos[ind]);
					break;
		  }
		  // Only the controller for the current cell's type stays enabled.
		  camAgents[camTypes [ind]].setEnabled(true);
			js3dMapScene.refresh(false);


	      return(MapCam);
	}
    /**
     * Builds a RectBounceZone from corner points A and B, remapped by the cell rotation SC. For 1
     * the points become (BX, BY) and (-AY, -AX), for 2 (-AY, -AX) and (-BY, -BX), and for 3 (-BY,
     * -BX) and (AX, AY); 0 and any other value keep them. Quad, Sloped, Arc and Corner use the
     * same mapping.
     */
    private static Collider Polygon(
    				    short AX, short AY,
		                short BX, short BY,
		                byte  re,
		                short hMax,
		                byte SC){
			switch(SC)
			{
				case 1:
					return new RectBounceZone(BX, BY, -AY, -AX, re, hMax);
				case 2:
					return new RectBounceZone(-AY, -AX, -BY, -BX, re, hMax);
				case 3:
					return new RectBounceZone(-BY, -BX, AX, AY, re, hMax);
				default:
					return new RectBounceZone(AX, AY, BX, BY, re, hMax);
			}
	}

    /**
     * Builds an EdgeBarrier with the Polygon point mapping; its direction adds the shape's side
     * rot to the cell rotation sC modulo 4, so side 2 in rotation 3 gives direction 1.
     */
    private static Collider Quad(
                short AX,   short AY,           // Punkt A
                short BX,   short BY,           // Punkt B
                byte  re,
                short     hMax,                    // Maximale Kollisionshöhe
                byte rot,
                byte sC){

				// Kollisionsrichtung, mit der Rotation der Zelle verrechnet
				short richtung = (short)((rot+sC)%4);

				switch(sC)
				{
					case 1:
						return(new EdgeBarrier
					            (
					                 BX, BY,
					                -AY,-AX,
					                 richtung,
					                 re,
					                 hMax
				            ));
					case 2:
						return(new EdgeBarrier
    				            (
    				                 -AY,-AX,
    				                 -BY, -BX,
    				                 richtung,
    				                 re,
    				                 hMax
               				));
					case 3:
						return(new EdgeBarrier
				            (
				                 -BY,-BX,
				                  AX,AY,
				                 richtung,
				                 re,
				                 hMax
           				));
					default:
						return(new EdgeBarrier
				            (
				                 AX,AY,
				                 BX, BY,
				                 richtung,
				                 re,
				                 hMax
   				));
				}

    }

    /**
     * Builds a ParticleAttractor with the points mapped as in Polygon and the slope direction
     * turned with them: for 1 (dirY, -dirX), for 2 (-dirX, -dirY), for 3 (-dirY, dirX). zunehmend
     * comes from the shape type, true for 10 and false for 11.
     */
    private static Collider Sloped(
				                short AX,      short AY,         // Punkt A
				                short BX,      short BY,         // Punkt B
				                short dirX,    short dirY,       // Neigungsrichtung
				                short hBase,
				                byte re,
				                short hMax,
						        boolean zunehmend,
						        byte SC){

				switch(SC)
				{
					case 1:
						return
						(
							new ParticleAttractor
							(BX, BY, -AY, -AX, hBase, dirY, -dirX, zunehmend, re, hMax)
					);
					case 2:
						return
						(
								new ParticleAttractor
								(-AY, -AX, -BY, -BX, hBase, -dirX, -dirY, zunehmend, re, hMax)

						);
					case 3:
						return
						(
							new ParticleAttractor
							(-BY, -BX, AX, AY, hBase, -dirY, dirX, zunehmend, re, hMax)
						);
					default:
						return
						(
							new ParticleAttractor
						(AX, AY, BX, BY, hBase, dirX, dirY, zunehmend, re, hMax)
					);
				}
    }

    /**
     * Builds an ArcShape with the Polygon point mapping; the parameter order puts SC before re,
     * and LoadCollisionShapes passes them in that order.
     */
    private static Collider Arc(
    				    short AX, short AY,
		                short BX, short BY,
		                short h,
		                byte SC,
		                byte re){
			switch(SC)
			{
				case 1:
					return new ArcShape(BX, BY, -AY, -AX, h, re);
				case 2:
					return new ArcShape(-AY, -AX, -BY, -BX, h, re);
				case 3:
					return new ArcShape(-BY, -BX, AX, AY, h, re);
				default:
					return new ArcShape(AX, AY, BX, BY, h, re);
			}
	}

    /**
     * Builds a PlaneBounceZone from the mapped points and three height values. (rot + SC) % 4
     * picks which heights get h1 or h2: 0 gives h1, h2, h2; 1 gives h2, h2, h1; 2 gives h2, h1,
     * h1; 3 gives h1, h1, h2. The inner switch then applies the SC point mapping; rot 2 in cell
     * rotation 3 selects case 1.
     */
    private static Collider Corner(
    				    short AX, short AY,
		                short BX, short BY,
		                short h1, short h2,
		                short rot,
		                byte SC,
		                byte re){
    		// Die Ecke bestimmt, welche Punkte die Höhen h1 und h2 erhalten
    		byte ecke;
			switch(ecke = (byte)((rot + SC) % 4))
			{
				case 0:
					switch(SC)
					{
						case 1:
							return new PlaneBounceZone(BX, BY, -AY, -AX, BX, h1, -AX, BX, h2, -AY, BY, h2, -AY, re);
						case 2:
							return new PlaneBounceZone(-AY, -AX, -BY, -BX, -AY, h1, -BX, -AY, h2, -BY, -AX, h2, -BY, re);
						case 3:
							return new PlaneBounceZone(-BY, -BX, AX, AY, -BY, h1, AY, -BY, h2, AX, -BX, h2, AX, re);
						default:
							return new PlaneBounceZone(AX, AY, BX, BY, AX, h1, BY, AX, h2, BX, AY, h2, BX, re);
					}
				case 1:
					switch(SC)
					{
						case 1:
							return new PlaneBounceZone(BX, BY, -AY, -AX, BX, h2, -AX, BX, h2, -AY, BY, h1, -AY, re);
						case 2:
							return new PlaneBounceZone(-AY, -AX, -BY, -BX, -AY, h2, -BX, -AY, h2, -BY, -AX, h1, -BY, re);
						case 3:
							return new PlaneBounceZone(-BY, -BX, AX, AY, -BY, h2, AY, -BY, h2, AX, -BX, h1, AX, re);
						default:
							return new PlaneBounceZone(AX, AY, BX, BY, AX, h2, BY, AX, h2, BX, AY, h1, BX, re);
					}
				case 2:
					switch(SC)
					{
						case 1:
							return new PlaneBounceZone(BX, BY, -AY, -AX, BX, h2, -AX, BX, h1, -AY, BY, h1, -AY, re);
						case 2:
							return new PlaneBounceZone(-AY, -AX, -BY, -BX, -AY, h2, -BX, -AY, h1, -BY, -AX, h1, -BY, re);
						case 3:
							return new PlaneBounceZone(-BY, -BX, AX, AY, -BY, h2, AY, -BY, h1, AX, -BX, h1, AX, re);
						default:
							return new PlaneBounceZone(AX, AY, BX, BY, AX, h2, BY, AX, h1, BX, AY, h1, BX, re);
					}
				case 3:
					switch(SC)
					{
						case 1:
							return new PlaneBounceZone(BX, BY, -AY, -AX, BX, h1, -AX, BX, h1, -AY, BY, h2, -AY, re);
						case 2:
							return new PlaneBounceZone(-AY, -AX, -BY, -BX, -AY, h1, -BX, -AY, h1, -BY, -AX, h2, -BY, re);
						case 3:
							return new PlaneBounceZone(-BY, -BX, AX, AY, -BY, h1, AY, -BY, h1, AX, -BX, h2, AX, re);
						default:
							return new PlaneBounceZone(AX, AY, BX, BY, AX, h1, BY, AX, h1, BX, AY, h2, BX, re);
					}
				default:
					return null;
			}
	}

    /**
     * Reads one node's collision file and returns its shapes turned by MapFormat (0 to 3). The
     * file holds a shape count byte, then per shape a type byte and its fields; Java evaluates
     * arguments left to right, so the reads in each call follow the file's field order. Any
     * exception, such as a missing file or an unknown type, returns null for the whole node and
     * rotation.
     */
    private static Collider[] LoadCollisionShapes(String LastUsedName, byte MapFormat){

    	InputStream IS = null;
		try {
			IS = (loaderClass==null?(loaderClass = loadClass("unnamed.TrackLoader")):loaderClass).getResourceAsStream("/data/collision/" + LastUsedName + ".w3p");
			byte[] data = Resources.readAll(IS);
			IS.close();
			 // Replaces the shared streamBuffer field; reader still holds its own reference to the
			 // track data.
			 streamBuffer = (new ByteArrayInputStream(data));
			 sColC  = (new DataInputStream(streamBuffer));
			int shapeCount = sColC.readUnsignedByte();

			Collider[] tmpCol = new Collider[shapeCount];

			for(int i = 0; i < shapeCount; i++){

				switch(sColC.readUnsignedByte()){
					// Type 1: four shorts, a byte and a short.
					case 1://Polygon
						tmpCol[i] = Polygon(sColC.readShort(), sColC.readShort(),sColC.readShort(), sColC.readShort(), (byte)sColC.readUnsignedByte(), sColC.readShort(), MapFormat);
							break;
					// Types 2 to 5 share one layout and differ only in the edge side passed to
					// Quad: 0, 2, 1 and 3.
					case 2://Quad
						tmpCol[i] = Quad(sColC.readShort(), sColC.readShort(),sColC.readShort(), sColC.readShort(), (byte)sColC.readUnsignedByte(), sColC.readShort(), (byte)0, MapFormat);
							break;
					case 3://Quad
						tmpCol[i] = Quad(sColC.readShort(), sColC.readShort(),sColC.readShort(), sColC.readShort(), (byte)sColC.readUnsignedByte(), sColC.readShort(), (byte)2, MapFormat);
							break;
					case 4://Quad
						tmpCol[i] = Quad(sColC.readShort(), sColC.readShort(),sColC.readShort(), sColC.readShort(), (byte)sColC.readUnsignedByte(), sColC.readShort(), (byte)1, MapFormat);
							break;
					case 5://Quad
						tmpCol[i] = Quad(sColC.readShort(), sColC.readShort(),sColC.readShort(), sColC.readShort(), (byte)sColC.readUnsignedByte(), sColC.readShort(), (byte)3, MapFormat);
							break;
					// Types 10 and 11: seven shorts, a byte and a short; the fifth and sixth
					// shorts are the slope direction and the seventh the base height.
					case 10://Sloped
						tmpCol[i] = Sloped(
						        sColC.readShort(), sColC.readShort(),
						          	sColC.readShort(), sColC.readShort(),
			            sColC.readShort(), sColC.readShort(),
			            sColC.readShort(),
			              		   (byte)sColC.readUnsignedByte(),
			                sColC.readShort(),
			                true,
			                MapFormat);
							break;
					case 11://Sloped
						tmpCol[i] =	Sloped(
				                sColC.readShort(), sColC.readShort(),
				                sColC.readShort(), sColC.readShort(),
				                sColC.readShort(), sColC.readShort(),
				                sColC.readShort(),
				                		    (byte)sColC.readUnsignedByte(),
				                sColC.readShort(),
				                false,
				                MapFormat);
							break;
					// Type 12: five shorts, then the byte passed as re.
					case 12://Arc
						tmpCol[i] =
								Arc(  sColC.readShort(), sColC.readShort(),
				                sColC.readShort(), sColC.readShort(),
								sColC.readShort(), MapFormat, (byte)sColC.readUnsignedByte());
							break;
					// Types 13 to 16 read six shorts and a byte and differ only in the corner
					// value: 0, 2, 1 and 3.
					case 13://Corner
						tmpCol[i] =
								Corner
				                (
				                 sColC.readShort(),   sColC.readShort(),
				                 sColC.readShort(),   sColC.readShort(),
				                 sColC.readShort(),   sColC.readShort(),
				                 (short)0,
				                 MapFormat,
				                 (byte)sColC.readUnsignedByte()
				                );
							break;
					case 14://Corner
						tmpCol[i] =
				                 Corner
				                 (
				                 sColC.readShort(),   sColC.readShort(),
				                 sColC.readShort(),   sColC.readShort(),
				                 sColC.readShort(),   sColC.readShort(),
				                 (short)2,
				                 MapFormat,
				                 (byte)sColC.readUnsignedByte()
				                );
							break;
					case 15://Corner
						tmpCol[i] = Corner
									(
						                 sColC.readShort(),   sColC.readShort(),
						                 sColC.readShort(),   sColC.readShort(),
						                 sColC.readShort(),   sColC.readShort(),
						                 (short)1,
						                 MapFormat,
						                 (byte)sColC.readUnsignedByte()
									);
							break;
					case 16://Corner
						tmpCol[i] =
								 Corner
				                 (
				                 sColC.readShort(),   sColC.readShort(),
				                 sColC.readShort(),   sColC.readShort(),
				                 sColC.readShort(),   sColC.readShort(),
				                 (short)3,
				                 MapFormat,
				                 (byte)(sColC.readUnsignedByte())
				                );
							break;
					default:
						throw(new Exception("!-!-! UNKNOWN BLOCK TYPE !-!-!"));
				}
			}

			sColC.close();
			streamBuffer.close();
			return tmpCol;
		}
		catch(Exception e)
		{
			return null;
		}
    }
    /**
     * Cached Class object for resource lookups, set on first use by whichever loader method runs
     * first.
     */
    private static Class loaderClass;
    /**
     * Resolves the class by name, turning a ClassNotFoundException into a NoClassDefFoundError so
     * callers need not catch a checked exception.
     */
    private static Class loadClass(final String clazz)
    {
        try
        {
            return Class.forName(clazz);
        }
        catch (final ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
