package org.garritra.broker.common;

/**
 * Quality of service of an application: the budget (G$) and deadline (minutes) asked for, and
 * what has been spent of each.
 */
public class Qos {

    private double budget;
    private double deadline;
    private double budgetSpent = 0;
    private long startTime = 0;

    public Qos(double budget, double deadline) {
        this.budget = budget;
        this.deadline = deadline;
    }

    public double getBudget() {
        return budget;
    }

    public void setBudget(double budget) {
        this.budget = budget;
    }

    public double getDeadline() {
        return deadline;
    }

    public void setDeadline(double deadline) {
        this.deadline = deadline;
    }

    /**
     * @return the summed cost of the done jobs (G$)
     */
    public double getBudgetSpent() {
        return budgetSpent;
    }

    /**
     * @return the minutes since the application started, 0 before it starts
     */
    public double getTimeSpent() {
        if (startTime == 0) {
            return 0;
        }
        return (System.currentTimeMillis() - startTime) / 60000.0;
    }

    /**
     * Adds the cost of a done job (G$).
     */
    public synchronized void addCost(double cost) {
        budgetSpent += cost;
    }

    /**
     * @param startTime when the application started, in milliseconds since the epoch
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String toString() {
        return "Qos[budget=" + budget + " G$, deadline=" + deadline + " min, budgetSpent="
            + budgetSpent + " G$, timeSpent=" + getTimeSpent() + " min]";
    }
}
