/*
 * Holds one candidate PLU number with its match odds, and sorts in descending order of odds.
 */
package com.dorvilin.meter.ai;

import com.dorvilin.common.model.inter.GJSONModel;

public class AIResult implements GJSONModel,Comparable<AIResult>{
    private int no;
    private double odds;

    public AIResult() {
    }

    public AIResult(int no, double odds) {
        this.no = no;
        this.odds = odds;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public double getOdds() {
        return odds;
    }

    public void setOdds(double odds) {
        this.odds = odds;
    }

    @Override
    public int compareTo(AIResult o) {
        // Arguments are reversed, so higher odds sort first: odds 0.8 comes before 0.3.
        return Double.compare(o.getOdds(), this.getOdds());
    }
}
