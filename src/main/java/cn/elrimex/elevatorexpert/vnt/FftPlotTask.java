/*
 * Redraws the FFT chart from one curve: it empties the shared fftDataset in vntContext, labels the
 * curve's highest point with its level and frequency, colours the first series red, adds the
 * curve, requests a redraw and dismisses the dialog.
 */
package cn.elrimex.elevatorexpert.vnt;

import android.graphics.Color;
import android.util.Log;

import java.text.DecimalFormat;

import org.achartengine.model.XYSeries;

class FftPlotTask implements Runnable {
    final VntContext vntContext;
    final XYSeries frequencyCurve;
    FftPlotTask(VntContext vntContext, XYSeries frequencyCurve){
        this.vntContext = vntContext;
        this.frequencyCurve = frequencyCurve;
    }
    @Override
    public void run() {
        vntContext.fftDataset.clear();
        double[] result = vntContext.inputZoomXY(frequencyCurve);
        double minValue = result[0];
        double maxValue = result[1];
        // Indices 0, 1 and 3 of the array from inputZoomXY are read as the lowest y, the highest y
        // and the x of that highest point.
        double maxValueX = result[3];

        DecimalFormat df = new DecimalFormat("#.00");
        String y = df.format(maxValue);
        // X axis is log10 of the frequency
        double x = Math.pow(10,maxValueX);
        String xx = df.format(x);

        // The label is drawn 5 y units above the peak.
        frequencyCurve.addAnnotation("Y=" + y + "dB\n" + "X=" + xx + "Hz", maxValueX, maxValue + 5);

        Log.e("time","minValue1:"+minValue);
        Log.e("time","maxValue1:"+maxValue);
        Log.e("time","chartMargin1:"+(maxValue - minValue)/2);
        int color = Color.parseColor("#FF0000");
        vntContext.fftRenderer.getSeriesRendererAt(0).setColor(color);
        vntContext.fftDataset.addSeries(frequencyCurve);
        vntContext.fftChart.postInvalidate();
        Log.e("cruve","ok");
        vntContext.dismissDialog();
    }
}
