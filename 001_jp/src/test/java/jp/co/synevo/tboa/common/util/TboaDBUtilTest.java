package jp.co.synevo.tboa.common.util;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import jp.co.synevo.tboa.common.exception.DBAppException;
import jp.co.synevo.tboa.common.prop.Messages;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TboaDBUtilTest {

	@BeforeAll
	static void loadMessages() throws Exception {
		Messages.init();
	}

	@Test
	void exactCountMustMatch() {
		assertDoesNotThrow(() -> TboaDBUtil.checkResult(1, "E1", "E001"));
		DBAppException e = assertThrows(DBAppException.class, () -> TboaDBUtil.checkResult(0, "E1", null));
		assertEquals(Messages.get("E001"), e.getMessage());
	}

	@Test
	void plusNeedsAtLeastOneRow() {
		assertDoesNotThrow(() -> TboaDBUtil.checkResult(Arrays.asList("a", "b"), "E+", "E001"));
		assertThrows(DBAppException.class, () -> TboaDBUtil.checkResult(null, "E+", "E001"));
	}

	@Test
	void unknownKindIsAnError() {
		assertThrows(DBAppException.class, () -> TboaDBUtil.checkResult(1, "X1", "E001"));
		assertThrows(DBAppException.class, () -> TboaDBUtil.checkResult(1, "Eone", "E001"));
	}
}
