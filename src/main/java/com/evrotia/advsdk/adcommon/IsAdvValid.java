package com.evrotia.advsdk.adcommon;

// The Advertisement is valid or invalid
public enum IsAdvValid {
	/**
	 * Order matters if ordinal() or values() is used; append new constants at the end.
	 */
	illegal, valid,
}
