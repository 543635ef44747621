package org.garritra.broker.gui.model;

/**
 * One point of a chart series: the series' name and the value at a time.
 */
public class XYData {

    private String type;
    private Number value;

    public XYData(String type, Number value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public Number getValue() {
        return value;
    }
}
