/*
 * Holds the app's custom permission name as a string constant.
 */
package com.bramerel.collage.cas.maker;

public final class Manifest {
  public final static class permission {
    public static final String C2D_MESSAGE = "com.bramerel.collage.cas.maker.permission.C2D_MESSAGE";
  }
}
