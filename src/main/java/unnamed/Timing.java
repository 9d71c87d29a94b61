/*
 * Builds and animates one car's 3D model: intact and damaged variants of six body parts, plus a
 * hood, four wheels, an exhaust and backlights, all gathered in one NodeGroup. Wear values go into
 * the static wearLevels, which computeDamage turns into eight damage levels. These levels pick
 * which body variant is visible and how far updateHood rotates the hood. wearLevels, hoodSprite
 * and damageThreshold are static and shared: each new instance resets the wear and the hood
 * sprite, and dispose() clears them for all instances. Construct first, then call update() or
 * setDamageLevels(), and call addToScene() to attach the group.
 */
package unnamed;

public class Timing {
   public static final short[] hoodPosNear = new short[]{29, 108, 309};
   public static final short[] hoodPosFar = new short[]{29, 100, 326};
   private static final short[] offsetNear = new short[]{226, 150, 460};
   private static final short[] offsetFar = new short[]{230, 150, 490};
   public NodeGroup group;
   public SceneNode exhaust;
   public SceneNode backlights;
   public SceneNode[] carParts;
   public SceneNode[] wheels;
   public Vector2 cameraOffset;
   /**
    * Eight entries: 0 to 3 come from wear, and 4 to 7 are pairs combined by computeSideDamage.
    */
   public byte[] damageLevels;
   public static float[] wearLevels;
   /**
    * Shared by all instances; updateHood spreads its hood rotation over the levels from this value
    * up to 9.
    */
   public static byte damageThreshold = 6;
   public static SceneNode hoodSprite;
   public boolean detailed;
   public boolean isWide;
   public boolean damaged;

   /**
    * Sums the wear values and caps the total at 100; for example, 40, 30, 20 and 25 give 115,
    * returned as 100. wearLevels must have been allocated by a constructor and not cleared by
    * dispose().
    */
   public static float totalWear() {
      float total = 0.0F;

      for(int i = 0; i < wearLevels.length; ++i) {
         total += wearLevels[i];
      }

      if(total > 100.0F) {
         total = 100.0F;
      }

      return total;
   }

   /**
    * Returns the shared array itself, so writes by the caller change the wear seen by every
    * instance.
    */
   public static float[] getWearLevels() {
      return wearLevels;
   }

   /**
    * Copies element by element into the existing array, so levels needs at least as many entries
    * as wearLevels (four after construction).
    */
   public static void setWearLevels(float[] levels) {
      for(int i = 0; i < wearLevels.length; ++i) {
         wearLevels[i] = levels[i];
      }

   }

   /**
    * The change in wear at indices 2 and 3 is divided by 3 and truncated; for example, 10.5 rising
    * to 19.5 gives 3. The two results are combined, and damaged is set when the combination is
    * below damageThreshold.
    */
   public final void updateDamage(float[] previous) {
      byte frontDelta = (byte)((int)((wearLevels[2] - previous[2]) / 3.0F));
      byte rearDelta = (byte)((int)((wearLevels[3] - previous[3]) / 3.0F));
      this.damaged = (byte)EffectUtil.combine(frontDelta, rearDelta) < damageThreshold;
   }

   public final void updateHood() {
      if(this.detailed) {
         // The hood stays hidden on layer 3 unless damageLevels[4] has reached the threshold and
         // damaged is also set.
         if(this.damageLevels[4] < damageThreshold || !this.damaged) {
            ((Entity)this.carParts[12]).layer = 3;
            this.carParts[12].visible = false;
            return;
         }

         // With the default threshold of 6, step is (int)(924 / 4) = 231, so levels 6, 7, 8 and 9
         // rotate the hood by -231, -462, -693 and -924.
         int step = (int)(924.0F / (float)(10 - damageThreshold));
         ((Entity)this.carParts[12]).layer = 4;
         this.carParts[12].visible = true;
         this.carParts[12].setOrientation(-(this.damageLevels[4] + 1 - damageThreshold) * step, 0, 0);
         if(this.isWide) {
            this.carParts[12].setTranslation(hoodPosFar[0], hoodPosFar[1], hoodPosFar[2]);
         } else {
            this.carParts[12].setTranslation(hoodPosNear[0], hoodPosNear[1], hoodPosNear[2]);
         }
      }

   }

   /**
    * Copies only as many levels as wearLevels holds (four), then derives entries 4 to 7 and
    * refreshes part visibility; wearLevels must be allocated.
    */
   public final void setDamageLevels(byte[] levels) {
      for(int i = 0; i < wearLevels.length; ++i) {
         this.damageLevels[i] = levels[i];
      }

      this.computeSideDamage();
      this.updatePartVisibility();
   }

   public final void computeDamage() {
      for(int i = 0; i < wearLevels.length; ++i) {
         // Indices 0 and 1 divide wear by 1.5 and indices 2 and 3 divide it by 3, then the result
         // is capped at 9. For example, wear 12 gives 8 at index 0 and 4 at index 2, while wear 30
         // gives 20 at index 0, capped to 9.
         this.damageLevels[i] = (byte)((int)(wearLevels[i] / (i != 0 && i != 1?3.0F:1.5F)));
         this.damageLevels[i] = this.damageLevels[i] > 9?9:this.damageLevels[i];
      }

      this.computeSideDamage();
   }

   /**
    * Fills entries 4 to 7 from the pairs (2,3), (1,0), (2,1) and (3,0), so it must run after any
    * change to entries 0 to 3.
    */
   private void computeSideDamage() {
      this.damageLevels[4] = (byte)EffectUtil.combine(this.damageLevels[2], this.damageLevels[3]);
      this.damageLevels[5] = (byte)EffectUtil.combine(this.damageLevels[1], this.damageLevels[0]);
      this.damageLevels[6] = (byte)EffectUtil.combine(this.damageLevels[2], this.damageLevels[1]);
      this.damageLevels[7] = (byte)EffectUtil.combine(this.damageLevels[3], this.damageLevels[0]);
   }

   /**
    * Intact part i (0 to 5) pairs with damaged part i + 6, and exactly one of each pair is made
    * visible. Parts 0/6 and 1/7 switch on the (2,3) combination against damageThreshold. Parts 2/8
    * and 3/9 switch on levels 6 and 7, and parts 4/10 and 5/11 on levels 1 and 0, these four pairs
    * using a fixed limit of 5.
    */
   private void updatePartVisibility() {
      if(this.detailed) {
         byte frontDamage;
         this.carParts[0].visible = (frontDamage = (byte)EffectUtil.combine(this.damageLevels[2], this.damageLevels[3])) < damageThreshold;
         this.carParts[6].visible = frontDamage >= damageThreshold;
         this.carParts[1].visible = frontDamage < damageThreshold;
         this.carParts[7].visible = frontDamage >= damageThreshold;
         this.carParts[2].visible = this.damageLevels[6] < 5;
         this.carParts[8].visible = this.damageLevels[6] >= 5;
         this.carParts[3].visible = this.damageLevels[7] < 5;
         this.carParts[9].visible = this.damageLevels[7] >= 5;
         this.carParts[4].visible = this.damageLevels[1] < 5;
         this.carParts[10].visible = this.damageLevels[1] >= 5;
         this.carParts[5].visible = this.damageLevels[0] < 5;
         this.carParts[11].visible = this.damageLevels[0] >= 5;
      }

   }

   public void onSizeChanged(int width, int height) {
      this.updatePartVisibility();
   }

   /**
    * carIndex is zero-based on entry and one-based after the increment. For example, 0 becomes 1
    * and loads the car01 and car02 meshes with carIds[0] and carIds[1], while 2 becomes 3, sets
    * isWide and loads car03 and car04 with carIds[4] and carIds[5].
    */
   public Timing(byte carIndex) {
      ++carIndex;
      this.detailed = true;
      this.isWide = carIndex > 2;
      if(!this.isWide) {
         this.cameraOffset = new Vector2(offsetNear[0], offsetNear[1], offsetNear[2]);
      } else {
         this.cameraOffset = new Vector2(offsetFar[0], offsetFar[1], offsetFar[2]);
      }

      if(this.detailed) {
         this.carParts = new SceneNode[13];
         // Intact body parts
         int baseModel = this.isWide?3:1;
         this.carParts[0] = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "car0" + baseModel + "_front_left", ResourceLoader.carIds[(carIndex - 1) * 2]));
         this.carParts[1] = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "car0" + baseModel + "_front_right", ResourceLoader.carIds[(carIndex - 1) * 2]));
         this.carParts[2] = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "car0" + baseModel + "_base_left", ResourceLoader.carIds[(carIndex - 1) * 2]));
         this.carParts[3] = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "car0" + baseModel + "_base_right", ResourceLoader.carIds[(carIndex - 1) * 2]));
         this.carParts[4] = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "car0" + baseModel + "_back_left", ResourceLoader.carIds[(carIndex - 1) * 2]));
         this.carParts[5] = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "car0" + baseModel + "_back_right", ResourceLoader.carIds[(carIndex - 1) * 2]));
         this.carParts[12] = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "car0" + baseModel + "_hood", ResourceLoader.carIds[(carIndex - 1) * 2]));
         if(!this.isWide) {
            this.carParts[12].setTranslation(hoodPosNear[0], hoodPosNear[1], hoodPosNear[2]);
         } else {
            this.carParts[12].setTranslation(hoodPosFar[0], hoodPosFar[1], hoodPosFar[2]);
         }

         // A second, separate copy of the hood mesh is kept in the static hoodSprite; it is not
         // added to group here.
         hoodSprite = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "car0" + baseModel + "_hood", ResourceLoader.carIds[(carIndex - 1) * 2]));
         hoodSprite.setStyle((short)2);
         hoodSprite.visible = true;
         // Damaged body parts
         int damagedModel = this.isWide?4:2;
         this.carParts[6] = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "car0" + damagedModel + "_front_left", ResourceLoader.carIds[(carIndex - 1) * 2 + 1]));
         this.carParts[7] = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "car0" + damagedModel + "_front_right", ResourceLoader.carIds[(carIndex - 1) * 2 + 1]));
         this.carParts[8] = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "car0" + damagedModel + "_base_left", ResourceLoader.carIds[(carIndex - 1) * 2 + 1]));
         this.carParts[9] = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "car0" + damagedModel + "_base_right", ResourceLoader.carIds[(carIndex - 1) * 2 + 1]));
         this.carParts[10] = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "car0" + damagedModel + "_back_left", ResourceLoader.carIds[(carIndex - 1) * 2 + 1]));
         this.carParts[11] = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "car0" + damagedModel + "_back_right", ResourceLoader.carIds[(carIndex - 1) * 2 + 1]));
         this.group = new NodeGroup();

         // This loop also covers the hood at index 12, so its translation set above becomes (0, 0
         // or 20, 0) until update() or updateHood() sets it again.
         for(int i = 0; i < this.carParts.length; ++i) {
            this.carParts[i].setTranslation(0, this.isWide?0:20, 0);
            this.group.add(this.carParts[i]);
         }
      }

      this.wheels = new SceneNode[4];

      for(int i = 0; i < this.wheels.length; ++i) {
         this.wheels[i] = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "car" + "_tire", AssetLoader.findTexture(ResourceLoader.TEXTURE_PATH + "car" + carIndex + "_a")));
         this.wheels[i].setStyle((short)2);
      }

      // carIndex <= 2 gives the same split as !isWide. Wheels 0 and 3 sit at x 22 and wheels 1 and
      // 2 at rightX; wheels 0 and 1 sit at frontZ and wheels 2 and 3 at rearZ.
      int rightX = carIndex <= 2?206:208;
      int frontZ = carIndex <= 2?96:116;
      int rearZ = carIndex <= 2?358:384;
      this.wheels[1].setTranslation(rightX, 36, frontZ);
      this.wheels[0].setTranslation(22, 36, frontZ);
      this.wheels[2].setTranslation(rightX, 36, rearZ);
      this.wheels[3].setTranslation(22, 36, rearZ);

      for(int i = 0; i < this.wheels.length; ++i) {
         this.group.add(this.wheels[i]);
      }

      this.exhaust = AssetLoader.toNode(AssetLoader.loadModel(ResourceLoader.MESH_PATH + "car_exhaust"));
      this.backlights = AssetLoader.toNode(AssetLoader.loadModel(ResourceLoader.MESH_PATH + (this.isWide?"car_backlights2":"car_backlights")));
      this.group.add(this.exhaust);
      this.group.add(this.backlights);
      // Allocating the static array here resets the wear shared with any other instance.
      wearLevels = new float[4];
      this.damageLevels = new byte[8];
      this.group.setTranslation(0, 0, 0);
      this.group.setOrientation(0, 0, 0);
      this.damaged = false;
   }

   public void addToScene() {
      Game.sceneRoot.addChild(this.group);
   }

   /**
    * Puts the hood back to hidden and unrotated at its body position, and hides the exhaust and
    * backlights, before the new wear is loaded.
    */
   public void update(float[] wear) {
      if(this.detailed) {
         this.carParts[12].visible = false;
         this.carParts[12].setOrientation(0, 0, 0);
         if(!this.isWide) {
            this.carParts[12].setTranslation(hoodPosNear[0], hoodPosNear[1], hoodPosNear[2]);
         } else {
            this.carParts[12].setTranslation(hoodPosFar[0], hoodPosFar[1], hoodPosFar[2]);
         }
      }

      this.exhaust.visible = false;
      this.backlights.visible = false;
      // Must come before computeDamage, which reads the static wearLevels that this call fills.
      setWearLevels(wear);
      this.computeDamage();
      this.updatePartVisibility();
   }

   public static Entity createShadow() {
      return AssetLoader.toNode(AssetLoader.loadModel(ResourceLoader.MESH_PATH + "car_shadow"));
   }

   /**
    * Every wheel spins by (distance >> 2) * direction; for example, distance 100 with direction -1
    * gives -25. Only wheels 2 and 3 also get three quarters of steering as their second angle,
    * keeping their first angle from getFrame().
    */
   public final void animateWheels(int distance, int steering, int direction) {
      for(int i = 0; i < this.wheels.length; ++i) {
         this.wheels[i].setRotation((distance >> 2) * direction, 0, 0);
         if(i == 2 || i == 3) {
            this.wheels[i].setOrientation(this.wheels[i].getFrame(), (int)((float)steering * 0.75F), 0);
         }
      }

   }

   /**
    * Also clears the static wearLevels and hoodSprite, so totalWear, setWearLevels and any other
    * instance that uses them need a new Timing constructed first.
    */
   public void dispose() {
      for(int i = 0; i < this.wheels.length; ++i) {
         this.wheels[i] = null;
      }

      this.wheels = null;
      this.group = null;
      this.cameraOffset = null;
      if(this.detailed) {
         for(int i = 0; i < this.carParts.length; ++i) {
            this.carParts[i] = null;
         }

         this.carParts = null;
      }

      this.damageLevels = null;
      wearLevels = null;
      hoodSprite = null;
      this.exhaust = null;
      this.backlights = null;
   }
}
