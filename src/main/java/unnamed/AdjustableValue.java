package unnamed;

/**
 * One eye-shadow colour of the chosen option: its opacity and its size in crop pixels, each kept
 * with the original it is rescaled from. Element 0 of a face's array also keeps both sliders'
 * progress.
 */
public class AdjustableValue {
    public double originalValue;
    private double currentValue;
    public int originalInt;
    public int currentInt;
    public int maxLevel = 50;
    public int baseLevel = 50;
    public int color;

    public AdjustableValue(int color, double value, int size) {
        this.color = color;
        this.originalValue = value;
        this.currentValue = value;
        this.originalInt = size;
        this.currentInt = size;
    }

    public double getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(double currentValue) {
        this.currentValue = currentValue;
    }
}
