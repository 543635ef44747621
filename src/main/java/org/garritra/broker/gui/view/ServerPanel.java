/*
 * One-row panel that shows a compute server's hostname, with a server icon, next to the server's
 * total job count. The hostname label carries a ServerClicked listener, which opens the detail
 * dialog. update refreshes both labels from a server object. When a different server arrives,
 * update replaces it both here and in the listener.
 */
package org.garritra.broker.gui.view;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.garritra.broker.common.ComputeServer;
import org.garritra.broker.common.JobStatistics;
import org.garritra.broker.gui.util.BaseUtil;
import org.garritra.broker.gui.util.Constants;

class ServerPanel extends JPanel {

    private ComputeServer server;
    private JobStatistics stats;
    
    private JLabel hostname = new JLabel();
    private JLabel jobCount = new JLabel();
    private ServerClicked serverClicked;


    /**
     * Creates a new ServerPanel object.
     */
    public ServerPanel(ComputeServer server) {
        this.server = server;
        stats = server.getJobStats();
        init();
    }

    private void init() {
        setLayout(new GridLayout(1, 3));
        // The panel itself is the container whose cursor changes, while only the hostname label
        // listens for clicks.
        serverClicked = new ServerClicked(this, server, 100, 100);
        hostname.addMouseListener(serverClicked);

        hostname.setHorizontalAlignment(SwingConstants.LEFT);
        hostname.setIcon(
                         BaseUtil.createIcon(
                                             Constants.IMAGE_BASE_DIR, 
                                             "server", "gif"));
        jobCount.setHorizontalAlignment(SwingConstants.RIGHT);
        add(hostname);
        add(jobCount); 

        if (server != null) {
            update(server);
        }
    }


    ComputeServer getServer() {
        return server;
    }

    /**
     * update
     */
    void update(ComputeServer server) {
        if (server != null) {
            // This is a reference comparison: only a different object is swapped in and passed to
            // the listener, so the next click describes that server. The labels are refreshed in
            // either case.
            if(this.server != server) {
                this.server = server;
                serverClicked.setServer(server);
            }

            updateHostname(server.getHostname());
            // Job statistics are fetched from the server on every update rather than from the
            // stats field.
            updateJobCount(server.getJobStats().getTotalJobs());
        }
    }

    private void updateJobCount(long totalJobs) {
        jobCount.setText("    "+totalJobs);
    }

    private void updateHostname(String hostname) {
        if (hostname != null) {
            this.hostname.setText(hostname);
        }
        else {
            // A null hostname clears the label instead of leaving the previous name on screen.
            this.hostname.setText("");
        }
    }
}
