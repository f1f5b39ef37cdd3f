package com.garlevel.Box.Utility;

import engine.FrameAnimation;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one level's record from a whitespace-separated .array file: "n v1 .. vn" for an array,
 * "rows cols v.." for a matrix, one record per level in level order.
 */
public final class ArrayLoader {
   public static int[] loadArray(InputStream in, int level) throws IOException {
      int[] values = null;
      for (int r = 0; r <= level; r++) {
         values = new int[FrameAnimation.readInt(in)];
         for (int i = 0; i < values.length; i++) {
            values[i] = FrameAnimation.readInt(in);
         }
      }
      in.close();
      return values;
   }

   public static int[][] loadMatrix(InputStream in, int level) throws IOException {
      int[][] matrix = null;
      for (int r = 0; r <= level; r++) {
         matrix = new int[FrameAnimation.readInt(in)][FrameAnimation.readInt(in)];
         for (int row = 0; row < matrix.length; row++) {
            for (int col = 0; col < matrix[row].length; col++) {
               matrix[row][col] = FrameAnimation.readInt(in);
            }
         }
      }
      in.close();
      return matrix;
   }
}
