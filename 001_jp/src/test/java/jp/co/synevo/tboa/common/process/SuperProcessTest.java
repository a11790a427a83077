package jp.co.synevo.tboa.common.process;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import jp.co.synevo.tboa.common.exception.DBAppException;
import jp.co.synevo.tboa.common.prop.Messages;

import org.junit.jupiter.api.Test;

class SuperProcessTest {

	static Map checked(int count, String kind) {
		Map check = new HashMap();
		check.put("cnt", Arrays.asList(Integer.valueOf(count)));
		check.put("id", Arrays.asList(kind));
		Map io = new HashMap();
		io.put("sys_resultCheckMap", check);
		return io;
	}

	@Test
	void destroyCommandChecksEachRecordedCount() throws Exception {
		Messages.init();
		SuperProcess process = new SuperProcess();
		assertDoesNotThrow(() -> process.destroyCommand(new HashMap()));
		assertDoesNotThrow(() -> process.destroyCommand(checked(2, "E+")));
		assertThrows(DBAppException.class, () -> process.destroyCommand(checked(0, "E1")));
	}
}
