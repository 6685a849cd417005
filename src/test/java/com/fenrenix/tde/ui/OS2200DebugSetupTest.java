package com.fenrenix.tde.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.osgi.util.NLS;
import org.junit.jupiter.api.Test;

import sun.reflect.ReflectionFactory;

class OS2200DebugSetupTest {

	@Test
	void debugElementCarriesTheFiveValues() throws Exception {
		// The page's constructor builds its widgets, which need a display; the template is read
		// and filled as makeAndDeployDebugElement does.
		OS2200DebugSetup setup = (OS2200DebugSetup) ReflectionFactory.getReflectionFactory()
				.newConstructorForSerialization(OS2200DebugSetup.class, Object.class.getDeclaredConstructor()).newInstance();
		String[] values = { "'10.1.2.3'", "'1023'", "'PROJ.4711'", "'ECLIPSE2200*PADS$LIB37.'", "'devbox'" };
		String element = NLS.bind(setup.readInTemplate("UDebugEltTemplate.txt"), values);
		for (String value : values)
			assertTrue(element.contains(value), value);
		assertFalse(element.contains("{"));
	}
}
