/*
 * Redraws the frequency chart from one curve: it clears the shared mDataset, sets the axis and
 * chart titles, labels two peaks taken from detectPeaks, colours the first series red, fits the
 * axes to the data and the sampling interval, adds the curve and requests a redraw. It then
 * dismisses the dialog and calls changeCrossMode last, once the chart is set up.
 */
package cn.elrimex.elevatorexpert.vnt;

import android.graphics.Color;
import android.util.Log;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.vnt.mmkv.VntMMKV;

import java.text.DecimalFormat;
import java.util.PriorityQueue;

import org.achartengine.model.XYSeries;

class FrequencyPlotTask implements Runnable{
    final VntContext vntContext;
    final XYSeries frequencyCurve;
    FrequencyPlotTask(VntContext vntContext, XYSeries frequencyCurve){
        this.vntContext = vntContext;
        this.frequencyCurve = frequencyCurve;
    }
    @Override
    public void run() {

        vntContext.mDataset.clear();
        double[] result = vntContext.inputZoomXY(frequencyCurve);
        double minValue = result[0];
        double maxValue = result[1];
        // Half the data range is added on both sides: min 2 and max 6 give a margin of 2 and a Y
        // axis from 0 to 8.
        double chartMargin  = (maxValue - minValue)/2;
        Log.e("time","minValue1:"+minValue);
        Log.e("time","maxValue1:"+maxValue);
        Log.e("time","chartMargin1:"+chartMargin);
        vntContext.renderer.setXTitle(vntContext.context.getString(R.string.frequency));
        vntContext.renderer.setChartTitle(vntContext.getString(R.string.home_frequency_z));
        vntContext.renderer.setYTitle(String.format(vntContext.getString(R.string.home_vibrate_unit),(VntMMKV.get("unit").equals("0"))?vntContext.getString(R.string.setting_unit_ms2):vntContext.getString(R.string.setting_unit_ms2)));

        PriorityQueue<VntContext.TopDetect> priorityQueue = vntContext.detectPeaks(frequencyCurve);
        Log.e("detectPeaks",""+priorityQueue.size());
        // With fewer than two peaks no labels are added; otherwise the first two polled, in the
        // queue's order, are labelled.
        if(priorityQueue.size()>=2) {
            for (int i = 0; i < 2; i++) {
                VntContext.TopDetect tDetect = priorityQueue.poll();
                double y = tDetect.getY();
                double x = tDetect.getX();
                DecimalFormat df = new DecimalFormat("#.00");
                String yText;
                // The "#.00" pattern has no required integer digit, so 0.5 formats as ".50"; the
                // prefix makes it "0.50".
                if (y < 1) {
                    yText = "0"+df.format(y);
                }else{
                    yText = df.format(y);
                }
                String xText;
                if (x < 1) {
                    xText = "0"+df.format(x);
                }else{
                    xText = df.format(x);
                }

                Log.e("detectPeaks", "y:" + yText + ",x:" + xText);
                frequencyCurve.addAnnotation("Y=" + yText + "m/s2\n" + "X=" + xText + "Hz", x, y + 0.01);
            }
        }
        int color = Color.parseColor("#FF0000");
        vntContext.renderer.getSeriesRendererAt(0).setColor(color);
        vntContext.renderer.setXAxisMin(0);
        // Half of 1/interval: an interval of 0.002 gives an axis that ends at 250.
        vntContext.renderer.setXAxisMax(500.0/(1000.0*vntContext.mCurvesHolder.getInterval()));
        vntContext.renderer.setYAxisMin(minValue-chartMargin);
        vntContext.renderer.setYAxisMax(maxValue+chartMargin);
        vntContext.mDataset.addSeries(frequencyCurve);
        vntContext.chart.postInvalidate();
        Log.e("cruve","ok");
        vntContext.dismissDialog();
        vntContext.changeCrossMode();
    }

}
