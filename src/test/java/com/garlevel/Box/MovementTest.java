package com.garlevel.Box;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

import com.garlevel.Box.Utility.ArrayLoader;

import engine.TileMap;

/**
 * The rules the tile map, jump arc, random ranges and data files rest on, called directly.
 */
public class MovementTest {

   @Test
   public void tileMapKeepsTheChosenRecordAndReadsZeroOutsideIt() {
      TileMap map = new TileMap();
      map.load(text("1 1 8 8 1 5   3 2 32 32 2  0 0 0 0 0 0  0 0 0 1 1 3"), 1);
      assertEquals(3, map.getColumns());
      assertEquals(2, map.getRows());
      assertEquals(3, map.getTile(2, 1, 1));
      assertEquals(3, map.getTileAt(95, 63, 1));
      assertEquals(0, map.getTile(-1, 1, 1) + map.getTile(3, 1, 1) + map.getTile(0, -1, 1) + map.getTile(0, 2, 1));
   }

   /** Every map index the levels use (EnemyWaveManager.levelTiers: 0 to 6) meets what the code needs. */
   @Test
   public void everyUsedMapHasFloorStartSpawnsAndThreeSurfaceHeights() {
      for (int m = 0; m <= 6; m++) {
         TileMap map = new TileMap();
         map.load(MovementTest.class.getResourceAsStream("/m3.tl"), m);
         int cols = map.getColumns();
         int rows = map.getRows();
         int starts = 0;
         int spawns = 0;
         boolean[] surface = new boolean[rows];
         for (int c = 0; c < cols; c++) {
            assertEquals("floor", GameAssets.TILE_SOLID, map.getTile(c, rows - 1, 1));
            for (int r = 0; r < rows; r++) {
               int t = map.getTile(c, r, 1);
               if (t == GameAssets.TILE_START && r < rows - 1 && map.getTile(c, r + 1, 1) == GameAssets.TILE_SOLID) {
                  starts++;
               }
               spawns += t == GameAssets.spawnTile ? 1 : 0;
               surface[r] |= t == GameAssets.TILE_SOLID && r > 0 && map.getTile(c, r - 1, 1) != GameAssets.TILE_SOLID;
               assertTrue("row 0 solid", r > 0 || t != GameAssets.TILE_SOLID);
            }
         }
         int heights = 0;
         for (int r = 0; r < rows; r++) {
            heights += surface[r] ? 1 : 0;
         }
         assertEquals("start cells of map " + m, 1, starts);
         assertTrue(spawns > 0 && heights >= 3);
      }
   }

   /** A 3 x 4 map: rows 0, 2 and 3 solid, row 1 empty. */
   @Test
   public void probesAndRoutesReachTheMapsEdgesAndEnds() {
      TileMap map = new TileMap();
      map.load(text("3 4 32 32 2  0 0 0 0 0 0 0 0 0 0 0 0  1 1 1 0 0 0 1 1 1 1 1 1"), 0);
      Bounds box = new Bounds() {
         public int getWidth() {
            return 20;
         }

         public int getHeight() {
            return 20;
         }
      };
      // the box's right edge on the map's right edge (96) is held one pixel inside
      assertTrue(TileCollisionHelper.checkLeftBlock(86, 40, box, map));
      assertEquals(85, TileCollisionHelper.resultPoint.x);
      // row 0 has nothing above it in the map, so every end point is on row 2
      for (int i = 0; i < 40; i++) {
         assertEquals(63, TileCollisionHelper.findEndPoint(map).y);
      }
      // a route ends on its end point on both axes, whichever way it runs
      LinearMover route = new LinearMover();
      route.setRoute(0, 0, 10, 4);
      route.advance(10);
      assertTrue(route.isFinished());
      assertEquals(10, route.getCurrentX());
      assertEquals(4, route.getCurrentY());
      route.setRoute(10, 4, 0, 0);
      route.advance(10);
      assertEquals(0, route.getCurrentX());
      assertEquals(0, route.getCurrentY());
   }

   @Test
   public void angleTableScaleAndJumpArc() {
      assertEquals(16135, AngleTable.cos(10));
      assertEquals(2845, AngleTable.sin(10));
      assertEquals(-2845, AngleTable.sin(-10));
      assertEquals(2845, AngleTable.sin(370));
      assertEquals(8192, AngleTable.sin(30));
      assertEquals(-16384, AngleTable.cos(180));
      GameAssets.jumpHeight = 128;
      AngleTable arc = new AngleTable();
      arc.setOrigin(80, 287, -90, 90);
      assertEquals(36, arc.getStepCount());
      int top = 287;
      int last = 287;
      while (!arc.isComplete()) {
         arc.step();
         assertTrue(Math.abs(arc.getY() - last) <= 12);
         last = arc.getY();
         top = Math.min(top, last);
      }
      assertEquals(159, top);
      assertEquals(287, arc.getY());
      assertEquals(36, arc.getStep());
      arc.step();
      arc.step();
      assertEquals(90, arc.getAngle());
      assertEquals(287 + 2 * 12, arc.getY()); // keeps falling by the last step, 12 px
   }

   @Test
   public void arrayLoaderReadsTheLevelsRecord() throws Exception {
      assertArrayEquals(new int[] {-1, 2, 3}, ArrayLoader.loadArray(text("2 0 5\n3 -1 2 3\n1 9"), 1));
      int[][] m = ArrayLoader.loadMatrix(text("1 2 7 8\n2 1 4 5"), 1);
      assertEquals(2, m.length);
      assertEquals(5, m[1][0]);
   }

   /** Every level index the game reads (0 to 30) has a record of the size its reader indexes. */
   @Test
   public void waveTablesHoldARecordForEveryLevel() throws Exception {
      for (int level = 0; level <= 30; level++) {
         int[][] waves = ArrayLoader.loadMatrix(res("/l1.array"), level);
         assertEquals(5, waves[0].length);
         // one delay per wave row, and one more for the row after the last
         assertEquals(waves.length + 1, ArrayLoader.loadArray(res("/waveIncomingTime.array"), level).length);
         assertEquals(5, ArrayLoader.loadArray(res("/dodgable.array"), level).length);
         assertEquals(5, ArrayLoader.loadArray(res("/enemyJump.array"), level).length);
         int[] speeds = ArrayLoader.loadArray(res("/enemySpeed.array"), level);
         for (int i = 0; i < 5; i++) {
            assertTrue(speeds[i] >= 0 && speeds[i] <= 2);
         }
      }
   }

   private static InputStream res(String name) {
      return MovementTest.class.getResourceAsStream(name);
   }

   private static InputStream text(String s) {
      return new ByteArrayInputStream(s.getBytes());
   }
}
