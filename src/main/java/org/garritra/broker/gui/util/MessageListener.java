package org.garritra.broker.gui.util;

/**
 * A simple model-view pattern similar to java event model.
 * 
 */
public interface MessageListener {

    /**
     * Callback method of the listener.
     * 
     * @param event the event being delivered
     */
    public void notify(MessageEvent event);
}
