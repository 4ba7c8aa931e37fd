/*
 * Checked exception that adds nothing to Exception beyond its distinct type.
 */
package com.evrotia.advsdk.exception;

public class NotPointException extends Exception {
}
