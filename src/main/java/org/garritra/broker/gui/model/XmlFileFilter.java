package org.garritra.broker.gui.model;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and XML files in a file chooser.
 */
public class XmlFileFilter extends FileFilter {

    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(".xml");
    }

    public String getDescription() {
        return "XML files (*.xml)";
    }
}
