// Stand-in for the Unity engine's UnityPlayer: UnitySendMessage keeps every message it was sent, as {obj, method, msg}.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
	public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

	/**
	 * This only records the message and never delivers it to a GameObject.
	 */
	public static void UnitySendMessage(String obj, String method, String msg) {
		messages.add(new String[] { obj, method, msg });
	}
}
