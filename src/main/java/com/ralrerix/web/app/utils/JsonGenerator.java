package com.ralrerix.web.app.utils;

import com.ralrerix.utils.GenericJsonGenerator;
import com.ralrerix.utils.StringUtils;

public class JsonGenerator extends GenericJsonGenerator {
    
    // Besides the generic encoding, "</" is escaped.
    @Override
    protected String encodeData(String sData) {
        // "</" is replaced after the generic encoding, so its output is not re-encoded. For
        // example "</script>" becomes "<\/script>".
        return StringUtils.replaceString(applyGenericEncoding(sData), "</", "<\\/");
    }

}
