package com.brasalia.qupingfang.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The account input rules that Login, Register and FindPassword check before they send anything.
 */
public class NetUtilsTest {

	@Test
	public void mobileNumberIsElevenDigitsStartingWith13To19() {
		assertTrue(NetUtils.isMobileNO("13912345678"));
		assertFalse(NetUtils.isMobileNO("12912345678"));
		assertFalse(NetUtils.isMobileNO("1391234567"));
		assertFalse(NetUtils.isMobileNO("139123456789"));
		assertFalse(NetUtils.isMobileNO(null));
	}

	@Test
	public void passwordIsSixToSixteenLettersOrDigits() {
		assertTrue(NetUtils.isQualifiedPsd("abc123"));
		assertTrue(NetUtils.isQualifiedPsd("Abcdefgh12345678"));
		assertFalse(NetUtils.isQualifiedPsd("abc12"));
		assertFalse(NetUtils.isQualifiedPsd("Abcdefgh123456789"));
		assertFalse(NetUtils.isQualifiedPsd("abc 123"));
		assertFalse(NetUtils.isQualifiedPsd(null));
	}
}
