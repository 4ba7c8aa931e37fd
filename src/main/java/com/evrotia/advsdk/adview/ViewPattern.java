/*
 * Enum of three view pattern constants, carrying no fields or behavior.
 */
package com.evrotia.advsdk.adview;

public enum ViewPattern {
  BottonNoClose,
  BottonClose,
  BottonWait
}
