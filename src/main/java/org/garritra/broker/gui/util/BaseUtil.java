package org.garritra.broker.gui.util;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Helpers shared by the views.
 */
public class BaseUtil implements Constants {

    /**
     * Creates the icon of the image baseDir/name.ext.
     *
     * @param baseDir URL of the image folder, such as IMAGE_BASE_DIR
     * @return the icon, null when baseDir is no URL
     */
    public static ImageIcon createIcon(String baseDir, String name, String ext) {
        try {
            return new ImageIcon(new URL(baseDir + "/" + name + "." + ext));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }
}
