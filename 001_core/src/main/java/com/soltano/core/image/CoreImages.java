package com.soltano.core.image;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

/**
 * Declares all the relevant images within this plug-in and allows the 
 * retrieval of these images through the use of {@link ImageDescriptor}
 * or {@link Image}.
 */
public class CoreImages {
    /** The map of descriptors. */
	private static Map<String, ImageDescriptor> descriptors;
	/** The image registry. */
	private static ImageRegistry imageRegistry;
	/** The path of all the relevant icons. */
	public static final String ICONS_PATH = "/img/";
	
	
	/**
     * Declares the images keyed by {@link CoreImageConstants}.
     * Images are found relative to the img folder located in the 
     * com.soltano.core plug-in.
     */
    private static final void declareImages() {
        
        // Unlike the 16-pixel action icons below, this image is a 128-pixel PNG.
        declareImage(CoreImageConstants.IMG_PAINTBRUSH, ICONS_PATH + "Brush128.png", true);
                
        declareImage(CoreImageConstants.IMG_RESTORE_FROM_BACKUP,ICONS_PATH + "RestoreFromBackup16.gif", true);
        declareImage(CoreImageConstants.IMG_RESTORE_FROM_BACKUP_DISABLED,ICONS_PATH + "RestoreFromBackupDisabled16.gif", true);
        
        declareImage(CoreImageConstants.IMG_UP,ICONS_PATH + "Up16.gif", true);
        declareImage(CoreImageConstants.IMG_UP_DISABLED,ICONS_PATH + "UpDisabled16.gif", true);
        
        declareImage(CoreImageConstants.IMG_DOWN,ICONS_PATH + "Down16.gif", true);
        declareImage(CoreImageConstants.IMG_DOWN_DISABLED,ICONS_PATH + "DownDisabled16.gif", true);
        
        declareImage(CoreImageConstants.IMG_CREATE_PROJECT,ICONS_PATH + "CreateProject16.gif", true);
        declareImage(CoreImageConstants.IMG_CREATE_PROJECT_DISABLED,ICONS_PATH + "CreateProjectDisabled16.gif", true);
        
        declareImage(CoreImageConstants.IMG_DELETE_PROJECT,ICONS_PATH + "DeleteProject16.gif", true);
        declareImage(CoreImageConstants.IMG_DELETE_PROJECT_DISABLED,ICONS_PATH + "DeleteProjectDisabled16.gif", true);
        
        declareImage(CoreImageConstants.IMG_CREATE_SCREEN,ICONS_PATH + "CreateScreen16.gif", true);
        declareImage(CoreImageConstants.IMG_CREATE_SCREEN_DISABLED,ICONS_PATH + "CreateScreenDisabled16.gif", true);
        
        declareImage(CoreImageConstants.IMG_DELETE_SCREEN,ICONS_PATH + "DeleteScreen16.gif", true);
        declareImage(CoreImageConstants.IMG_DELETE_SCREEN_DISABLED,ICONS_PATH + "DeleteScreentDisabled16.gif", true);
        
        declareImage(CoreImageConstants.IMG_SAVE,ICONS_PATH + "save.gif", true);
        declareImage(CoreImageConstants.IMG_SAVE_DISABLED,ICONS_PATH + "saveDisabled.gif", true);
    }
    
    /**
     * Declares an image and optionally registers an image with the image registry.
     * @param key  Key to use in the descriptor and registry.
     * @param path Path relative to this plug-in's base folder.
     * @param registry Flag to register the image with the image registry.
     */
    private static final void declareImage(String key,String path,boolean registry){
        // The path is resolved inside the com.soltano.core bundle. FileLocator.find returns null
        // when no such file exists, so a wrong file name is not reported at this point.
        ImageDescriptor defaultImage = ImageDescriptor.createFromURL(
                FileLocator.find(Platform.getBundle("com.soltano.core"), new Path(path), null));
        
        declareImage(key, defaultImage, registry);
    }
    
    /**
     * Declares a key for an image descriptor and optionally registers an image with the
     * image registry.
     * @param key Used to identify the image descriptor.
     * @param descriptor The descriptor.
     * @param registry Flag for registering the image.
     */
    public static void declareImage(String key, ImageDescriptor descriptor,
            boolean registry) {
        // The descriptor map always accepts the key and overwrites any earlier entry. The registry
        // only takes it when the flag is true, and rejects a key already in use. The map is
        // written first, so after such a rejection it already holds the new descriptor.
        getDescriptors().put(key, descriptor);
        if (registry)
            getImageRegistry().put(key, descriptor);
    }
    
    /**
     * Retrieves an image keyed by the identified passed in.
     * @param key Used to identify the image.
     * @return The image.
     */
    public static Image getImage(String key) {
        // Returns null for an unknown key or for a key declared with the registry flag false. The
        // returned image is owned by the registry, and callers must not dispose it.
        return getImageRegistry().get(key);
    }
    
    /**
     * Retrieves an image descriptor keyed by the identifier passed in.
     * @param key Used to identify the image descriptor.
     * @return The image descriptor.
     */
    public static ImageDescriptor getImageDescriptor(String key) {
        return getDescriptors().get(key);
    }
    
    /**
     * Retrieves the image registry.
     * @return ImageRegistry
     */
    public static ImageRegistry getImageRegistry() {
        // Initialisation is lazy and unsynchronised. The first call from either getter builds both
        // structures and declares every image. The no-argument ImageRegistry needs a Display on
        // the current thread, so the first access must come from the UI thread.
        if (imageRegistry == null)
            initializeImageRegistry();
        return imageRegistry;
    }
    
    /**
     * Retrieves the descriptors.
     * @return The map of descriptors.
     */
    private static Map<String, ImageDescriptor> getDescriptors() {
        if (descriptors == null)
            initializeImageRegistry();
        return descriptors;
    }
    
    /**
     * Initializes the image registry and declares all the images
     * contained within this plug-in.
     */
    private static void initializeImageRegistry() {
        // Both fields are assigned before declareImages runs. declareImage goes back through
        // getDescriptors and getImageRegistry, which would start initialisation again if either
        // field were still null.
        imageRegistry = new ImageRegistry();
        descriptors = new HashMap<String, ImageDescriptor>();
        declareImages();
    }
}
