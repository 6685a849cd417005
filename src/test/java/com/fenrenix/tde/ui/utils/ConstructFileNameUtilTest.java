package com.fenrenix.tde.ui.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Open element from runstream: the selected name is completed from the runstream's @QUAL and @USE lines. */
class ConstructFileNameUtilTest {

	@Test
	void eachSelectionOfOneInstanceIsQualifiedByItsOwnForm() {
		ConstructFileNameUtil util = new ConstructFileNameUtil();
		assertEquals("PROJ*F", util.getFileName("@QUAL PROJ\n", "*F"));
		assertEquals("PROJ*F.E", util.getFileName("@QUAL PROJ\n", "F.E"));
	}

	@Test
	void useAliasNearTheCursorIsResolved() {
		assertEquals("Q*F.E", new ConstructFileNameUtil().getFileName("@USE AL,Q*F.\n", "AL.E"));
		assertEquals("Q*F.", new ConstructFileNameUtil().getFileName("@USE AL,Q*F.\n", "AL"));
		assertEquals("Q*F.E2", new ConstructFileNameUtil().getFileName("@COPY AL.ELT,X\n@USE AL,Q*F.\n", ".E2"));
	}
}
