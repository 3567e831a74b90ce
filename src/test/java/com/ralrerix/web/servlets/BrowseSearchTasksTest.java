package com.ralrerix.web.servlets;

import static com.ralrerix.web.servlets.WebAppRunner.task;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The browse, search and object information tasks in Jetty next to the BI server stand-in
 * (WebAppRunner): a search by name and an object's details, a group's members set and listed, a
 * report's attribute forms, a dimension's attributes and a search under the user's profile.
 */
public class BrowseSearchTasksTest {

    private static String sessionState;

    @BeforeClass
    public static void start() throws Exception {
        WebAppRunner.start();
        sessionState = WebAppRunner.sessionState();
    }

    @Test
    public void searchListsBothObjectsOfTheNameAndDetailsGiveTheReportsPath() throws Exception {
        // The metric and the report named Revenue in stubs/metadata.xml.
        String found = task("taskId=searchMetadata&searchPattern=Revenue&sessionState=" + sessionState, 200);
        assertTrue(found, found.contains("5E230000000000000000000000000004") && found.contains("5E230000000000000000000000000003"));
        String details = task("taskId=getObjectDetails&objectID=5E230000000000000000000000000003&objectType=3&sessionState="
                + sessionState, 200);
        assertTrue(details, details.contains("<path><folder id=\"5E000000000000000000000000000D00\" type=\"8\">Stand-in Project</folder>"
                + "<folder id=\"5E000000000000000000000000000D01\" type=\"8\">Public Objects</folder>"
                + "<folder id=\"5E000000000000000000000000000D02\" type=\"8\">Reports</folder></path>"));
    }

    @Test
    public void modifyChildrenSavesTheMembersThatRetrieveChildrenLists() throws Exception {
        // The group Browse Readers, without members in stubs/metadata.xml, and the user Bea Reader.
        task("taskId=modifyChildren&userGroupID=5E23B000000000000000000000000B01&children=5E23B000000000000000000000000A01%1B8704"
                + "&sessionState=" + sessionState, 200);
        String children = task("taskId=retrieveChildren&userGroupID=5E23B000000000000000000000000B01&sessionState=" + sessionState, 200);
        assertTrue(children, children.contains("{'name':'Bea Reader','ID':'5E23B000000000000000000000000A01'}"));
    }

    @Test
    public void attributeFormsDimensionAndProfileFolderAnswerFromTheStore() throws Exception {
        // Sales by Region and Product: the forms of Region and Product, from their definitions
        String forms = task("taskId=browseAttributeForms&reportId=5E240000000000000000000000000E01&sessionState=" + sessionState, 200);
        assertTrue(forms, forms.contains("'n':'Product','fms':[{'did':'5E23B000000000000000000000000021','n':'ID'},"
                + "{'did':'5E23B000000000000000000000000022','n':'DESC'}]") && forms.contains("'n':'Region'"));
        String dim = task("taskId=getDimension&objectID=5E230000000000000000000000000014&sessionState=" + sessionState, 200);
        assertTrue(dim, dim.contains("n=\"Year\"") && dim.contains("n=\"Month\""));
        // Named folder 23: the user's My Objects, made at the first asking, empty.
        String mine = task("taskId=searchMetadata&searchPattern=Revenue&rootFolderType=23&sessionState=" + sessionState, 200);
        assertTrue(mine, mine.contains("fct cc=\"0\""));
    }

    @Test
    public void aNamedFolderListsTheTypesAskedAndAnExactSearchTheNameAlone() throws Exception {
        // Named folder 7, Public Objects\Reports: its document alone
        String folder = task("taskId=folderBrowse&systemFolder=7&typeRestriction=55&sessionState=" + sessionState, 200);
        assertTrue(folder, folder.contains("Regional Sales") && !folder.contains("Sales by Region"));
        String exact = task("taskId=searchMetadata&searchPattern=Sales+by+Region&searchType=2&sessionState=" + sessionState, 200);
        assertTrue(exact, exact.contains("5E250000000000000000000000000E01") && !exact.contains("5E240000000000000000000000000E01"));
    }

    @Test
    public void anElementSearchKeepsTheElementsWhoseBrowseFormMatches() throws Exception {
        // Product's elements Widget, Gadget, Gizmo; its browse form DESC
        String found = task("taskId=browseElements&attributeID=5E240000000000000000000000000A02&searchPattern=gi&sessionState="
                + sessionState, 200);
        assertTrue(found, found.contains("Gizmo") && !found.contains("Widget"));
    }

    @Test
    public void anElementSearchOnAFormWithoutAValueAnswers() throws Exception {
        // "[DESC]:" names Product's browse form and gives no value
        String found = task("taskId=browseElements&attributeID=5E240000000000000000000000000A02&searchPattern=%5BDESC%5D%3A&sessionState="
                + sessionState, 200);
        assertTrue(found, found.contains("disp_n=\"Product\""));
    }

    @Test
    public void aTagForAnObjectThatIsNotThereIsRefused() throws Exception {
        String reply = task("taskId=editObjectTag&objectID=5E2300000000000000000000000000FF&objectType=3&addTagList=Audit&sessionState="
                + sessionState, 500);
        assertTrue(reply, reply.contains("5E2300000000000000000000000000FF"));
    }

    @Test
    public void searchForTypesNoneOfWhichIsValidIsRefused() throws Exception {
        String reply = task("taskId=searchMetadata&searchPattern=Revenue&objectType=99&sessionState=" + sessionState, 500);
        assertTrue(reply, reply.contains("No valid object types specified"));
    }
}
