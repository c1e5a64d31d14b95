/*
 * Defines the string keys under which CoreImages stores image descriptors and registry images, and
 * each value repeats its own constant name. Callers pass these constants to CoreImages.getImage or
 * getImageDescriptor rather than spelling the keys themselves. Most action icons come as a pair:
 * an enabled key and a matching key ending in _DISABLED.
 */
package com.soltano.core.image;

/**
 * Basic images for the Soltano Core.
 */
public class CoreImageConstants {
    
    /**
     * CoreImages loads this key from Brush128.png, while the action keys below point at files
     * named with a 16 suffix.
     */
    public static final String IMG_PAINTBRUSH = "IMG_PAINTBRUSH";
    public static final String IMG_NEWSCREEN = "IMG_NEWSCREEN";
    public static final String IMG_UIML_FILE = "IMG_UIML_FILE";
    
    // ---------------------------------------------------
    // New UIML Project Action
    // ---------------------------------------------------
    
    public static final String IMG_NEW_UIML_PROJECT = "IMG_NEW_UIML_PROJECT";
    
    // ---------------------------------------------------
    // Restore From Backup Action
    // ---------------------------------------------------

    public static final String IMG_RESTORE_FROM_BACKUP = "IMG_RESTORE_FROM_BACKUP";
    /**
     * The enabled and disabled keys of a pair resolve to separate image files, so showing a
     * disabled state means asking CoreImages for the other key rather than altering one image.
     */
    public static final String IMG_RESTORE_FROM_BACKUP_DISABLED = "IMG_RESTORE_FROM_BACKUP_DISABLED";
    
    // ---------------------------------------------------
    // Raise Selected Item Action
    // ---------------------------------------------------

    public static final String IMG_UP = "IMG_UP";
    /**
     * Paired with IMG_UP in the same way, loaded from UpDisabled16.gif.
     */
    public static final String IMG_UP_DISABLED = "IMG_UP_DISABLED";
    
    // ---------------------------------------------------
    // Lower Selected Item Action
    // ---------------------------------------------------
    
    public static final String IMG_DOWN = "IMG_DOWN";
    /**
     * Paired with IMG_DOWN, loaded from DownDisabled16.gif.
     */
    public static final String IMG_DOWN_DISABLED = "IMG_DOWN_DISABLED";    
    
    // ---------------------------------------------------
    // Create Project Action
    // ---------------------------------------------------
    
    public static final String IMG_CREATE_PROJECT = "IMG_CREATE_PROJECT";
    public static final String IMG_CREATE_PROJECT_DISABLED = "IMG_CREATE_PROJECT_DISABLED";
    
    // ---------------------------------------------------
    // Delete Project Action
    // ---------------------------------------------------
    
    public static final String IMG_DELETE_PROJECT = "IMG_DELETE_PROJECT";
    public static final String IMG_DELETE_PROJECT_DISABLED = "IMG_DELETE_PROJECT_DISABLED";     
    
    // ---------------------------------------------------
    // Create Screen Action
    // ---------------------------------------------------
    
    public static final String IMG_CREATE_SCREEN = "IMG_CREATE_SCREEN";
    public static final String IMG_CREATE_SCREEN_DISABLED = "IMG_CREATE_SCREEN_DISABLED";    
    
    // ---------------------------------------------------
    // Delete Screen Action
    // ---------------------------------------------------
    
    public static final String IMG_DELETE_SCREEN = "IMG_DELETE_SCREEN";
    public static final String IMG_DELETE_SCREEN_DISABLED = "IMG_DELETE_SCREEN_DISABLED";
    
    // ---------------------------------------------------
    // Save Action
    // ---------------------------------------------------
    
    public static final String IMG_SAVE = "IMG_SAVE";
    /**
     * Unlike the other action icons, both save files carry no size in their names.
     */
    public static final String IMG_SAVE_DISABLED = "IMG_SAVE_DISABLED";  
}
