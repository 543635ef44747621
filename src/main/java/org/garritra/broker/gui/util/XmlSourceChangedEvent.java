package org.garritra.broker.gui.util;

import org.w3c.dom.Node;

/**
 * A node changed event. This could be fired from Services Panel or
 * Credential Panel when there are XML source changed. 
 * 
 */

public final class XmlSourceChangedEvent implements MessageEvent {

    
    private Node node;
 
    /**
     * The node is kept by reference, so listeners see any later change to it. A null node makes
     * getSource return null.
     */
    public XmlSourceChangedEvent(Node node) {
        this.node = node;
    }
    
    /**
     * Returns the newly changed node. It could be ServiceNode or CredentialNode,
     * depends on which panel it fires the event
     */
    public Object getSource() {
        return node;
    }

}
