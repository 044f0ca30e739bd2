/*
 * Checks that JsonUtils reads fields leniently: strings holding numbers are parsed, and a null
 * object, an absent key or unparsable text gives the default.
 */
package com.group.gp.lt.ad.util;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class JsonUtilsTest {

	@Test
	public void fieldsAreReadLenientlyWithDefaults() throws Exception {
		JSONObject json = new JSONObject("{\"f\":\"1.5\",\"i\":\"7\",\"d\":1.5,\"s\":\"x\",\"n\":null,\"bad\":\"abc\"}");
		assertEquals(1.5f, JsonUtils.getFloat(json, "f", 0f), 0f);
		assertEquals(7, JsonUtils.getInt(json, "i", 0));
		assertEquals(7, JsonUtils.getParsedInt(json, "i", 0));
		assertEquals("x", JsonUtils.getString(json, "s", "default"));

		assertEquals(2f, JsonUtils.getFloat(null, "f", 2f), 0f);
		assertEquals(2, JsonUtils.getInt(json, "absent", 2));
		assertEquals("default", JsonUtils.getString(json, "absent", "default"));
		assertEquals(2, JsonUtils.getParsedInt(json, "bad", 2));
		assertEquals(2f, JsonUtils.getFloat(json, "n", 2f), 0f);
		// For getString a JSON null is not absent: it returns the text "null" instead of the
		// default.
		assertEquals("null", JsonUtils.getString(json, "n", "default"));

		// getInt truncates a double, getParsedInt keeps the default
		assertEquals(1, JsonUtils.getInt(json, "d", 2));
		assertEquals(2, JsonUtils.getParsedInt(json, "d", 2));
	}
}
