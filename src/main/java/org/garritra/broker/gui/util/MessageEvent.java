package org.garritra.broker.gui.util;

/**
 * Payload handed to MessageListener.notify. The type of getSource depends on the implementation.
 */
public interface MessageEvent {
    
    
    /**
     * Returns the source object that caused this event
     * @return the event source
     */
    public Object getSource();
}
