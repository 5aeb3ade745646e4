package cn.elrimex.elevatorexpert.vnt;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds [x, value] samples for each axis in arrival order, and resamples them at a fixed step.
 */
public class VntDataCenter{
    private double spe = 4.0;
    private List<Double[]> xQueue = new LinkedList<Double[]>();
    private List<Double[]> yQueue = new LinkedList<Double[]>();
    private List<Double[]> zQueue = new LinkedList<Double[]>();
    private List<Double[]> nQueue = new LinkedList<Double[]>();
    public void clear(){
        xQueue.clear();
        yQueue.clear();
        zQueue.clear();
        nQueue.clear();
    }
    public List<Double[]> getDataX(){
        return this.getData(xQueue);
    }
    public List<Double[]> getDataY(){
        return this.getData(yQueue);
    }
    public List<Double[]> getDataZ(){
        return this.getData(zQueue);
    }
    public List<Double[]> getDataN(){
        return this.getData(nQueue);
    }
    // Resamples the queue at steps of spe by linear interpolation
    public List<Double[]> getData(List<Double[]> iqueue){
        List<Double[]> data = new LinkedList<Double[]>();
        double next = 0;
        // The first output point is always x=0 with the first sample's value, so the queue must
        // not be empty.
        data.add(new Double[]{0d,iqueue.get(0)[1]});
        // Each adjacent pair gives one point per target it brackets, and the target moves on only when a pair
        // brackets it. For x 0,3,5,9 with equal values: target 4 falls in 3..5 and gives 4, then
        // target 8 falls in 5..9 and gives 8.
        for(int i = 0;i<iqueue.size()-1;i++){
            Double[] d1 = iqueue.get(i);
            Double[] d2 = iqueue.get(i+1);
            double d = spe+next;
            while(d1[0]<=d&&d2[0]>=d){
                double per = (d-d1[0])/(d2[0]-d1[0]);
                double md = d1[1]+(d2[1]-d1[1])*per;
                data.add(new Double[]{d,md});
                next = d;
                d = spe+next;
            }

        }
        return data;
    }

    public void addData(Double[] data){
        // data[0] is the shared x. The value columns go in reverse: index 3 to X, 2 to Y and 1 to
        // Z.
        this.addDataToQueue(xQueue, new Double[]{data[0],data[3]});
        this.addDataToQueue(yQueue, new Double[]{data[0],data[2]});
        this.addDataToQueue(zQueue, new Double[]{data[0],data[1]});
    }
    public void addDataToQueue(List<Double[]> iqueue, Double[] ddata){
        iqueue.add(ddata);
    }
    public void addDataN(double value, double last){
        // value is stored as x and last as the sample value.
        this.addDataToQueue(nQueue, new Double[]{value,last});
    }
}
