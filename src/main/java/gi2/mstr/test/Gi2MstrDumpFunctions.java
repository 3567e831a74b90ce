/*
 * Prints the tree of folders and functions found under the path given in main. Each level of
 * sub-folder is indented by two more spaces, and a function sits one space past its folder.
 * dumpFolder looks each folder up by its backslash-separated path and recurses by appending the
 * child's name, so every printed folder line shows a full path.
 */
package gi2.mstr.test;

import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebFunction;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

public class Gi2MstrDumpFunctions {

  public static void main(String[] args) {
    MstrSession session = new MstrSession();
    try {
      session.setProjectName("test_project");
      session.connect("mstr-win1.example", 34952, "Administrator", "");
      WebObjectSource objSource = session.getWrapped().getFactory().getObjectSource();

      String path = "Schema Objects\\Functions and Operators\\Functions";
      dumpFolder(objSource, path, 0);
      
      session.disconnect();
      
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  private static void dumpFolder(
      WebObjectSource objSource, String path, int offset) throws WebObjectsException {
    printOffsets(offset);
    System.out.print("Folder = " + path + "\n");
    WebFolder folder = (WebFolder) objSource.getObjectByPath(path, EnumDSSXMLObjectTypes.DssXmlTypeFolder);
    for (int i=0; i<folder.size(); i++) {
      WebObjectInfo obj = folder.get(i);
      // Only folders and functions are expected here; any other type throws a RuntimeException,
      // which unwinds every recursion level up to main's catch. Example: a path A holding folder
      // B, which holds function F, prints "Folder = A" at column 0, "Folder = A\B" after 2 spaces,
      // and "Func = F" after 3 spaces.
      switch (obj.getType()) {
        // folder
        case EnumDSSXMLObjectTypes.DssXmlTypeFolder:
          dumpFolder(objSource, path + "\\" + obj.getName(), offset + 2);
          break;
        // function
        case EnumDSSXMLObjectTypes.DssXmlTypeFunction:
          // The folder entry itself is cast to WebFunction, so its runtime class must implement
          // that interface or a ClassCastException follows.
          WebFunction func = (WebFunction) obj;
          printOffsets(offset + 1);
          System.out.print("Func = " + func.getName() + "\n");
          break;
        default: 
          throw new RuntimeException();
            
      }
    }
  }

  /**
   * Writes offset spaces and no newline; an offset of zero or less writes nothing.
   */
  private static void printOffsets(int offset) {
    for (int i = 0; i < offset; i++) {
      System.out.print(' ');
    }
  }
  
}
