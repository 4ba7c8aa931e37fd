/*
 * Enum of five view position constants, carrying no fields or behavior.
 */
package com.evrotia.advsdk.adview;

public enum ViewPosition {
  absolute,
  pstatic,
  fixed,
  relative,
  inherit
}
