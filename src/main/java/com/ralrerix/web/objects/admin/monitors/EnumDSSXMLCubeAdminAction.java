package com.ralrerix.web.objects.admin.monitors;

/**
 * An enumeration of the actions that can be performed on a cube by the
 * <tt>CubeManipulator</tt> interface.
 * 
 */
public interface EnumDSSXMLCubeAdminAction {
    /**
     * Indicates that the action to be performed on a cube is deleting the cube.
     */
    final static int DeleteCube = 1;
    /**
     * Indicates that the action to be performed on a cube is loading the cube.
     */
    final static int LoadCube = 2;
    /**
     * Indicates that the action to be performed on a cube is unloading the
     * cube.
     */
    final static int UnloadCube = 3;
    /**
     * Indicates that the action to be performed on a cube is activating the
     * cube.
     */
    final static int ActivateCube = 4;
    /**
     * Indicates that the action to be performed on a cube is deactivating the
     * cube.
     */
    final static int DeactivateCube = 5;
}
