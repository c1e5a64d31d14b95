package com.soltano.core.navigator;

import com.soltano.core.ui.thumbnail.IThumbnail;

import java.util.List;

/**
 * Navigator over a list of thumbnails.
 */
public interface IThumbnailNavigator extends INavigator {
    /**
     * Retrieves the underlying list of <i>IThumbnail</i> elements.
     * @return The list of <i>IThumbnail</i> elements.
     */
    public List<IThumbnail> getThumbnails();



}
