package com.evlenix.union;

/**
 * The permission string names package com.zalnefen.union, not com.evlenix.union.
 */
public final class Manifest {

  public static final class permission {
    public static final java.lang.String MIPUSH_RECEIVE = "com.zalnefen.union.permission.MIPUSH_RECEIVE";
  }
}
