/*
 * Paints a legend that pairs nine job status names with colored squares, either stacked in one
 * column or in three rows of three. The legend is framed by a rectangle with a "Status Indicator"
 * caption. The constructor flag picks the layout and the matching preferred size. paint redraws
 * everything from running x and y positions that drawVTag and drawHTag return.
 */
package org.garritra.broker.gui.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

class TagPanel extends JPanel  {
    private static final int WIDTH = 16;
    private static final int HEIGHT = 16;
    private static final int PREFERED_V_WIDTH = 110;
    private static final int PREFERED_V_HEIGHT = 270;
    private static final int PREFERED_H_WIDTH = 290;
    private static final int PREFERED_H_HEIGHT = 110;

    private static final int INDENT = 10;
    private boolean vertical = false;

    /**
     * Creates a new TagPanel object.
     */
    public TagPanel() {
	this(false);
    }

	/**
	 * Creates a new TagPanel object.
	 */
    public TagPanel(boolean vertical) {
	this.vertical = vertical;
	setBackground(Color.WHITE);
	
	if (vertical) {
	    this.setPreferredSize(new Dimension(PREFERED_V_WIDTH, PREFERED_V_HEIGHT));
	} else {
	    this.setPreferredSize(new Dimension(PREFERED_H_WIDTH,
						PREFERED_H_HEIGHT));
	}
    }

    public void paint(Graphics g) {
        super.paint(g);
	// Tags start one tenth of the panel width from the left edge.
	int xPos = getWidth() / 10;
	int yPos = INDENT;
 
 	if (vertical) {
	// Each vertical tag moves down 16 before drawing and 10 after, 26 pixels per tag. Starting
	// from 10, the first square sits at y 26 and nine tags end at y 244.
	yPos =	drawVTag(g, Color.YELLOW, "Ready", xPos, yPos);
	yPos =	drawVTag(g, Color.ORANGE, "Scheduled", xPos, yPos);
	yPos =	drawVTag(g, Color.GRAY, "Stage In", xPos, yPos);
        yPos =  drawVTag(g, Color.MAGENTA, "Stage Out", xPos, yPos); 
	yPos =	drawVTag(g, Color.PINK, "Submitted", xPos, yPos);
        yPos =  drawVTag(g, Color.BLUE, "Running", xPos, yPos);
        yPos =  drawVTag(g, Color.GREEN, "Done", xPos, yPos);
        yPos =  drawVTag(g, Color.RED, "Failed", xPos, yPos);
        yPos =  drawVTag(g, Color.CYAN, "Unknown", xPos, yPos);
	// The vertical caption starts just past the column of squares: 16 + 2*10 = 36.
	xPos = WIDTH + 2*INDENT;
 	} else {
	    xPos =	drawHTag(g, Color.YELLOW, "Ready", xPos, yPos);
	    xPos =	drawHTag(g, Color.ORANGE, "Scheduled", xPos, yPos);
	    xPos =	drawHTag(g, Color.GRAY, "Stage In", xPos, yPos);
	    // A new row sends x back to the left margin and moves y down 26, so the rows sit at y 10,
	    // 36 and 62.
	    xPos = getWidth() / 10; yPos = increment(yPos, HEIGHT+INDENT); 

	    xPos =  drawHTag(g, Color.MAGENTA, "Stage Out", xPos, yPos); 
	    xPos =	drawHTag(g, Color.PINK, "Submitted", xPos, yPos);
	    xPos =	drawHTag(g, Color.BLUE, "Running", xPos, yPos);
	    xPos = getWidth() / 10; yPos = increment(yPos,HEIGHT+INDENT); 
	    
	    xPos =  drawHTag(g, Color.GREEN, "Done", xPos, yPos);
	    xPos =  drawHTag(g, Color.RED, "Failed", xPos, yPos);
	    xPos =  drawHTag(g, Color.CYAN, "Unknown", xPos, yPos);
	    // In horizontal mode the caption starts one third of the way across.
	    xPos = getWidth() / 3;
 	}

	// In horizontal mode y goes from 62 to 72, and the caption baseline is drawn at 72+26 = 98. In
	// vertical mode y goes from 244 to 254, with the baseline at 280.
	yPos = increment(yPos,INDENT);

	g.setColor(Color.BLACK);
	g.drawString("Status Indicator", xPos, yPos + HEIGHT+INDENT);

	if (vertical) {
	    drawVRect(g, yPos);
	} else {
	    drawHRect(g, yPos);
	}
    }
 

    private void drawVRect(Graphics g, int yPos) {
        // The frame runs from (3,3) down to the caption's baseline, yPos+26, and stops 7 pixels
        // short of the right edge.
        g.drawRect(3, 3, getWidth()-10, yPos+HEIGHT+INDENT);
    }

    private void drawHRect(Graphics g, int yPos) {
        g.drawRect(3, 3, getWidth()-10, yPos + HEIGHT+INDENT);
    }

    private int drawVTag(Graphics g, Color color, String text, int xPos, int yPos) {
	g.setColor(color); 
	yPos =increment(yPos, HEIGHT);
	g.fillRect(xPos, yPos, WIDTH, HEIGHT);
	// The text baseline sits a fixed 12 pixels below the square's top, whatever the font.
	g.drawString(text, xPos + WIDTH + INDENT, yPos + 12);
	return increment(yPos, INDENT);
    }

    private int drawHTag(Graphics g, Color color, String text, int xPos, int yPos) {
	g.setColor(color); 
	g.fillRect(xPos, yPos, WIDTH, HEIGHT);
	xPos = increment(xPos, WIDTH+2);
	g.drawString(text, xPos, yPos + 12);
	// The next tag starts 16+2+64 = 82 pixels to the right, so at the preferred width of 290 the
	// tags sit at x 29, 111 and 193.
	return increment(xPos, 64);
    }

    private int increment(int src, int indent) {
	return src+indent;
    }

}
