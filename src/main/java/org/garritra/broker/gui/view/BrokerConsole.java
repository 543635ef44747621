package org.garritra.broker.gui.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.apache.log4j.PropertyConfigurator;

/**
 * The broker's main window: a desktop holding the configurators, monitors and charts.
 */
public class BrokerConsole extends JFrame {

    private static JDesktopPane desktop = new JDesktopPane();

    public BrokerConsole() {
        super("Garritra Broker Console");
        JMenu file = new JMenu("File");
        JMenuItem newApplication = new JMenuItem("New Application");
        newApplication.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                ApplicationConfigurator configurator = new ApplicationConfigurator();
                configurator.setVisible(true);
                addFrame(configurator);
            }
        });
        file.add(newApplication);
        JMenuItem exit = new JMenuItem("Exit");
        exit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                System.exit(0);
            }
        });
        file.add(exit);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(file);
        setJMenuBar(menuBar);
        setContentPane(desktop);
        setSize(1000, 750);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    /**
     * Shows the frame on the console's desktop and selects it.
     */
    public static void addFrame(JInternalFrame frame) {
        desktop.add(frame);
        try {
            frame.setSelected(true);
        } catch (PropertyVetoException e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        PropertyConfigurator.configure(BrokerConsole.class.getResource("/Broker.log4j.properties"));
        new BrokerConsole().setVisible(true);
    }
}
