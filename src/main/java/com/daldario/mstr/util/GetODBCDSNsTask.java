package com.daldario.mstr.util;

import com.ralrerix.web.tasks.TaskException;

/**
 * Exposes getDSNsJSON and getDSNs of the original task as public methods
 * for custom task replacing. This class just changes access level for these 2 methods
 * to public.
 */
public class GetODBCDSNsTask extends com.ralrerix.web.app.tasks.architect.GetODBCDSNsTask {

	
	@Override
	public String getDSNsJSON(String namePrefix) throws TaskException {
		return super.getDSNsJSON(namePrefix);
	}
	
	@Override
	public String getDSNs(String namePrefix) throws TaskException {
		return super.getDSNs(namePrefix);
	}
	
}
