/*
 * Produces sine samples with the recurrence y[n] = k·y[n-1] − y[n-2], where k = 2cos(2πf/fs), so
 * no trig call is needed per sample. The last two outputs are the only phase state. setF rebuilds
 * that state for a new frequency without a phase jump, and getSamples or addSamples advance it.
 */
package cn.elrimex.audio;

class SineGenerator {
    private double fs;
    private double prevSample1;
    private double prevSample2;
    private double coefficient;
    private double power;

    SineGenerator(double f, double fs, double power) {
        this.fs = fs;
        this.power = power;
        double omega = (2 * Math.PI * f / fs);
        prevSample2 = 0;
        // Seeds the state with power·cos(π/2) and power·cos(π/2+ω), so the output follows
        // power·cos(π/2+nω); for example, f=1000 and fs=44100 give ω≈0.1425 and
        // coefficient≈1.9797.
        prevSample1 = power * Math.cos(Math.PI / 2 + omega);
        coefficient = 2 * Math.cos(omega);
    }

    public void setF(double f) {
        // 重新计算频率
        double omega = (2 * Math.PI * f / fs);
        coefficient = getK(f);
        // 逆运算，通过结果反推Q1，Q2
        double seta = power == 0 ? 0 : Math.acos(prevSample2 / power);
        // acos only returns a phase in [0, π], so a rising wave (prevSample1 above prevSample2) is
        // mirrored into (π, 2π).
        if (prevSample1 / power > prevSample2 / power) {
            // 进入第三、第四象限
            seta = 2 * Math.PI - seta;
        }
        prevSample2 = power * Math.cos(seta);
        prevSample1 = power * Math.cos(seta + omega);
    }

    private double getK(double f) {
        return 2 * Math.cos(2 * Math.PI * f / fs);
    }

    private void getSamples(double[] samples, int start, int end) {

        // Each pass writes two samples, so end − start must be even.
        while (start < end) {
            double q0 = coefficient * prevSample1 - prevSample2;
            prevSample2 = q0;
            q0 = coefficient * q0 - prevSample1;
            samples[start] = prevSample2;
            samples[start + 1] = prevSample1 = q0;
            start += 2;
        }
    }

    void getSamples(double[] samples) {
        getSamples(samples, 0, samples.length);
    }

    private void addSamples(double[] samples, int start, int end) {

        while (start < end) {
            double q0 = coefficient * prevSample1 - prevSample2;
            prevSample2 = q0;
            q0 = coefficient * q0 - prevSample1;
            samples[start] += prevSample2;
            samples[start + 1] += (prevSample1 = q0);
            start += 2;
        }
    }

    void addSamples(double[] samples) {
        addSamples(samples, 0, samples.length);
    }

    public double getFs() {
        return fs;
    }
}
