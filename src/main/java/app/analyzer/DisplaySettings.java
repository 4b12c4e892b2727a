package app.analyzer;

/**
 * Arrays start empty rather than null. The label is null until set.
 */
class DisplaySettings {
    double[] xValues = new double[0];
    double[] yValues = new double[0];
    double maxFreq = 1000.0;
    double thresholdDb = -37.4;
    String label = null;
}
