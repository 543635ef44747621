/*
 * Builds a dialog that describes one compute server in three titled sections: system properties,
 * job execution figures and prices. The constructor rejects a null server, reads the server's job
 * statistics once and then calls init. init lays out each section as rows of a caption, an empty
 * spacer label and a value, then places and packs the window. All values are read while the dialog
 * is being built, so it shows a snapshot and does not refresh.
 */
package org.garritra.broker.gui.view;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.garritra.broker.common.ComputeServer;
import org.garritra.broker.common.JobStatistics;
import org.garritra.broker.util.BrokerUtil;

class ServerInformation extends JDialog {

  
    private ComputeServer server;
    /**
     * Captured once in the constructor; every job count in the execution section comes from this
     * object.
     */
    private JobStatistics stats;
    private int positionX = 100;
    private int positionY = 100;

    public ServerInformation(ComputeServer server, int posX, int posY) {
        if(server == null) {
            throw new IllegalArgumentException
                ("Can't handle null server");
        }

        this.server = server;
        this.positionX = posX;
        this.positionY = posY;
        // Must be read before init runs, because init builds the execution section from stats.
        stats = server.getJobStats();
        init();
    }

    private void init() {
        JPanel pnlInformation = new JPanel();
        pnlInformation.setBackground(Color.WHITE);
        // Three rows, one per titled section; each section sets its own three-column grid so that
        // caption, spacer and value line up.
        pnlInformation.setLayout(new GridLayout(3,1 ));
        
        //system
        JPanel pnlSystem = new JPanel();
        pnlSystem.setBorder
            (BorderFactory.createTitledBorder("System"));
        // Five rows of three cells; the empty middle label in each row only fills the spacer
        // column, so the value lands in the third cell.
        pnlSystem.setLayout(new GridLayout(5,3));

        pnlSystem.add(new JLabel("Type"));
        pnlSystem.add(new JLabel(""));
        pnlSystem.add(new JLabel("Compute Server"));

        pnlSystem.add(new JLabel("Architecture"));
        pnlSystem.add(new JLabel(""));
        pnlSystem.add(new JLabel(server.getArch()));
      
        pnlSystem.add(new JLabel("Memory"));
        pnlSystem.add(new JLabel(""));
        pnlSystem.add(new JLabel(""+server.getTotalMemory()));

        pnlSystem.add(new JLabel("CPUs"));
        pnlSystem.add(new JLabel(""));
        pnlSystem.add(new JLabel(""+server.getNumCPUs()));

        pnlSystem.add(new JLabel("OS"));
        pnlSystem.add(new JLabel(""));
        pnlSystem.add(new JLabel(server.getOS()));

        pnlInformation.add(pnlSystem);

        //execution
        JPanel pnlExecution = new JPanel();
        pnlExecution.setBorder
            (BorderFactory.createTitledBorder("Execution"));
        pnlExecution.setLayout(new GridLayout(5,3));
        
        pnlExecution.add(new JLabel("Rate of Completion"));
        pnlExecution.add(new JLabel(""));
        // The percentage uses long arithmetic, done*100/total, and truncates: 7 done of 9 total
        // gives 700/9 = 77, shown as "77%". A zero total would divide by zero, so "N/A" is shown
        // instead.
        long totalJobs = stats.getTotalJobs();
        if(totalJobs != 0) {
            pnlExecution.add(
                new JLabel(new StringBuffer()
                           .append(stats.getDoneJobs()*100/totalJobs)
                           .append("%").toString()));
        }
        else {
            pnlExecution.add(new JLabel("N/A"));
        }

        pnlExecution.add(new JLabel("Average Job Computation Time"));
        pnlExecution.add(new JLabel(""));
        // The average is cast to long, which drops any fraction, before BrokerUtil.getHHMMSS
        // formats it.
        pnlExecution.add(new JLabel(BrokerUtil.getHHMMSS
                       ((long)server.getAvgJobComputationTime())));
        
        pnlExecution.add
            (new JLabel("Jobs Currently Executing"));
        pnlExecution.add(new JLabel(""));
        pnlExecution.add(new JLabel(stats.getActiveJobs()+""));

        pnlExecution.add(new JLabel("Jobs Finished"));
        pnlExecution.add(new JLabel(""));
        pnlExecution.add(new JLabel(stats.getDoneJobs()+""));

        pnlExecution.add(new JLabel("Jobs Failed"));
        pnlExecution.add(new JLabel(""));
        pnlExecution.add(new JLabel(stats.getFailedJobs()+""));
        
        pnlInformation.add(pnlExecution);

        //Cost
        JPanel pnlCost = new JPanel();
        pnlCost.setBorder
            (BorderFactory.createTitledBorder("Cost"));
        // Two rows, one for each price field.
        pnlCost.setLayout(new GridLayout(2,3));

        pnlCost.add(new JLabel("Price Per CPU Second"));
        pnlCost.add(new JLabel(""));
        pnlCost.add(new JLabel(server.getPricePerCpuSec()+""));

        pnlCost.add(new JLabel("Price Per Job"));
        pnlCost.add(new JLabel(""));
        pnlCost.add(new JLabel(server.getPricePerJob()+""));

        pnlInformation.add(pnlCost);

        getContentPane().add(pnlInformation);
        setTitle("Grid Resource Information");
        // The location comes from the constructor arguments; pack then sizes the dialog to the
        // preferred size of the three sections.
        setLocation(positionX, positionY);
        pack();
    }
}
