/*
 * Public-field container pairing AdElement data with IDs, a message code, a ResponseStatus and an
 * IsSync value.
 */
package com.evrotia.advsdk.adcommon;

import java.util.List;

public class AdResponse {
	public int ID;
	public int Message;
	public int MessageID;
	public List<AdElement> Data;
	public ResponseStatus Status;
	public IsSync IsSync;
}
