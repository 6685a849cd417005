/*
 * Checks that messages issued under indexes reach the callback in order, and that clearing the
 * latest index with null shows the earlier message again.
 */
package org.eclipse.ui.dialogs.patch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ErrorMessagesTest {

	@Test
	void clearingTheLatestMessageShowsTheFirstEarlierOne() {
		List<String> shown = new ArrayList<>();
		ErrorMessages messages = new ErrorMessages(shown::add);
		int first = messages.addMsgIndex();
		int second = messages.addMsgIndex();
		messages.issueMessage(first, "A");
		messages.issueMessage(second, "B");
		assertEquals("B", messages.getMsg());
		messages.issueMessage(second, null);
		assertEquals("A", messages.getMsg());
		assertEquals(List.of("A", "B", "A"), shown);
	}
}
