package app.analyzer;

public class RealFft extends FftBase {
    public double scale;
    private int length;
    private double[] wavetable;
    private double[] work;

    public RealFft(int n) {
        this.length = n;
        this.scale = n;
        // The table needs 2n + 15 slots, for example 2063 for n = 1024.
        if (this.wavetable == null || this.wavetable.length != this.length * 2 + 15) {
            this.wavetable = new double[this.length * 2 + 15];
        }
        this.initTable(this.length, this.wavetable);
        this.work = new double[n];
    }

    /**
     * data must be exactly n long. The shared work buffer means one instance can't run two
     * transforms at once.
     */
    public void transform(double[] data) {
        if (data.length != this.length) {
            throw new IllegalArgumentException("The length of data can not match that of the wavetable");
        }
        this.forwardTransform(this.length, data, this.wavetable, this.work);
    }
}
