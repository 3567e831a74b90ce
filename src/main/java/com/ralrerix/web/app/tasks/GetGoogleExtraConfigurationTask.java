/*
 * Adds the Google map key from googleConfig.xml to the parent block as extra configuration. The
 * file is scanned as plain text rather than parsed. The first <mk tag supplies the key, and its
 * isPremier attribute decides whether the key is stored as clientId or trialKey.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.blocks.Block;

public class GetGoogleExtraConfigurationTask extends GetMapExtraConfigurationTask
{
  private static final String googleConfigfilePath = "plugins/ConnectorForGoogleMap/WEB-INF/xml/config/google/googleConfig.xml";
  private static final String DESC = "Get extra google map configurations";
  private static final String clientIdKey = "clientId";
  private static final String trialKeyKey = "trialKey";

  public GetGoogleExtraConfigurationTask()
  {
    super("Get extra google map configurations");
  }

  public void addParameters(AppContext theAppContext, Block parent)
  {
    getClientId(parent);
  }

  /**
   * Does nothing when the file text is empty.
   */
  private void getClientId(Block parent)
  {
    com.ralrerix.utils.FileLoader loader = com.ralrerix.utils.FileLoader.getInstance();
    String fileString = loader.getFileContents("plugins/ConnectorForGoogleMap/WEB-INF/xml/config/google/googleConfig.xml");
    String clientId = null;
    String trialKey = null;
    if (StringUtils.isNotEmpty(fileString)) {
      // isPremier defaults to true, and only the exact text "false" turns it off: <mk
      // isPremier="false">abc</mk> stores "abc" as trialKey.
      boolean isPremier = true;
      int startPos = fileString.indexOf("<mk");

      int premierIdx = fileString.indexOf("isPremier=\"", startPos);
      if (premierIdx >= 0) {
        int q2 = fileString.indexOf("\"", premierIdx + "isPremier=\"".length());
        if ((q2 >= 0) && ("false".equals(fileString.substring(premierIdx + 
          "isPremier=\"".length(), q2)))) {
          isPremier = false;
        }
      }

      // The key is the text between the first > after the tag start and the next </mk>, kept
      // untrimmed.
      int gt = fileString.indexOf('>', startPos);
      int lt = fileString.indexOf("</mk>", gt);
      if (isPremier)
        parent.setOrCreateProperty("clientId", "String", 
          fileString.substring(gt + 1, lt));
      else
        parent.setOrCreateProperty("trialKey", "String", 
          fileString.substring(gt + 1, lt));
    }
  }
}
