package com.ralrerix.web.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ralrerix.web.beans.GenericRequestKeys;
import com.ralrerix.web.beans.RequestKeys;

import org.junit.Test;

/**
 * The parameter rules every task runs before its work: required parameters, defaults, typed values.
 */
public class TaskParametersTest {

	static class SampleTask extends AbstractBaseTask {
		final TaskParameterMetadata folder = addParameterMetadata("folderID", "A folder.", true, null);
		final TaskParameterMetadata blockCount = addParameterMetadata("blockCount", "Items.", false, Integer.valueOf(30), "int", null);

		SampleTask() {
			super("A sample task.");
		}
	}

	@Test
	public void requiredParameterMissingOrEmptyIsMalformedAndDefaultFillsAbsentOne() throws Exception {
		SampleTask task = new SampleTask();
		RequestKeys rk = new GenericRequestKeys();
		rk.add("blockCount", "5");
		assertMalformed(task, rk);
		rk.add("folderID", "");
		assertMalformed(task, rk);

		rk = new GenericRequestKeys();
		rk.add("folderID", "F1");
		task.checkForRequiredParameters(rk);
		assertEquals(30, task.blockCount.getIntValue(rk));
		assertEquals("30", rk.getValue("blockCount"));
	}

	@Test(expected = TaskRequestMalformedException.class)
	public void nonNumericIntParameterIsMalformedRequest() throws Exception {
		RequestKeys rk = new GenericRequestKeys();
		rk.add("blockCount", "ten");
		new SampleTask().blockCount.getIntValue(rk);
	}

	private static void assertMalformed(AbstractBaseTask task, RequestKeys rk) {
		try {
			task.checkForRequiredParameters(rk);
			fail("a missing required parameter must make the request malformed");
		} catch (TaskRequestMalformedException e) {
			assertEquals("The required parameter 'folderID' is missing.", e.getMessage());
		}
	}
}
