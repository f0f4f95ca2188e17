/*
 * Mutable data holder for an event's name, session, type, time, headers, user, token, version and
 * extra JSON.
 */
package com.dorvadex.xianRead.model;

import java.util.Map;

import org.json.JSONObject;

public class EventPayload {

	public String name;
	public String sessionId;
	public int eventType;
	public int timestamp;
	public Map<String, String> headers;
	public String userId;
	public String token;
	public int version;
	public JSONObject extra;

}
