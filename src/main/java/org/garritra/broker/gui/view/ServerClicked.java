/*
 * Mouse listener that turns a component into a link to one server's details. A click opens a new
 * ServerInformation dialog for the current server at a fixed position. The cursor of the container
 * given at construction changes as the mouse enters, is pressed, is released and leaves. setServer
 * swaps the server, so one listener can serve a panel whose server changes.
 */
package org.garritra.broker.gui.view;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.WindowConstants;

import org.garritra.broker.common.ComputeServer;

class ServerClicked extends MouseAdapter {

    /**
     * Cursor changes are applied to this container, which need not be the component the listener
     * is attached to.
     */
    private Container container;
    private ComputeServer cs;
    private int posX = 100;
    private int posY = 100;


    public ServerClicked(Container container, ComputeServer cs,
			 int posX, int posY) {
	this.container = container;
	this.cs = cs;
	this.posX = posX;
	this.posY = posY;
    }

    /**
     * Later clicks open the details of the given server.
     */
    void setServer(ComputeServer cs) {
	this.cs = cs;
    }
    
    public void mouseClicked( MouseEvent e ) {
	// Each click builds a separate dialog, so repeated clicks open several windows.
	ServerInformation si = new ServerInformation(cs, posX, posY);
	si.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	si.setVisible(true);
    }  

    public void mouseEntered( MouseEvent e ) {
	container.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public void mouseExited( MouseEvent e ) {
	container.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public void mousePressed( MouseEvent e ) {
	container.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void mouseReleased( MouseEvent e ) {
	container.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

}
