/*
 * Keeps the last N doubles in a ring buffer, with a running sum, for moving average, RMS and
 * decibel readings. Once the window is full, addValue overwrites the oldest slot and adjusts the
 * sum. The RMS methods rescan the stored values each time they are called.
 */
package datastructure;

public class FloatingSlideWindow
{
    private final double[] values;
    private int index;
    private int validIndices;
    private double sum;
    
    public FloatingSlideWindow(int size){
        if(size<=0){
            throw new IllegalArgumentException("size cannot be less than or equal to zero.");
        }
        this.values=new double[size];
        this.index=0;
        this.validIndices=0;
        this.sum=0;
    }
    
    /**
     * Old values stay in the array but are ignored, because only the first validIndices slots are
     * ever read or subtracted.
     */
    public void clear(){
        this.sum=0;
        this.index=0;
        this.validIndices=0;
    }
    
    public void addValue(double value){
        // This is true only after the window has wrapped. For example, with size 3 holding 1, 2, 3
        // (sum 6), adding 4 subtracts 1, writes slot 0 and leaves the sum at 9.
        if(this.index<this.validIndices){
            this.sum-=this.values[this.index];
        }
        
        this.values[this.index]=value;
        this.sum+=value;
        
        this.index++;
        
        if(this.validIndices<this.values.length){
            this.validIndices++;
        }
        
        if(this.index==this.values.length){
            this.index=0;
        }
    }
    
    
    public double getMeanSquared(){
        double sum=0.0;
        double value;
        
        for(int i=0;i<this.validIndices;i++){
            value=this.values[i];
            value*=value;
            sum+=value;
        }
        
        // With no values added this is 0/0, which gives NaN; getAverage behaves the same way.
        return sum/this.validIndices;
    }
    
    public double getRootMeanSquared(){
        return Math.sqrt(getMeanSquared());
    }
    
    /**
     * An RMS of 1 gives 0 dB, 0.1 gives -20 dB, and 0 gives negative infinity.
     */
    public double getDecibels(){
        return 20.0*Math.log10(getRootMeanSquared());
    }
    
    public double getSum(){
        return this.sum;
    }

    public double getAverage()
    {
        return getSum()/this.validIndices;
    }
}
