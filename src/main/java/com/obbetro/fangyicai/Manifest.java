/*
 * Holds the app's JPush message permission name as a string constant.
 */
package com.obbetro.fangyicai;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.obbetro.fangyicai.permission.JPUSH_MESSAGE";
  }
}
