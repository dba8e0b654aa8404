/*
 * Parses a JSON object with toLinkedHashMap and checks that keys keep their written order, both at
 * the top level and in nested objects. It also checks that jsonString reads a string member and
 * gives null for an absent key.
 */
package com.lorritec.app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.junit.Test;

public class JsonHelperTest {

	/** The notification settings screen groups its rows in the order the server sends them. */
	@Test
	public void toLinkedHashMapKeepsTheServersKeyOrder() throws Exception {
		LinkedHashMap<String, ?> map = JsonHelper.toLinkedHashMap(
				"{\"zeta\":{\"b\":1,\"a\":2},\"alpha\":{},\"mid\":\"x\"}");
		assertEquals("[zeta, alpha, mid]", new ArrayList<>(map.keySet()).toString());
		// The nested object also comes back as a LinkedHashMap, with b ahead of a as written.
		assertEquals("[b, a]", new ArrayList<>(((LinkedHashMap<?, ?>) map.get("zeta")).keySet()).toString());
		assertEquals("x", JsonHelper.jsonString(map, "mid"));
		assertNull(JsonHelper.jsonString(map, "absent"));
	}
}
