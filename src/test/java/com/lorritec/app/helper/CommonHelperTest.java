/*
 * Checks that get_bitmap returns null for a string that is not a usable image address, and that
 * checkNullObject hands a non-null argument back as the same instance.
 */
package com.lorritec.app.helper;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class CommonHelperTest {

	@Test
	public void aMalformedImageAddressGivesNoBitmap() {
		assertNull(new CommonHelper().get_bitmap("no address"));
	}

	@Test
	public void checkNullObjectHandsBackTheObjectItWasGiven() {
		StringBuilder name = new StringBuilder("Anna");
		assertSame(name, CommonHelper.checkNullObject(name));
	}
}
