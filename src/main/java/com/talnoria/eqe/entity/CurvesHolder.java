package com.talnoria.eqe.entity;

import org.achartengine.model.XYSeries;

/**
 * 一条动画线上的所有信息
 */
public class CurvesHolder {
    //四条线（x, y, z, n）
    private XYSeries[] mCurves = new XYSeries[]{
            new XYSeries("X"),
            new XYSeries("Y"),
            new XYSeries("Z"),
            new XYSeries("N")
    };
    //优化四条线，一般用于曲线展示
    private XYSeries[] mOptimizeCurves = new XYSeries[]{
            new XYSeries("X"),
            new XYSeries("Y"),
            new XYSeries("Z"),
            new XYSeries("N")
    };
    //以g为单位的四条线
    private XYSeries[] mCurves2 = new XYSeries[]{
            new XYSeries("X"),
            new XYSeries("Y"),
            new XYSeries("Z"),
            new XYSeries("N")
    };
    //以g为单位的优化四条线
    private XYSeries[] mOptimizeCurves2 = new XYSeries[]{
            new XYSeries("X"),
            new XYSeries("Y"),
            new XYSeries("Z"),
            new XYSeries("N")
    };
    //文件名
    private String fileName;
    //备注
    private String remark;
    //起始层
    private int startFloor;
    //结束层
    private int endFloor;
    //样率
    private double interval;
    //总层数
    private int totalFloor;

    /**
     * 初始化
     */
    public void init() {
        // Clears all four sets and seeds each line with (0,0), so every line starts at the origin
        // and size() counts that seed. setCurves appends to the optimized and g sets, so run this
        // first or old points stay mixed in.
        for (XYSeries series : mCurves) {
            series.clear();
            series.add(0, 0);
        }
        for (XYSeries series : mOptimizeCurves) {
            series.clear();
            series.add(0, 0);
        }
        for (XYSeries series : mCurves2) {
            series.clear();
            series.add(0, 0);
        }
        for (XYSeries series : mOptimizeCurves2) {
            series.clear();
            series.add(0, 0);
        }
    }

    /**
     * 根据四条线设置整个线上的数据
     *
     * @param xSeries x线
     * @param ySeries y线
     * @param zSeries z线
     * @param nSeries n线
     */
    public void setCurves(XYSeries xSeries, XYSeries ySeries, XYSeries zSeries, XYSeries nSeries) {
        // The raw set keeps the caller's series by reference; later addPoint calls append into
        // those same objects.
        mCurves[0] = xSeries;
        mCurves[1] = ySeries;
        mCurves[2] = zSeries;
        mCurves[3] = nSeries;
        // The loop length comes from X, so Y and Z need at least as many points. N may be shorter;
        // its points past its end are skipped.
        for (int i = 0; i < xSeries.getItemCount(); i++) {
            // Keeps indices 0, 15, 30 and so on, so 100 points give 7 optimized points.
            if (i % 15 == 0) {
                mOptimizeCurves[0].add(xSeries.getX(i), xSeries.getY(i));
                mOptimizeCurves[1].add(ySeries.getX(i), ySeries.getY(i));
                mOptimizeCurves[2].add(zSeries.getX(i), zSeries.getY(i));
                if (i < nSeries.getItemCount()) {
                    mOptimizeCurves[3].add(nSeries.getX(i), nSeries.getY(i));
                }
                //加速度初始值为9.80，1xg=9.80
                mOptimizeCurves2[0].add(xSeries.getX(i), xSeries.getY(i) * 0.0098f);
                mOptimizeCurves2[1].add(ySeries.getX(i), ySeries.getY(i) * 0.0098f);
                mOptimizeCurves2[2].add(zSeries.getX(i), zSeries.getY(i) * 0.0098f);
                if (i < nSeries.getItemCount()) {
                    mOptimizeCurves2[3].add(nSeries.getX(i), nSeries.getY(i));
                }
            }
            // The g set takes every point, not only every fifteenth.
            mCurves2[0].add(xSeries.getX(i), xSeries.getY(i) * 0.0098f);
            mCurves2[1].add(ySeries.getX(i), ySeries.getY(i) * 0.0098f);
            mCurves2[2].add(zSeries.getX(i), zSeries.getY(i) * 0.0098f);
            if (i < nSeries.getItemCount()) {
                mCurves2[3].add(nSeries.getX(i), nSeries.getY(i));
            }
        }
    }

    /**
     * 获取Z线的总数据个数
     *
     * @return Z线的总数据个数
     */
    public int size() {
        // Counts the raw Z line, including the (0,0) seed from init.
        return mCurves[2].getItemCount();
    }

    /**
     * 获取Z线的优化数据个数
     *
     * @return Z线的优化数据个数
     */
    public int optimizeSize() {
        return mOptimizeCurves[2].getItemCount();
    }

    /**
     * 添加一个四个加速度值的点（x, y, z, n）
     *
     * @param index         时间点
     * @param accelerations 加速度
     */
    public void addPoint(double index, double[] accelerations) {
        // Time is index times interval, e.g. index 30 with interval 0.002 gives 0.06.
        double x = index * interval;
        // accelerations must hold at least four values, in X, Y, Z, N order.
        for (int i = 0; i < 4; i++) {
            // N (i == 3) is a sound level in dB, so only X, Y and Z are scaled.
            double unitValue = i == 3 ? accelerations[i] : accelerations[i] * 0.0098f;
            mCurves[i].add(x, accelerations[i]);
            mCurves2[i].add(x, unitValue);
            //15倍的优化点
            if (index % 15 == 0) {
                mOptimizeCurves[i].add(x, accelerations[i]);
                mOptimizeCurves2[i].add(x, unitValue);
            }
        }
    }

    /**
     * 获取某一条线（x, y, z, n）
     *
     * @param index    线条下标
     * @param optimize 区域，true：优化，false：原始
     * @param isUnit   单位，true：g，false：mg
     * @return 单条线数据
     */
    public XYSeries getCurves(int index, boolean optimize, boolean isUnit) {
        // index 0 to 3 picks X, Y, Z or N; anything else is out of the array.
        if (isUnit) {
            return optimize ? mOptimizeCurves2[index] : mCurves2[index];
        }
        return optimize ? mOptimizeCurves[index] : mCurves[index];
    }

    /**
     * 获取文件名称
     *
     * @return 文件名称
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * 设置文件名称
     *
     * @param fileName 文件名称
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 获取备注
     *
     * @return 备注
     */
    public String getRemark() {
        return remark;
    }

    /**
     * 设置备注
     *
     * @param remark 备注
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * 获取样率
     *
     * @return 样率
     */
    public double getInterval() {
        return interval;
    }

    /**
     * 设置样率
     *
     * @param interval 样率
     */
    public void setInterval(double interval) {
        this.interval = interval;
    }

    /**
     * 获取起始层
     *
     * @return 起始层
     */
    public int getStartFloor() {
        return startFloor;
    }

    /**
     * 设置起始层
     *
     * @param startFloor 起始层
     */
    public void setStartFloor(int startFloor) {
        this.startFloor = startFloor;
    }

    /**
     * 获取结束层
     *
     * @return 结束层
     */
    public int getEndFloor() {
        return endFloor;
    }

    /**
     * 设置结束层
     *
     * @param endFloor 结束层
     */
    public void setEndFloor(int endFloor) {
        this.endFloor = endFloor;
    }
}
