/*
 * Fits a line to the point pairs by ordinary least squares, using running sums computed once in
 * the constructor.
 */
package unnamed;

/**
 * 过给定点的直线 y = slope * x + intercept（多于两点时取最小二乘拟合）
 */
public class LinearFunction {

    private double slope;
    private double intercept;

    public LinearFunction(float[] xs, float[] ys) {
        // Extra values in the longer array are ignored. With no points, both slope and intercept
        // come out as 0.
        int n = Math.min(xs.length, ys.length);
        double sumX = 0, sumY = 0, sumXY = 0, sumXX = 0;
        for (int i = 0; i < n; i++) {
            sumX += xs[i];
            sumY += ys[i];
            sumXY += xs[i] * ys[i];
            sumXX += xs[i] * xs[i];
        }
        // For points (0,1) and (1,3): denominator = 2·1 − 1·1 = 1, slope = (2·3 − 1·4)/1 = 2,
        // intercept = (4 − 2·1)/2 = 1.
        double denominator = n * sumXX - sumX * sumX;
        // 竖直线（x 全相同）没有斜率，按水平线处理
        slope = denominator == 0 ? 0 : (n * sumXY - sumX * sumY) / denominator;
        intercept = n == 0 ? 0 : (sumY - slope * sumX) / n;
    }

    public double getSlope() {
        return slope;
    }

    public double getIntercept() {
        return intercept;
    }
}
