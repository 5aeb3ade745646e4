/*
 * Base class for the series filters. Each subclass overrides one doFilter overload, and the base
 * versions return null, so calling an overload the subclass does not override yields null.
 */
package com.talnoria.eqe.filter;

import java.util.Collections;
import java.util.List;

import org.achartengine.model.XYSeries;

public abstract class IFilter {

    /**
     * Keeps indices 0, 15, 30 and so on; 100 input points give 7.
     */
    protected XYSeries optimize(XYSeries calculatorSeries) {
        XYSeries series = new XYSeries("");
        int total = calculatorSeries.getItemCount();
        for (int i = 0; i < total; i++) {
            if (i % 15 == 0) {
                series.add(calculatorSeries.getX(i), calculatorSeries.getY(i));
            }
        }
        return series;
    }

    /**
     * Sorts the caller's list in place and returns the element at size/2, which is the upper
     * middle for even sizes, or 0 when the list is empty.
     */
    protected double mid(List<Double> list) {
        Collections.sort(list);
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() / 2) {
                return list.get(i);
            }
        }
        return 0;
    }

    public XYSeries doFilter(XYSeries series) {
        return null;
    }

    public XYSeries doFilter(XYSeries series, double interval) {
        return null;
    }

    public XYSeries doFilter(XYSeries series, double interval, boolean isVibration) {
        return null;
    }
}
