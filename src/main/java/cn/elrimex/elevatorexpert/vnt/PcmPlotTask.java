/*
 * Redraws a chart that the caller passes in with one curve. It clears the given dataset and sets
 * the X axis from 0 to the curve's last x. It sets the Y axis to the min and max from inputZoomXY,
 * colours the first series red, adds the curve, requests a redraw and dismisses the dialog in
 * vntContext.
 */
package cn.elrimex.elevatorexpert.vnt;

import android.graphics.Color;
import android.util.Log;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

class PcmPlotTask implements Runnable{
    final VntContext vntContext;
    final XYSeries frequencyCurve;
    final XYMultipleSeriesDataset pcmDataset;
    final XYMultipleSeriesRenderer pcmRenderer;
    final GraphicalView pcmChart;
    PcmPlotTask(VntContext vntContext, XYMultipleSeriesDataset pcmDataset, XYSeries frequencyCurve, XYMultipleSeriesRenderer pcmRenderer, GraphicalView pcmChart){
        this.vntContext = vntContext;
        this.pcmDataset = pcmDataset;
        this.frequencyCurve = frequencyCurve;
        this.pcmRenderer = pcmRenderer;
        this.pcmChart = pcmChart;
    }
    @Override
    public void run() {
        pcmDataset.clear();
        int count  = frequencyCurve.getItemCount();
        // The curve must hold at least one point, since with none the index is -1; the last
        // point's x becomes the end of the X axis.
        double maxXValue = frequencyCurve.getX(count-1);
        double[] result = vntContext.inputZoomXY(frequencyCurve);
        double minValue = result[0];
        double maxValue = result[1];
        Log.e("time","minValue1:"+minValue);
        Log.e("time","maxValue1:"+maxValue);
        Log.e("time","chartMargin1:"+(maxValue - minValue)/2);

        int color = Color.parseColor("#FF0000");
        pcmRenderer.getSeriesRendererAt(0).setColor(color);
        pcmRenderer.setXAxisMin(0);
        pcmRenderer.setXAxisMax(maxXValue);
        // The Y axis spans exactly min to max, with no margin.
        pcmRenderer.setYAxisMin(minValue);
        pcmRenderer.setYAxisMax(maxValue);
        pcmDataset.addSeries(frequencyCurve);
        pcmChart.postInvalidate();
        Log.e("cruve","ok");
        vntContext.dismissDialog();
    }
}
